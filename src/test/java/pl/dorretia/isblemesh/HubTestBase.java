package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import hub.HubFixture;
import hub.HubStandIn;
import preferences.PreferencesProvider;

/**
 * Each test starts as a new install of the app with the hub stand-in on this machine; Android's
 * part of binding ConnectionService is played by Robolectric's service controller.
 */
public abstract class HubTestBase {
    // Loopback address of the hub stand-in; -Dhub.host picks another one of 127/8.
    public static final String HOST = System.getProperty("hub.host", "127.0.0.1");
    protected static HubStandIn hub;
    protected Application app;
    protected ServiceController<ConnectionService> service;

    @BeforeClass
    public static void startHub() throws Exception {
        hub = HubFixture.start(HOST);
        // The first answer of a new server is slow; the app's ping waits only 500 ms.
        new URL("http://" + HOST + ":1080/").openStream().close();
    }

    @AfterClass
    public static void stopHub() {
        hub.stop();
    }

    @Before
    public void newInstall() {
        HubFixture.fresh(hub);
        DeviceStore.INSTANCE.devices.clear();
        DeviceRestClient client = DeviceRestClient.getInstance();
        client.host = null;
        client.user = null;
        client.password = null;
        client.updateListener = null;
        client.newDeviceListener = null;
        AppDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(ConnectionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConnectionService.class), service.get().onBind(null));
    }

    @After
    public void closeApp() {
        TcpClient.getInstance().close();
        service.destroy();
        if (AppDatabase.instance != null) AppDatabase.instance.close();
    }

    /** The app as the setup wizard leaves it: hub address and login stored. */
    protected SharedPreferences configured() {
        SharedPreferences prefs = PreferencesProvider.getPrefs(app);
        prefs.edit().putString("hostAddrKey", HOST).putString("UserLoginKey", "admin")
                .putString("UserPasswordKey", "IsblePassword").putString("HostIdKey", hub.hubId()).commit();
        return prefs;
    }

    /** The phone on a Wi-Fi network with this address and name. */
    protected void phoneAt(String ip, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The activity that from started last, built as Android would start it. */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent);
    }

    /** Runs the UI thread's queue until the condition holds (background threads post to it). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A DAO call off the main thread, as Room demands. */
    protected <T> T dao(Function<DeviceStore.DeviceDao, T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> call.apply(AppDatabase.getInstance(app).deviceDao()))
                .get(10, TimeUnit.SECONDS);
    }
}
