package app.callback;

import android.content.DialogInterface;
import android.util.Log;

import java.util.concurrent.Executors;

import pl.dorretia.isblemesh.DevicesSettingsActivity;

public final class RemoveDeviceListener implements DialogInterface.OnClickListener {

    public final Device device;
    public final int position;
    public final DevicesSettingsActivity activity;

    public RemoveDeviceListener(DevicesSettingsActivity devicessettingsactivity, int position, Device device) {
        activity = devicessettingsactivity;
        this.position = position;
        this.device = device;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int clickId) {
        Log.d("DevicesSettings", "remove " + position);
        int address = device.address;
        // The background thread is started before the local removal and is not awaited, so the
        // store and list change whatever its outcome.
        new Thread(new a0.h_2(address, 1, activity)).start();
        activity.deviceStore.devices.remove(Integer.valueOf(address));
        activity.deviceAdapter.items.remove(device);
        activity.deviceAdapter.notifyItemRemoved(position);
        Executors.newSingleThreadExecutor().execute(new k3.j_2(1, activity, device));
    }
}
