package pl.dorretia.isblemesh;

import android.database.Cursor;

import app.callback.DeviceInsertionAdapter;
import app.callback.DeviceUpdateAdapter;
import app.callback.DeviceDeleteStatement;
import app.callback.DeleteAllDevicesStatement;

import app.database.n_2;
import app.database.p_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.dorretia.isblemesh.model.PersistDeviceData;

/**
 * Each write runs its statement inside a transaction that is always ended in finally. Statements
 * are taken from their adapters and handed back after use.
 */
public final class DeviceDaoImpl implements DeviceStore.DeviceDao {
    public final n_2 __db;
    public final DeviceInsertionAdapter insertStatement;
    public final DeviceUpdateAdapter updateStatement;
    public final DeviceDeleteStatement deleteStatement;
    public final DeleteAllDevicesStatement deleteAllStatement;

    public DeviceDaoImpl(AppDatabase database) {
        this.__db = database;
        insertStatement = new DeviceInsertionAdapter(database);
        new AtomicBoolean(false);
        updateStatement = new DeviceUpdateAdapter(database);
        deleteStatement = new DeviceDeleteStatement(database);
        deleteAllStatement = new DeleteAllDevicesStatement(database);
    }

    @Override
    public void update(PersistDeviceData obj) {
        this.__db.b();
        n_2 db = this.__db;
        db.a();
        db.a();
        d1.b_2 writableDatabase = db.c_3.r();
        db.d.c(writableDatabase);
        // begin transaction
        if (writableDatabase.k()) {
            writableDatabase.o();
        } else {
            writableDatabase.b();
        }
        try {
            DeviceUpdateAdapter newInstance = this.updateStatement;
            d1.f_2 __stmt = newInstance.a();
            try {
                newInstance.d(__stmt, obj);
                __stmt.e();
            } finally {
                // The statement is handed back even when execution throws.
                newInstance.c(__stmt);
            }
            // mark transaction successful
            this.__db.c_3.r().m();
        } finally {
            // end transaction
            this.__db.h();
        }
    }

    @Override
    public void insert(PersistDeviceData obj) {
        this.__db.b();
        n_2 db = this.__db;
        db.a();
        db.a();
        d1.b_2 writableDatabase = db.c_3.r();
        db.d.c(writableDatabase);
        // begin transaction
        if (writableDatabase.k()) {
            writableDatabase.o();
        } else {
            writableDatabase.b();
        }
        try {
            DeviceInsertionAdapter newInstance = this.insertStatement;
            d1.f_2 __stmt = newInstance.a();
            try {
                newInstance.d(__stmt, obj);
                __stmt.t();
            } finally {
                newInstance.c(__stmt);
            }
            // mark transaction successful
            this.__db.c_3.r().m();
        } finally {
            // end transaction
            this.__db.h();
        }
    }

    @Override
    public void deleteByAddress(int uid) {
        this.__db.b();
        d1.f_2 statement = this.deleteStatement.a();
        // Binds the address to the first placeholder. Binding indexes start at 1.
        statement.l(1, uid);
        n_2 db = this.__db;
        db.a();
        db.a();
        d1.b_2 writableDatabase = db.c_3.r();
        db.d.c(writableDatabase);
        // begin transaction
        if (writableDatabase.k()) {
            writableDatabase.o();
        } else {
            writableDatabase.b();
        }
        try {
            statement.e();
            // mark transaction successful
            this.__db.c_3.r().m();
        } finally {
            // end transaction
            this.__db.h();
            // The statement is handed back only after the transaction has ended, also on failure.
            this.deleteStatement.c(statement);
        }
    }

    @Override
    public void deleteAll() {
        this.__db.b();
        d1.f_2 statement = this.deleteAllStatement.a();
        n_2 db = this.__db;
        db.a();
        db.a();
        d1.b_2 writableDatabase = db.c_3.r();
        db.d.c(writableDatabase);
        // begin transaction
        if (writableDatabase.k()) {
            writableDatabase.o();
        } else {
            writableDatabase.b();
        }
        try {
            statement.e();
            // mark transaction successful
            this.__db.c_3.r().m();
        } finally {
            // end transaction
            this.__db.h();
            // Same release order as deleteByAddress: end the transaction first, then hand back the
            // statement.
            this.deleteAllStatement.c(statement);
        }
    }

    @Override
    public ArrayList getAll() {
        p_2 query = null;
        int _paramMinLength = 0;
        TreeMap treeMap = p_2.k;
        // reuse a pooled query object if one is available
        synchronized (treeMap) {
            // With 0 arguments, ceilingEntry(0) matches any pooled object. Removing it under the
            // lock keeps two callers from sharing one.
            Map.Entry ceilingEntry = treeMap.ceilingEntry(_paramMinLength);
            if (ceilingEntry != null) {
                treeMap.remove(ceilingEntry.getKey());
                query = (p_2) ceilingEntry.getValue();
                query.c = "SELECT * FROM PersistDeviceData";
                query.j = _paramMinLength;
            }
        }
        if (query == null) {
            query = new p_2();
            query.c = "SELECT * FROM PersistDeviceData";
            query.j = 0;
        }
        this.__db.b();
        Cursor cursor = this.__db.i(query);
        try {
            // Column positions are looked up once by name, not per row.
            int intIndex = b1.b_2.a(cursor, "addr");
            int intIndex2 = b1.b_2.a(cursor, "name");
            int intIndex3 = b1.b_2.a(cursor, "attr");
            // Sized from the row count, so adding rows never resizes.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // name can be null and is checked first. addr and attr are read as ints.
                PersistDeviceData device = new PersistDeviceData(cursor.getInt(intIndex),
                        cursor.isNull(intIndex2) ? null : cursor.getString(intIndex2),
                        cursor.getInt(intIndex3));
                arrayList.add(device);
            }
            return arrayList;
        } finally {
            // Both the cursor and the query are released, even when reading a row throws.
            cursor.close();
            query.u();
        }
    }
}
