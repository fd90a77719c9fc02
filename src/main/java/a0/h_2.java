package a0;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.DevicesSettingsActivity;

/**
 * kind 1: removes the device at the hub.
 */
public final class h_2 implements Runnable {

    public final int address;
    public final int kind;
    public final DevicesSettingsActivity activity;

    public h_2(int address, int kind, DevicesSettingsActivity activity) {
        this.address = address;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DeviceRestClient client = activity.connectionConfig;
        if (client.host == null || client.host.isEmpty()) return;
        client.httpGet("http://" + client.host + ":" + 1080 + "/remove?address=" + address, client.user,
                client.password, 3000, 3000, null);
    }
}
