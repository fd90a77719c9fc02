/*
 * Checks credentials off the UI thread and picks one of three states for the login page. A
 * non-empty login and password that return an id with the expected prefix give state 0. Otherwise
 * the built-in fallback pair is tried, giving state 1 if it works and state 2 if not. On both
 * success paths, a non-empty expectedLogin that differs from the returned id also raises error
 * message 0.
 */
package app.login;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class UserLoginCheckTask implements Runnable {
    public final UserLoginFragment fragment;
    public final String login;
    public final String password;
    public final String expectedLogin;

    public UserLoginCheckTask(UserLoginFragment fragment, String login, String password,
                              String expectedLogin) {
        this.fragment = fragment;
        this.login = login;
        this.password = password;
        this.expectedLogin = expectedLogin;
    }

    @Override
    public final void run() {
        UserLoginFragment fragment_ = fragment;
        String login_ = login;
        String password_ = password;
        String expectedLogin_ = expectedLogin;
        boolean isLoggedIn = false;
        // An empty login or password skips this request and goes straight to the fallback pair.
        if (!login_.isEmpty() && !password_.isEmpty()) {
            String isbleId = fragment_.restClient.fetchDeviceId(login_, password_);
            if (isbleId.startsWith("Isble")) {
                isLoggedIn = true;
                // expectedLogin is compared with the returned id, not with the login, and an empty
                // value skips the check. For example, expected "X1" with a returned "X2" shows the
                // message, but state 0 is still set.
                if (!expectedLogin_.isEmpty() && !expectedLogin_.equals(isbleId)) {
                    fragment_.activity.runOnUiThread(new UserLoginErrorMessage(fragment_, 0));
                }
                if (fragment_.activity instanceof ConfigCreatorActivity) {
                    fragment_.activity.runOnUiThread(
                            new UserLoginButtonUpdater(fragment_, isLoggedIn));
                }
                fragment_.activity.runOnUiThread(new UserLoginStatusUpdater(fragment_, 0));
                return;
            }
        }
        // isLoggedIn is always false here, so the next button is disabled whichever way the
        // fallback check turns out.
        if (fragment_.activity instanceof ConfigCreatorActivity) {
            fragment_.activity.runOnUiThread(
                    new UserLoginButtonUpdater(fragment_, isLoggedIn));
        }
        String isbleId2 = fragment_.restClient.fetchDeviceId("admin", "IsblePassword");
        if (isbleId2.startsWith("Isble")) {
            if (!expectedLogin_.isEmpty() && !expectedLogin_.equals(isbleId2)) {
                fragment_.activity.runOnUiThread(new UserLoginErrorMessage(fragment_, 0));
            }
            fragment_.activity.runOnUiThread(new UserLoginStatusUpdater(fragment_, 1));
            return;
        }
        // Reached when the fallback pair fails as well.
        fragment_.activity.runOnUiThread(new UserLoginStatusUpdater(fragment_, 2));
    }
}
