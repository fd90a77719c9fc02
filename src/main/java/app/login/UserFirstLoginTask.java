/*
 * Runs the login flow off the UI thread. It first asks the REST client for the device id using the
 * typed credentials; on success they are saved, set on the client, and StatusUpdateTask 8 is
 * posted. Otherwise it tries the supplied default pair and then the built-in fallback pair. If
 * either works, it checks the typed login and password lengths before posting a PasswordChangeTask
 * that carries the working pair and the typed pair.
 */
package app.login;

import android.util.Log;

import app.callback.StatusUpdateTask;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class UserFirstLoginTask implements Runnable {
    public final UserLoginFragment fragment;
    public final String login;
    public final String password;
    public final String defaultLogin;
    public final String defaultPassword;

    public UserFirstLoginTask(UserLoginFragment fragment, String login, String password,
                              String defaultLogin, String defaultPassword) {
        this.fragment = fragment;
        this.login = login;
        this.password = password;
        this.defaultLogin = defaultLogin;
        this.defaultPassword = defaultPassword;
    }

    @Override
    public final void run() {
        String login_ = login;
        String password_ = password;
        UserLoginFragment fragment_ = fragment;
        String defaultLogin_ = defaultLogin;
        String defaultPassword_ = defaultPassword;
        // User credentials are tried first. On success they are saved and set on restClient.
        String isbleId = fragment_.restClient.fetchDeviceId(login_, password_);
        Log.d("UserLoginFragment", "first login try " + isbleId);
        // A reply counts as success only if it starts with this prefix; any other text counts as a
        // failed login.
        if (isbleId.startsWith("Isble")) {
            fragment_.saveCredentials(login_, password_, isbleId);
            fragment_.restClient.user = login_;
            fragment_.restClient.password = password_;
            fragment_.activity.runOnUiThread(new StatusUpdateTask(8, fragment_));
            return;
        }
        String isbleId2 = fragment_.restClient.fetchDeviceId(defaultLogin_, defaultPassword_);
        // These track whichever pair produced the id, so the PasswordChangeTask receives
        // credentials that actually worked.
        String defaultLogin2 = defaultLogin_;
        String defaultPassword2 = defaultPassword_;
        if (!isbleId2.startsWith("Isble")) {
            defaultLogin2 = "admin";
            defaultPassword2 = "IsblePassword";
            isbleId2 = fragment_.restClient.fetchDeviceId("admin", "IsblePassword");
        }
        if (isbleId2.startsWith("Isble")) {
            // The login is checked before the password. For example, login "abc" gives the
            // short-login message whatever the password, while login "user1" with password "pass"
            // gives the short-password message.
            if (login_.length() < 5) {
                fragment_.activity.runOnUiThread(new UserLoginInputMessage(fragment_, 0));
            } else if (password_.length() < 8) {
                fragment_.activity.runOnUiThread(new UserLoginErrorMessage(fragment_, 1));
            } else {
                fragment_.activity.runOnUiThread(new PasswordChangeTask(
                        fragment_, defaultLogin2, defaultPassword2, login_, password_, isbleId2, 0));
            }
        } else {
            // Neither the default nor the fallback pair worked, so the wrong-credentials message
            // is shown.
            fragment_.activity.runOnUiThread(new UserLoginInputMessage(fragment_, 1));
        }
    }
}
