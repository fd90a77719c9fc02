/*
 * Runs the follow-up of a hub request. It takes a success flag and a kind that sets which screen
 * type target must be. On the settings path it updates both the visible list and the shared
 * DeviceStore, then hands further work to StepTask on its own executor. The other path only
 * forwards a single command.
 */
package app.callback;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Executors;

import pl.dorretia.isblemesh.DeviceAdapter;
import pl.dorretia.isblemesh.DevicesSettingsActivity;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

/**
 * kind 0 reports a reset result on a DevicesSettingsActivity; any other kind turns the hub's
 * pairing mode on or off (1 or 0) through the fragment's REST client.
 */
public final class ErrorDialogTask implements Runnable {

    public final boolean success;
    public final Object target;
    public final int kind;


    public ErrorDialogTask(Object target, boolean success, int kind) {

        this.kind = kind;
        this.target = target;
        this.success = success;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                final DevicesSettingsActivity activity = (DevicesSettingsActivity)target;
                if (success) {
                    final DeviceAdapter adapter = activity.deviceAdapter;
                    // count is read before clear so notifyItemRangeRemoved covers every row that
                    // was shown, e.g. 5 rows removes positions 0 to 4.
                    int count = adapter.items.size();
                    adapter.items.clear();
                    adapter.notifyItemRangeRemoved(0, count);
                    // Clearing the store as well keeps it in line with the now-empty list.
                    activity.deviceStore.devices.clear();
                    // A new single-thread executor runs StepTask kind 4 away from the calling
                    // thread.
                    Executors.newSingleThreadExecutor().execute(new StepTask(4,activity));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Wyst\u0105pi\u0142 b\u0142\u0105d");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Ok", null);
                    builder.create().show();
                }
                break;
            default:
                final AddDevicesFragment fragment = (AddDevicesFragment) target;
                // On this path success is reused as the requested mode rather than a result, and
                // the command goes to address 0.
                fragment.restClient.sendCommand(true, 0, 4096, success ? 1 : 0, 0);
                break;
        }
    }
}
