/*
 * UI-thread Runnable that shows one fixed message per kind: 0 for a login that is too short, 1 for
 * wrong credentials, and any other kind for a new password having been set.
 */
package app.login;

import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class UserLoginInputMessage implements Runnable {
    public final int kind;
    public final UserLoginFragment fragment;

    public UserLoginInputMessage(UserLoginFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                fragment.showMessageDialog("Zbyt krótki login");
                return;
            case 1:
                fragment.showMessageDialog("Błędne dane");
                return;
            default:
                fragment.showMessageDialog("Ustawiono nowe hasło");
                return;
        }
    }
}
