/*
 * UI-thread Runnable that sets up the login page for a state from UserLoginCheckTask. State 0
 * means logged in, with the button offering a password change. State 1 means registration, with
 * the button offering to set a password. State 2 means plain login and reveals the lost-password
 * link. Any other value changes nothing.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class UserLoginStatusUpdater implements Runnable {
    public final UserLoginFragment fragment;
    public final int state;

    public UserLoginStatusUpdater(UserLoginFragment fragment, int state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public final void run() {
        UserLoginFragment fragment_ = fragment;
        int state_ = state;
        switch (state_) {
            case 0:
                fragment_.statusText.setText("Zalogowano pomyślnie");
                fragment_.loginButton.setText("Zmień hasło");
                break;
            case 1:
                fragment_.statusText.setText("Rejestracja");
                fragment_.loginButton.setText("Ustaw hasło");
                break;
            case 2:
                fragment_.statusText.setText("Logowanie");
                fragment_.loginButton.setText("Zaloguj");
                // The link is only ever made visible here, never hidden, so once shown it stays
                // for later states 0 and 1.
                fragment_.lostPasswordLink.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
