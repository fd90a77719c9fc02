/*
 * Click handler for the login button. It reads both fields on the UI thread and then starts a new
 * Thread running UserFirstLoginTask with those values and the default pair given at construction,
 * which keeps the network requests off the UI thread.
 */
package app.login;

import android.view.View;
import android.widget.EditText;

import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class UserLoginClickListener implements View.OnClickListener {
    public final UserLoginFragment fragment;
    public final EditText loginField;
    public final EditText passwordField;
    public final String defaultLogin;
    public final String defaultPassword;

    public UserLoginClickListener(UserLoginFragment fragment, EditText loginField,
                                  EditText passwordField, String defaultLogin,
                                  String defaultPassword) {
        this.fragment = fragment;
        this.loginField = loginField;
        this.passwordField = passwordField;
        this.defaultLogin = defaultLogin;
        this.defaultPassword = defaultPassword;
    }

    @Override
    public final void onClick(View v) {
        UserLoginFragment fragment_ = fragment;
        EditText loginField_ = loginField;
        EditText passwordField_ = passwordField;
        String defaultLogin_ = defaultLogin;
        String defaultPassword_ = defaultPassword;
        // Views are read here on the UI thread, and the worker receives only plain strings. Each
        // click starts another thread.
        String login = loginField_.getText().toString();
        String password = passwordField_.getText().toString();
        new Thread(new UserFirstLoginTask(
                fragment_, login, password, defaultLogin_, defaultPassword_)).start();
    }
}
