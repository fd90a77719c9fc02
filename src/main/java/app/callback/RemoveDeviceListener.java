/*
 * Confirms the removal of one device. It starts HubRemoveDeviceTask on a new thread, drops the
 * device from the store and the settings list, then runs DeviceSyncTask kind 1 on a single-thread
 * executor.
 */
package app.callback;

import android.content.DialogInterface;
import android.util.Log;

import java.util.concurrent.Executors;

import pl.dorretia.isblemesh.DevicesSettingsActivity;

public final class RemoveDeviceListener implements DialogInterface.OnClickListener {

    public final Device device;
    public final int position;
    public final DevicesSettingsActivity activity;

    public RemoveDeviceListener(DevicesSettingsActivity devicesSettingsActivity, int position, Device device) {
        activity = devicesSettingsActivity;
        this.position = position;
        this.device = device;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int clickId) {
        Log.d("DevicesSettings", "remove " + position);
        int address = device.address;
        new Thread(new HubRemoveDeviceTask(address, activity)).start();
        // Boxing selects remove(Object), so the address is matched as a key and never taken as an
        // index.
        activity.deviceStore.devices.remove(Integer.valueOf(address));
        // items.remove finds the device by address equality. position is the row given at
        // construction and must still match it for notifyItemRemoved.
        activity.deviceAdapter.items.remove(device);
        activity.deviceAdapter.notifyItemRemoved(position);
        Executors.newSingleThreadExecutor().execute(new DeviceSyncTask(1, activity, device));
    }
}
