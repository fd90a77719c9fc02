package app.login;

import android.content.DialogInterface;
import android.widget.EditText;

import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class PasswordConfirmListener implements DialogInterface.OnClickListener {
    public final UserLoginFragment fragment;
    public final EditText passwordInput;
    public final String expectedPassword;
    public final String deviceName;
    public final String login;
    public final String newPassword;
    public final String extra;

    public PasswordConfirmListener(UserLoginFragment fragment, EditText passwordInput, String expectedPassword, String deviceName, String login, String newPassword, String extra) {
        this.fragment = fragment;
        this.passwordInput = passwordInput;
        this.expectedPassword = expectedPassword;
        this.deviceName = deviceName;
        this.login = login;
        this.newPassword = newPassword;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserLoginFragment fragment = this.fragment;
        EditText editText = this.passwordInput;
        String newPassword = this.expectedPassword;
        String currentPassword = this.deviceName;
        String deviceName = this.login;
        String login = this.newPassword;
        String extra = this.extra;
        int numStates = UserLoginFragment.NUM_STATES;
        String entered = editText.getText().toString();
        if (!entered.equals(newPassword)) {
            fragment.showMessageDialog("Has\u0142a nie pasuj\u0105");
            return;
        }
        new Thread(new PasswordChangeTask(fragment, currentPassword, deviceName, login, newPassword, extra, 1)).start();
    }
}
