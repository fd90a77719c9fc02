/*
 * Room statement that deletes every row of PersistDeviceData. SharedSQLiteStatement lets Room
 * reuse the compiled query across runs.
 */
package app.callback;

import androidx.room.SharedSQLiteStatement;

import pl.dorretia.isblemesh.AppDatabase;

public final class DeleteAllDevicesStatement extends SharedSQLiteStatement {

    public DeleteAllDevicesStatement(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM PersistDeviceData";
    }
}
