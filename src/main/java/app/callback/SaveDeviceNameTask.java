/*
 * Converts the device with toPersistData and writes the row back through the DAO's update, which
 * uses the address as primary key. It must run off the main thread like the other writes.
 */
package app.callback;

import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.DevicesSettingsActivity;

/**
 * Stores the device's new name.
 */
public final class SaveDeviceNameTask implements Runnable {

    public final DevicesSettingsActivity activity;
    public final Device device;

    public SaveDeviceNameTask(DevicesSettingsActivity activity, Device device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void run() {
        AppDatabase.getInstance(activity).deviceDao().update(device.toPersistData());
    }
}
