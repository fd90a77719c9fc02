package app.callback;

import android.content.Intent;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.MainActivity;

/**
 * Hands every device update, from REST or MQTT alike, to MainActivity's receiver, which runs
 * updateDevice on the UI thread.
 */
public final class StatusListener implements DeviceRestClient.OnDeviceUpdateListener {

    public final MainActivity activity;

    public StatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDeviceUpdated(int address, boolean knownDevice) {
        activity.sendBroadcast(new Intent("MqttAction").setPackage(activity.getPackageName())
                .putExtra("BroadcastMqttAddress", address)
                .putExtra("BroadcastMqttUpdate", knownDevice));
    }
}
