/*
 * Carries out one step of a password change for the login screen, chosen by mode. Mode 0 opens a
 * dialog that cannot be dismissed without a button and that has a masked text field; its confirm
 * button hands the typed value to a PasswordConfirmListener. Any other mode sends the new login
 * and password to the device over HTTP, signing in with the old pair. On success the client's
 * credentials are replaced and saved and a message is posted to the UI thread; otherwise an error
 * message is posted.
 */
package app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;

import app.callback.FlagCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class PasswordChangeTask implements Runnable {
    public final int mode;

    public final UserLoginFragment fragment;
    public final String oldLogin;
    public final String oldPassword;
    public final String login;
    public final String newPassword;
    public final String hubId;

    public PasswordChangeTask(UserLoginFragment fragment, String oldLogin, String oldPassword, String login, String newPassword, String hubId, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.oldLogin = oldLogin;
        this.oldPassword = oldPassword;
        this.login = login;
        this.newPassword = newPassword;
        this.hubId = hubId;
    }

    @Override
    public final void run() {
        // Mode 0 asks for the new password a second time; any other mode sends it to the device.
        switch (mode) {
            case 0: {
                Activity activity = fragment.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                Context context = builder.getContext();
                EditText editText = new EditText(context);
                // Masks the entry so that the repeated password is hidden.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setCancelable(false).setPositiveButton("Potwierd\u017a",
                        new PasswordConfirmListener(fragment, editText, newPassword, oldLogin, oldPassword, login, hubId)).setNegativeButton("Anuluj", null).setTitle("Ustawiasz nowe has\u0142o").setMessage("wprowad\u017ahas\u0142o ponownie").setView(editText).create().show();
                return;
            }
        }
        boolean changed = false;
        DeviceRestClient deviceRestClient = fragment.restClient;
        // With no host no request is made, so changed stays false and the error message is shown.
        if (deviceRestClient.host != null && !deviceRestClient.host.isEmpty()) {
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            // Login and password are URI-encoded so that characters such as & or = cannot split
            // the query; both timeout arguments are 3000.
            deviceRestClient.httpGet("http://" + deviceRestClient.host + ":" + 1080 + "/setCredentials?login=" + Uri.encode(login) + "&password=" + Uri.encode(newPassword), oldLogin, oldPassword, 3000, 3000, new FlagCallback(atomicBoolean, 1));
            // The flag is read as soon as httpGet returns, so only a callback that has set it by
            // then counts as success.
            changed = atomicBoolean.get();
        }
        if (changed) {
            // The client is updated before saving, so it holds the new pair as well as the stored
            // copy.
            fragment.restClient.user = login;
            fragment.restClient.password = newPassword;
            fragment.saveCredentials(login, newPassword, hubId);
            fragment.activity.runOnUiThread(new UserLoginInputMessage(fragment, 2));
            return;
        }
        fragment.activity.runOnUiThread(new UserLoginErrorMessage(fragment, 2));
    }
}
