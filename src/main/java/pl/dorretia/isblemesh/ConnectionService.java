/*
 * Bound service that decides from the phone's networks whether to hold an MQTT connection to the
 * hub. It registers ConnectionNetworkCallback for internet-capable networks and keeps the state
 * that checkConnection reads: hasWifi, hasCellular and wifiState. checkConnection opens or closes
 * the shared MqttConnection.instance while holding its lock. MQTT work is posted to a dedicated
 * HandlerThread. handleJsonMessage parses a JSON payload and hands it to DeviceRestClient.
 */
package pl.dorretia.isblemesh;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.security.NoSuchAlgorithmException;

import app.callback.ConnectionNetworkCallback;
import app.callback.StepTask;
import app.database.DeviceActionHandler;
import pl.dorretia.isblemesh.model.DeviceRestDataModel;
import preferences.PreferencesProvider;

/**
 * Follows the phone's networks; away from the home Wi-Fi it takes device updates from the hub's
 * MQTT broker.
 */
public class ConnectionService extends Service {

    /**
     * Lets a client bound in the same process get this service object directly.
     */
    public class LocalBinder extends Binder {
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

    public final IBinder binder = new LocalBinder();
    public SharedPreferences prefs;
    public boolean hasWifi = false;
    public boolean hasCellular = false;
    // 0 unknown, 1 home Wi-Fi, 2 another Wi-Fi
    public int wifiState = 0;
    public String localAddress;
    // toString() of the tracked Wi-Fi and cellular networks
    public String wifiNetwork;
    public String cellularNetwork;
    public Handler handler;
    public ConnectionNetworkCallback networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferencesProvider.getPrefs(this);
        // This handler is passed to MqttConnection in checkConnection, and the subscribe step is
        // posted to it.
        HandlerThread handlerThread = new HandlerThread("ConnectionServiceMqttThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        networkCallback = new ConnectionNetworkCallback(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The callback is told only about networks that have the internet capability.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        // Clearing both flags makes checkConnection see no network, so it closes any MQTT client
        // before the looper stops.
        hasWifi = false;
        hasCellular = false;
        checkConnection(this);
        // quitSafely lets messages that are already due run before the thread ends.
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Off the home Wi-Fi (some network, but not the home one) the MQTT connection to the hub is
     * opened; at home or with no network it is closed.
     */
    public static void checkConnection(ConnectionService service) {
        MqttConnection mqtt = MqttConnection.instance;
        // Example: Wi-Fi up with wifiState 1 gives remote false and the client is closed. Cellular
        // only with wifiState 0 gives remote true, because an unknown Wi-Fi state is not treated
        // as home.
        boolean remote = (service.hasWifi || service.hasCellular) && service.wifiState != 1;
        Log.d("ConnectionService", "checkConnection remote " + remote);
        // Holding the lock keeps two concurrent calls from both creating a client, or from closing
        // one while it connects.
        synchronized (mqtt) {
            if (!remote) {
                closeClient(mqtt);
                return;
            }
            String host = service.prefs.getString("hostAddrKey", "");
            // A client that exists is connected or reconnecting on its own.
            if (mqtt.client != null || host.isEmpty()) return;
            try {
                mqtt.brokerUri = "tcp://" + host + ":1883";
                // The topic is the stored hub id run through MqttConnection.sha256Hex, followed by
                // "/+", MQTT's single-level wildcard, so each direct subtopic is received.
                mqtt.subscribeTopic = MqttConnection.sha256Hex(service.prefs.getString("HostIdKey", "")) + "/+";
                mqtt.listener = new DeviceActionHandler(0, service);
                mqtt.handler = service.handler;
                mqtt.connectOptions = new MqttConnectOptions();
                mqtt.connectOptions.setUserName(service.prefs.getString("UserLoginKey", ""));
                mqtt.connectOptions.setPassword(service.prefs.getString("UserPasswordKey", "").toCharArray());
                // With automatic reconnect, Paho restores a dropped link on its own.
                mqtt.connectOptions.setAutomaticReconnect(true);
                mqtt.client = new MqttAsyncClient(mqtt.brokerUri, MqttAsyncClient.generateClientId(), new MemoryPersistence());
                mqtt.client.setCallback(mqtt);
                // The connect call waits at most 5 seconds. If it is still pending then,
                // waitForCompletion throws and the catch closes the client.
                mqtt.client.connect(mqtt.connectOptions, null, mqtt).waitForCompletion(5000);
                // Subscribing is posted to the handler thread instead of being done here. StepTask
                // skips it if the client was cleared in the meantime.
                mqtt.handler.post(new StepTask(5, mqtt));
            } catch (MqttException | NoSuchAlgorithmException e) {
                Log.d("ConnectionService", "mqtt connect " + e);
                // After any failure the partly built client is dropped, so the next call starts
                // from scratch.
                closeClient(mqtt);
            }
        }
    }

    private static void closeClient(MqttConnection mqtt) {
        // Does nothing when there is no client. Otherwise it forces a disconnect that waits up to
        // 1 second, closes the client, and clears the field even if either step threw.
        if (mqtt.client == null) return;
        try {
            mqtt.client.disconnectForcibly(1000);
        } catch (MqttException e) {
            Log.d("ConnectionService", "mqtt disconnect " + e);
        }
        try {
            mqtt.client.close(true);
        } catch (MqttException e) {
            Log.d("ConnectionService", "mqtt close " + e);
        }
        mqtt.client = null;
    }

    public void handleJsonMessage(String payload) {
        // Gson yields null for empty input, and null is ignored. Any other parsed map goes to
        // DeviceRestClient.handleDeviceData.
        DeviceRestDataModel data = new Gson().fromJson(payload, DeviceRestDataModel.class);
        if (data != null) {
            DeviceRestClient.getInstance().handleDeviceData(data);
        }
    }
}
