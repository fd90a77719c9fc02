package pl.dorretia.isblemesh;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import pl.dorretia.isblemesh.model.PersistDeviceData;

@Database(entities = {PersistDeviceData.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    static AppDatabase instance;
    private DeviceStore.DeviceDao deviceDao;

    /**
     * One database per process. MainActivity loads the stored devices in onCreate, on the main
     * thread; every write runs on a worker.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "isble_devices")
                    .allowMainThreadQueries().build();
        }
        return instance;
    }

    public synchronized DeviceStore.DeviceDao deviceDao() {
        if (deviceDao == null) {
            deviceDao = new DeviceDaoImpl(this);
        }
        return deviceDao;
    }
}
