/*
 * Handles the confirm button of the repeat-password dialog. The re-typed text must equal the
 * password entered before, compared exactly and case-sensitively. A mismatch shows a message and
 * stops. A match starts a new thread that runs PasswordChangeTask in mode 1, which performs the
 * change on the device.
 */
package app.login;

import android.content.DialogInterface;
import android.widget.EditText;

import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class PasswordConfirmListener implements DialogInterface.OnClickListener {
    public final UserLoginFragment fragment;
    public final EditText passwordInput;
    public final String expectedPassword;
    public final String oldLogin;
    public final String oldPassword;
    public final String newLogin;
    public final String hubId;

    public PasswordConfirmListener(UserLoginFragment fragment, EditText passwordInput, String expectedPassword, String oldLogin, String oldPassword, String newLogin, String hubId) {
        this.fragment = fragment;
        this.passwordInput = passwordInput;
        this.expectedPassword = expectedPassword;
        this.oldLogin = oldLogin;
        this.oldPassword = oldPassword;
        this.newLogin = newLogin;
        this.hubId = hubId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String entered = passwordInput.getText().toString();
        if (!entered.equals(expectedPassword)) {
            fragment.showMessageDialog("Has\u0142a nie pasuj\u0105");
            return;
        }
        // Runs on a separate thread because mode 1 waits on a network request. The confirmed value
        // is passed on as the new password.
        new Thread(new PasswordChangeTask(fragment, oldLogin, oldPassword, newLogin, expectedPassword, hubId, 1)).start();
    }
}
