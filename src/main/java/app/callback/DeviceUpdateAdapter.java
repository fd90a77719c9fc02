package app.callback;

import d1.f_2;
import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class DeviceUpdateAdapter extends z0.f_2 {

    public DeviceUpdateAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR ABORT: a constraint conflict aborts the statement.
        return "UPDATE OR ABORT `PersistDeviceData` SET `addr` = ?,`name` = ?,`attr` = ? WHERE `addr` = ?";
    }

    public final void d(f_2 statement, Object obj) {
        PersistDeviceData persistdevicedata = (PersistDeviceData)obj;
        statement.l(1, persistdevicedata.addr);
        String name = persistdevicedata.name;
        if (name == null) {
            statement.g(2);
        } else {
            statement.q(name, 2);
        }

        statement.l(3, persistdevicedata.attr);
        // The WHERE parameter is the same addr as in SET, so the row's address never changes; only
        // name and attr are updated.
        statement.l(4, persistdevicedata.addr);
    }
}
