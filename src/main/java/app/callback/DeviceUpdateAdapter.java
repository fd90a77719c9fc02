/*
 * Binds PersistDeviceData values to an update of the row found by addr. UPDATE OR ABORT stops the
 * statement on a constraint conflict.
 */
package app.callback;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class DeviceUpdateAdapter extends EntityInsertionAdapter<Object> {

    public DeviceUpdateAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `PersistDeviceData` SET `addr` = ?,`name` = ?,`attr` = ? WHERE `addr` = ?";
    }

    public final void bind(SupportSQLiteStatement statement, Object obj) {
        PersistDeviceData persistDeviceData = (PersistDeviceData)obj;
        // addr fills both the SET column and the WHERE match, so the row's address itself never
        // changes.
        statement.bindLong(1, persistDeviceData.addr);
        String name = persistDeviceData.name;
        // A null name becomes SQL NULL.
        if (name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, name);
        }

        statement.bindLong(3, persistDeviceData.attr);
        statement.bindLong(4, persistDeviceData.addr);
    }
}
