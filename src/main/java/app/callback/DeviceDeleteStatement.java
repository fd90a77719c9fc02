package app.callback;

import pl.dorretia.isblemesh.AppDatabase;

public final class DeviceDeleteStatement extends z0.r_2 {

    public DeviceDeleteStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // The single placeholder takes the address of the device to delete.
        return "DELETE FROM PersistDeviceData WHERE addr = ?";
    }
}
