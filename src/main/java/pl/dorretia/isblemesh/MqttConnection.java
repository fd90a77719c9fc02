/*
 * Receives the MQTT client's callbacks for the broker connection. After an automatic reconnect it
 * posts a resubscribe step to handler, and after a lost connection a status update, so handler
 * must be set before the client connects. Messages whose topic has exactly two segments, the
 * second numeric, are passed as JSON to the ConnectionService behind listener; others are only
 * logged. It also offers a SHA-256 hex helper.
 */
package pl.dorretia.isblemesh;

import android.os.Handler;
import android.util.Log;

import app.callback.StatusUpdateTask;
import app.callback.StepTask;
import app.database.DeviceActionHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class MqttConnection implements MqttCallbackExtended, IMqttActionListener {
    public interface ConnectionListener {}

    public MqttAsyncClient client;
    public MqttConnectOptions connectOptions;
    public String brokerUri;
    public Handler handler;

    public String subscribeTopic = "";
    public ConnectionListener listener;

    public static final MqttConnection instance = new MqttConnection();

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if(reconnect) {
            // Only reconnects resubscribe here, and only when a topic has been set.
            if (!subscribeTopic.isEmpty()) {
                Log.d("MqttConnection", "MQTT subscribe");
                handler.post(new StepTask(5, this));
            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String payload = message.toString();
        Log.d("MqttConnection", "message arrived hash " + hashCode() + " " + topic + " " + payload);
        String[] arr = topic.split("/");
        int len = arr.length;
        // Example: topic dev/12 splits into two parts and is forwarded. dev/12/temp is dropped,
        // and so is dev/ab, through the caught NumberFormatException.
        if (len >= 2) {
            try {
                int address = Integer.parseInt(arr[1]);
                if (len == 2) {
                    if (listener != null) {
                        // listener must be a DeviceActionHandler whose target is a
                        // ConnectionService, or these casts throw.
                        ConnectionService service = (ConnectionService)((DeviceActionHandler)listener).target;
                        Log.d("ConnectionService", "mqtt data " + payload);
                        service.handleJsonMessage(payload);
                    }
                }
            }
            catch (NumberFormatException e) {}
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Log.d("MqttConnection", "mqtt Listener success");
    }


    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.d("MqttConnection", "mqtt Listener failure " + exception.toString());
    }

    @Override
    public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
        Log.d("MqttConnection", "deliveryComplete");
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Called on the client's callback thread, so the status update is posted to handler
        // instead of run here.
        handler.post(new StatusUpdateTask(7, this));
    }

    /**
     * Hashes the input's bytes in the platform default charset and returns 64 lowercase hex
     * characters, high nibble first.
     */
    public static String sha256Hex(String input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(input.getBytes());
        byte[] array = digest.digest();
        final char[] DIGITS = "0123456789abcdef".toCharArray();
        final int PAIR=2;
        // two characters form the hex value.
        char[] rc = new char[PAIR * array.length];
        for (int i = 0, index = 0; i < array.length; i++) {
            byte b = array[i];
            // The & 0x0F undoes sign extension. Byte 0xA3 shifts to 0xFA and masks to 0xA, giving
            // a; the low nibble 3 gives 3, so the pair is a3.
            rc[index++] = DIGITS[(b  >> 4) & 0x0F];
            rc[index++] = DIGITS[b & 0x0F];
        }
        return new String(rc);
    }
}
