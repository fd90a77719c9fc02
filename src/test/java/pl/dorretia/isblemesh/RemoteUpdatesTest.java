/*
 * Robolectric tests of when the app keeps its MQTT link open. They feed fake network events to
 * every ConnectivityManager callback the app registered. network() announces a network's transport
 * and optional Wi-Fi SSID through onCapabilitiesChanged, lost() withdraws it through onLost, and
 * assertMqtt() reads the shared MqttConnection client. The home SSID set in preferences decides
 * which Wi-Fi counts as home.
 */
package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import hub.HubFixture;
import pl.dorretia.isblemesh.model.PersistDeviceData;

@RunWith(RobolectricTestRunner.class)
public class RemoteUpdatesTest extends HubTestBase {
    /**
     * Three networks with distinct ids, so callbacks can tell them apart when one is lost while
     * another stays up.
     */
    private final Network home = ShadowNetwork.newInstance(101);
    private final Network cafe = ShadowNetwork.newInstance(102);
    private final Network cellular = ShadowNetwork.newInstance(103);

    /** Remote updates: away from home a reading changed at the hub reaches the main screen's card over MQTT. */
    @Test
    public void readingChangedAtHubShowsOnCardOverMqttAwayFromHome() throws Exception {
        // Only the SSID "Home" counts as home Wi-Fi here.
        configured().edit().putStringSet("HomeSsidNames", Set.of("Home")).commit();
        HubFixture.joined(hub, 5, Map.of("temperature", "21.5"));
        dao(d -> { d.insert(new PersistDeviceData(5, "Salon", 1)); return null; });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.isbleDevices);
        network(cafe, NetworkCapabilities.TRANSPORT_WIFI, "Cafe");
        // The hub change is resent on every check, so a change published before the MQTT link is
        // up does not leave the card waiting for ever.
        until(() -> {
            hub.update(5, Map.of("temperature", "23.5"));
            return list.getChildCount() == 1
                    && "23.5°C".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.cardData1)).getText());
        });
        // With no local poll running, the new reading on the card can have come only over MQTT.
        assertNull(activity.pollTask);
    }

    /** Network rules: MQTT is open on a foreign Wi-Fi or cellular, closed at home or with no network. */
    @Test
    public void mqttOpenOnlyOffTheHomeWifi() {
        configured().edit().putStringSet("HomeSsidNames", Set.of("Home")).commit();
        network(home, NetworkCapabilities.TRANSPORT_WIFI, "Home");
        assertMqtt(false);
        lost(home);
        network(cafe, NetworkCapabilities.TRANSPORT_WIFI, "Cafe");
        assertMqtt(true);
        lost(cafe);
        assertMqtt(false);
        network(cellular, NetworkCapabilities.TRANSPORT_CELLULAR, null);
        assertMqtt(true);
        // Cellular stays up while home Wi-Fi joins: home must still close MQTT, and losing home
        // with cellular left must reopen it.
        network(home, NetworkCapabilities.TRANSPORT_WIFI, "Home");
        assertMqtt(false);
        lost(home);
        assertMqtt(true);
        lost(cellular);
        assertMqtt(false);
    }

    /** Service lifetime: once the main screen is gone and Android destroys the unbound service, MQTT is closed. */
    @Test
    public void mqttClosedWithTheService() {
        configured();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        network(cellular, NetworkCapabilities.TRANSPORT_CELLULAR, null);
        assertMqtt(true);
        screen.pause().stop();
        // Stopping the screen must unbind it, so the service is unbound when the test destroys it.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(screen.get()));
        service.destroy();
        assertMqtt(false);
    }

    private void network(Network network, int transport, String ssid) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        if (ssid != null) {
            // Only Wi-Fi gets transport info; WifiInfo.Builder takes the SSID as UTF-8 bytes.
            shadowOf(caps).setTransportInfo(
                    new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).build());
        }
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(network, new LinkProperties());
        // The callback list is copied first so a callback that registers or unregisters while
        // handling the event cannot break the loop.
        for (ConnectivityManager.NetworkCallback c : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            c.onCapabilitiesChanged(network, caps);
        }
    }

    private void lost(Network network) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback c : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            c.onLost(network);
        }
    }

    private static void assertMqtt(boolean open) {
        MqttAsyncClient client = MqttConnection.instance.client;
        // A client that was never created counts as closed.
        assertEquals(open, client != null && client.isConnected());
    }
}
