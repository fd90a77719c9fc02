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
    public final String currentPassword;
    public final String deviceName;
    public final String login;
    public final String newPassword;
    public final String extra;

    public PasswordChangeTask(UserLoginFragment fragment, String currentPassword, String deviceName, String login, String newPassword, String extra, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.currentPassword = currentPassword;
        this.deviceName = deviceName;
        this.login = login;
        this.newPassword = newPassword;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Mode 0 asks for the new password a second time; any other mode sends it to the device.
        switch (mode) {
            case 0: {
                UserLoginFragment fragment = this.fragment;
                String currentPassword = this.currentPassword;
                String deviceName = this.deviceName;
                String login = this.login;
                String newPassword = this.newPassword;
                String extra = this.extra;
                int numStates = UserLoginFragment.NUM_STATES;
                Activity activity = fragment.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                Context context = builder.getContext();
                EditText editText = new EditText(context);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setCancelable(false).setPositiveButton("Potwierd\u017a",
                        new PasswordConfirmListener(fragment, editText, newPassword, currentPassword, deviceName, login, extra)).setNegativeButton("Anuluj", null).setTitle("Ustawiasz nowe has\u0142o").setMessage("wprowad\u017ahas\u0142o ponownie").setView(editText).create().show();
                return;
            }
        }
        boolean changed = false;
        UserLoginFragment fragment = this.fragment;
        String currentPassword = this.currentPassword;
        String deviceName = this.deviceName;
        String login = this.login;
        String newPassword = this.newPassword;
        String extra = this.extra;
        DeviceRestClient deviceRestClient = fragment.bleManager;
        if (deviceRestClient.host != null && !deviceRestClient.host.isEmpty()) {
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            deviceRestClient.httpGet("http://" + deviceRestClient.host + ":" + 1080 + "/setCredentials?login=" + Uri.encode(login) + "&password=" + Uri.encode(newPassword), currentPassword, deviceName, 3000, 3000, new FlagCallback(atomicBoolean, 1));
            changed = atomicBoolean.get();
        }
        if (changed) {
            fragment.bleManager.user = login;
            fragment.bleManager.password = newPassword;
            fragment.saveCredentials(login, newPassword, extra);
            fragment.activity.runOnUiThread(new UserLoginInputMessage(fragment, 2));
            return;
        }
        fragment.activity.runOnUiThread(new UserLoginErrorMessage(fragment, 2));
    }
}
