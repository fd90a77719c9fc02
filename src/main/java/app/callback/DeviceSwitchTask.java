package app.callback;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.MainActivity;

/**
 * Switches one output (mask 32 or 64) on or off, then reads the device back.
 */
public final class DeviceSwitchTask implements Runnable {

    public final MainActivity activity;
    public final int address;
    public final int mask;
    public final boolean on;

    public DeviceSwitchTask(MainActivity activity, int address, int mask, boolean on) {
        this.activity = activity;
        this.address = address;
        this.mask = mask;
        this.on = on;
    }

    @Override
    public final void run() {
        DeviceRestClient client = activity.restClient;
        client.sendCommand(true, address, mask, on ? 1 : 0, 0);
        // A newer tap interrupts this task; the newer one reads the device.
        if (Thread.currentThread().isInterrupted()) return;
        client.fetchDeviceData(address);
    }
}
