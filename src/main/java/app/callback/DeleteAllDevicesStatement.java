package app.callback;

import pl.dorretia.isblemesh.AppDatabase;

public final class DeleteAllDevicesStatement extends z0.r_2 {

    public DeleteAllDevicesStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // No WHERE clause, so every stored device row is removed.
        return "DELETE FROM PersistDeviceData";
    }
}
