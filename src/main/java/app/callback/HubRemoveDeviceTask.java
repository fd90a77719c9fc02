/*
 * Sends the hub a /remove request on port 1080 with the device address as a query parameter, using
 * the stored user and password and 3 second timeouts. No callback is passed, so the reply is not
 * read.
 */
package app.callback;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.DevicesSettingsActivity;

/**
 * Removes the device at the hub.
 */
public final class HubRemoveDeviceTask implements Runnable {

    public final int address;
    public final DevicesSettingsActivity activity;

    public HubRemoveDeviceTask(int address, DevicesSettingsActivity activity) {
        this.address = address;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DeviceRestClient client = activity.restClient;
        // With no hub address set, nothing is sent.
        if (client.host == null || client.host.isEmpty()) return;
        client.httpGet("http://" + client.host + ":" + 1080 + "/remove?address=" + address, client.user,
                client.password, 3000, 3000, null);
    }
}
