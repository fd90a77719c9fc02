package app.callback;

import java.net.InetAddress;

import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.DevicesSettingsActivity;
import pl.dorretia.isblemesh.MainActivity;

/**
 * kind 1 deletes one stored device, 2 polls the hub (reads /data, then holds the TCP connection for
 * its notices), 3 stores a new device.
 */
public final class DeviceSyncTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public DeviceSyncTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                AppDatabase.getInstance((DevicesSettingsActivity) first).deviceDao()
                        .deleteByAddress(((Device) second).address);
                break;
            case 2: {
                MainActivity activity = (MainActivity) first;
                activity.restClient.fetchData();
                // Blocks until the connection ends or onPause closes it.
                activity.tcpClient.connect((InetAddress) second);
                // Tried again, each time a little later, while the screen stays resumed.
                if (activity.pollTask == this) {
                    activity.retryCount++;
                    activity.tcpHandler.postDelayed(this, 1000L * Math.min(activity.retryCount, 30));
                }
                break;
            }
            default:
                AppDatabase.getInstance((MainActivity) first).deviceDao().insert(((Device) second).toPersistData());
                break;
        }
    }
}
