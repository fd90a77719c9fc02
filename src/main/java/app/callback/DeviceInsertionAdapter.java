/*
 * Writes PersistDeviceData rows through Room with INSERT OR REPLACE, so a row that conflicts with
 * an existing one replaces it instead of aborting.
 */
package app.callback;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class DeviceInsertionAdapter extends EntityInsertionAdapter<Object> {

    public DeviceInsertionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `PersistDeviceData` (`addr`,`name`,`attr`) VALUES (?,?,?)";
    }

    /**
     * Indices 1 to 3 follow the column list in the query: addr, name, attr.
     */
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        PersistDeviceData persistDeviceData = (PersistDeviceData)obj;
        statement.bindLong(1, persistDeviceData.addr);
        String name = persistDeviceData.name;
        // A null name is bound as SQL NULL, because bindString does not accept null.
        if (name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, name);
        }

        statement.bindLong(3, persistDeviceData.attr);
    }
}
