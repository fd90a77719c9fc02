package pl.dorretia.isblemesh;

import a5.p_2;

import android.os.Handler;
import android.util.Log;

import androidx.appcompat.widget.i1_2;

import app.database.DeviceActionHandler;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import w4.h_2;
import w4.j_2;

public final class MqttConnection implements w4.f_2, w4.a_2 {
    public interface ConnectionListener {}

    public w4.g_2 client;
    public h_2 connection;
    public String brokerUri;
    public Handler handler;

    public String subscribeTopic = "";
    public ConnectionListener listener;

    public static final MqttConnection instance = new MqttConnection();

    @Override
    public void b(boolean reconnect) {
        if(reconnect) {
            if (!subscribeTopic.isEmpty()) {
                Log.d("MqttConnection", "MQTT subscribe");
                handler.post(new i1_2(5, this));
            }
        }
    }

    @Override
    public void c(String topic, p_2 message) {
        String payload = message.a();
        Log.d("MqttConnection", "message arrived hash " + hashCode() + " " + topic + " " + payload);
        String[] arr = topic.split("/");
        int len = arr.length;
        if (len >= 2) {
            try {
                int address = Integer.parseInt(arr[1]);
                if (len == 2) {
                    if (listener != null) {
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
    public void a(w4.d_2 asyncActionToken) {
        Log.d("MqttConnection", "mqtt Listener success");
    }


    @Override
    public void d(w4.d_2 asyncActionToken, j_2 exception) {
        Log.d("MqttConnection", "mqtt Listener failure " + exception.toString());
    }

    @Override
    public void e() {
        Log.d("MqttConnection", "deliveryComplete");
    }

    @Override
    public void f() {
        handler.post(new androidx.activity.b_2(7, this));
    }

    public static String sha256Hex(String input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(input.getBytes());
        byte[] array = digest.digest();
        final char[] DIGITS = v4.a_2.a;
        final int PAIR=2;
        // two characters form the hex value.
        char[] rc = new char[PAIR * array.length];
        for (int i = 0, index = 0; i < array.length; i++) {
            byte b = array[i];
            rc[index++] = DIGITS[(b  >> 4) & 0x0F];
            rc[index++] = DIGITS[b & 0x0F];
        }
        return new String(rc);
    }
}
