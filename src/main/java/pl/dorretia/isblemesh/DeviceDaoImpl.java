/*
 * Persists PersistDeviceData rows through Room. update and insert bind a whole object to a shared
 * prepared statement, the two delete methods run fixed statements, and getAll reads every row back
 * into new objects. Each write opens a transaction, runs one statement and commits only if nothing
 * threw, so a failed statement is rolled back when endTransaction runs. Statements and the query
 * are borrowed from pools and always handed back in a finally block.
 */
package pl.dorretia.isblemesh;

import android.database.Cursor;

import app.callback.DeviceInsertionAdapter;
import app.callback.DeviceUpdateAdapter;
import app.callback.DeviceDeleteStatement;
import app.callback.DeleteAllDevicesStatement;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class DeviceDaoImpl implements DeviceStore.DeviceDao {
    public final RoomDatabase __db;
    /**
     * Each holder owns one reusable compiled statement, built once around the same database;
     * acquire and release must be paired so it can be handed out again.
     */
    public final DeviceInsertionAdapter insertStatement;
    public final DeviceUpdateAdapter updateStatement;
    public final DeviceDeleteStatement deleteStatement;
    public final DeleteAllDevicesStatement deleteAllStatement;

    public DeviceDaoImpl(AppDatabase database) {
        this.__db = database;
        insertStatement = new DeviceInsertionAdapter(database);
        updateStatement = new DeviceUpdateAdapter(database);
        deleteStatement = new DeviceDeleteStatement(database);
        deleteAllStatement = new DeleteAllDevicesStatement(database);
    }

    @Override
    public void update(PersistDeviceData obj) {
        // Throws before any work if this blocking call is made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        RoomDatabase db = this.__db;
        // begin transaction
        db.beginTransaction();
        try {
            DeviceUpdateAdapter adapter = this.updateStatement;
            SupportSQLiteStatement __stmt = adapter.acquire();
            try {
                adapter.bind(__stmt, obj);
                // The affected row count is discarded, so a match on zero rows is not reported to
                // the caller.
                __stmt.executeUpdateDelete();
            } finally {
                // Released in finally so the statement returns to its holder even if binding or
                // execution throws.
                adapter.release(__stmt);
            }
            // mark transaction successful
            this.__db.setTransactionSuccessful();
        } finally {
            // end transaction
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(PersistDeviceData obj) {
        this.__db.assertNotSuspendingTransaction();
        RoomDatabase db = this.__db;
        // begin transaction
        db.beginTransaction();
        try {
            DeviceInsertionAdapter adapter = this.insertStatement;
            SupportSQLiteStatement __stmt = adapter.acquire();
            try {
                adapter.bind(__stmt, obj);
                __stmt.executeInsert();
            } finally {
                adapter.release(__stmt);
            }
            // mark transaction successful
            this.__db.setTransactionSuccessful();
        } finally {
            // end transaction
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteByAddress(int deviceAddress) {
        this.__db.assertNotSuspendingTransaction();
        // Acquired and bound before the transaction opens, and released only after it ends, inside
        // the outer finally.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        // The address fills the statement's first parameter, since SQLite binding indices start at
        // 1.
        statement.bindLong(1, deviceAddress);
        RoomDatabase db = this.__db;
        // begin transaction
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // mark transaction successful
            this.__db.setTransactionSuccessful();
        } finally {
            // end transaction
            this.__db.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        RoomDatabase db = this.__db;
        // begin transaction
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // mark transaction successful
            this.__db.setTransactionSuccessful();
        } finally {
            // end transaction
            this.__db.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public ArrayList getAll() {
        // The zero says the query takes no bound arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PersistDeviceData", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = this.__db.query(query);
        try {
            // Columns are found by name, so their order in the table does not matter; a missing
            // column throws instead of reading a wrong index.
            int addrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addr");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int attrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attr");
            // Sized to the row count; an empty table gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only name is checked for SQL NULL; addr and attr are read straight as ints.
                PersistDeviceData device = new PersistDeviceData(cursor.getInt(addrIndex),
                        cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex),
                        cursor.getInt(attrIndex));
                arrayList.add(device);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query returned to Room's pool even when reading a row
            // throws.
            cursor.close();
            query.release();
        }
    }
}
