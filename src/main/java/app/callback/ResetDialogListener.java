/*
 * Handles the positive button of two confirm dialogs chosen by kind. Kind 0 starts the factory
 * reset for the devices settings screen on a new thread. Any other kind opens SettingsActivity
 * from MainActivity with startConfigCreatorKey set to true. target must be the type its kind casts
 * to.
 */
package app.callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import base.BaseActivity;
import pl.dorretia.isblemesh.DevicesSettingsActivity;
import pl.dorretia.isblemesh.MainActivity;
import pl.dorretia.isblemesh.SettingsActivity;

public final class ResetDialogListener implements DialogInterface.OnClickListener {

    public final BaseActivity target;
    public final int kind;

    public ResetDialogListener(BaseActivity object, int kind) {
        target = object;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int clickId) {

        switch (kind) {
            case 0: {
                DevicesSettingsActivity activity = (DevicesSettingsActivity) target;
                Log.d("DevicesSettings", "factory reset");
                // DeviceListTask kind 6 runs on its own thread, so the dialog callback returns
                // without waiting for it.
                new Thread(new DeviceListTask(6, activity)).start();
                break;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                activity.startActivity(new Intent(activity, SettingsActivity.class).putExtra("startConfigCreatorKey", true));
                break;
            }
        }
    }
}
