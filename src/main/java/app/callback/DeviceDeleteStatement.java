/*
 * Room statement that deletes the PersistDeviceData row for one address. The caller binds that
 * address to the single placeholder at index 1.
 */
package app.callback;

import androidx.room.SharedSQLiteStatement;

import pl.dorretia.isblemesh.AppDatabase;

public final class DeviceDeleteStatement extends SharedSQLiteStatement {

    public DeviceDeleteStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM PersistDeviceData WHERE addr = ?";
    }
}
