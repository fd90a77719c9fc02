/*
 * UI-thread Runnable that sets whether the host's next button is enabled. The cast throws
 * ClassCastException for any host other than ConfigCreatorActivity, which is why
 * UserLoginCheckTask posts it only after an instanceof check.
 */
package app.login;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class UserLoginButtonUpdater implements Runnable {
    public final UserLoginFragment fragment;
    public final boolean enabled;

    public UserLoginButtonUpdater(UserLoginFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        ((ConfigCreatorActivity) fragment.activity).nextButton.setEnabled(enabled);
    }
}
