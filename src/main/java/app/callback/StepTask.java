/*
 * Small runnables dispatched by kind for database, MQTT and wizard steps. Kind 4 empties the
 * device table, kind 5 subscribes the current MQTT client to the hub's topic, and kind 6 enables
 * the wizard's next button. Any other kind shows a no-hub message. The target's type must match
 * the kind, because each branch casts it without a check.
 */
package app.callback;

import android.util.Log;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import pl.dorretia.isblemesh.AppDatabase;
import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.DevicesSettingsActivity;
import pl.dorretia.isblemesh.MqttConnection;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;

/**
 * kind 4 deletes all stored devices, 5 subscribes MQTT to the hub's topic, 6 enables the wizard's
 * next button, 7 reports that the search found no hub.
 */
public final class StepTask implements Runnable {

    public final int kind;
    public final Object target;

    public StepTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                AppDatabase.getInstance((DevicesSettingsActivity) target).deviceDao().deleteAll();
                break;
            case 5: {
                MqttConnection mqtt = (MqttConnection) target;
                MqttAsyncClient client = mqtt.client;
                // The connection may have been closed since this was posted.
                if (client == null) break;
                try {
                    // Subscribes at QoS 1 and passes the MqttConnection as the action listener, so
                    // the result reaches the same object that checkConnection set as the client's
                    // callback. A failure is only logged.
                    client.subscribe(mqtt.subscribeTopic, 1, null, mqtt);
                } catch (MqttException e) {
                    Log.d("MqttConnection", "subscribe " + e);
                }
                break;
            }
            case 6:
                ((ConfigCreatorActivity) target).nextButton.setEnabled(true);
                break;
            default: {
                TextView statusText = ((HostConfigFragment) target).statusText;
                if (statusText != null) {
                    statusText.setText("Nie znaleziono centralki");
                }
                break;
            }
        }
    }
}
