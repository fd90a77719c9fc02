package a0;

import app.callback.Device;
import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.DevicesSettingsActivity;

/**
 * kind 4: stores the device's new name.
 */
public final class g_2 implements Runnable {

    public final int kind;
    public final DevicesSettingsActivity activity;
    public final Device device;

    public g_2(int kind, DevicesSettingsActivity activity, Device device) {
        this.kind = kind;
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void run() {
        AppDatabase.getInstance(activity).deviceDao().update(device.toPersistData());
    }
}
