/*
 * A Runnable that inserts a device's persisted form through the device DAO, using the fragment's
 * activity to reach the database.
 */
package app.database;

import app.callback.Device;

import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class DeferredTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public DeferredTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every kind takes the default branch, so first must be an AddDevicesFragment and second a
        // Device.
        switch (this.kind) {
            default:
                Device device = (Device) this.second;
                AppDatabase.getInstance(((AddDevicesFragment) this.first).activity).deviceDao().insert(device.toPersistData());
                return;
        }
    }
}
