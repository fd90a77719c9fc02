package app.callback;

import d1.f_2;
import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class DeviceInsertionAdapter extends z0.f_2 {

    public DeviceInsertionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR REPLACE makes a conflicting row be replaced instead of failing the insert.
        return "INSERT OR REPLACE INTO `PersistDeviceData` (`addr`,`name`,`attr`) VALUES (?,?,?)";
    }

    public final void d(f_2 statement, Object obj) {
        PersistDeviceData persistdevicedata = (PersistDeviceData)obj;
        // Parameter indices follow the column list: 1 addr, 2 name, 3 attr. The name may be null.
        statement.l(1, persistdevicedata.addr);
        String name = persistdevicedata.name;
        if (name == null) {
            statement.g(2);
        } else {
            statement.q(name, 2);
        }

        statement.l(3, persistdevicedata.attr);
    }
}
