/*
 * Robolectric tests of the main screen. Each test builds MainActivity, feeds it devices from the
 * DAO, the device store or the hub, then waits with until() for the RecyclerView cards to show the
 * expected texts and icon resources. The card, text and icon helpers read a bound card by its name
 * label. A card that is not laid out yet reads as null, so the tests poll instead of asserting at
 * once. The poll test runs from first read to destroy and checks that pausing stops live updates
 * and destroying quits both handler threads.
 */
package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import app.callback.Device;
import app.callback.DeviceListTask;
import app.callback.DeviceSyncTask;
import hub.HubFixture;
import pl.dorretia.isblemesh.model.PersistDeviceData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HubTestBase {

    private ActivityController<MainActivity> start() {
        // setup() drives the activity through create, start and resume, so the screen is live
        // before a test reads it.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Only children currently laid out in the RecyclerView are searched, matched on the exact
     * cardName text; null means the card is not bound yet, which is why callers wrap it in
     * until().
     */
    private static View card(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.isbleDevices);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.cardName)).getText().toString())) return card;
        }
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int icon(View card, int id) {
        // Robolectric's drawable shadow reports the resource id the drawable was created from, so
        // tests compare it with R.drawable constants.
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Start: the stored devices are loaded and shown as cards laid out by their attribute mask. */
    @Test
    public void storedDevicesAreShownAsCards() throws Exception {
        configured();
        // The two masks give two card layouts: the first is expected to show a percent value and a
        // temperature icon with no on button, the second an on button with no second data field.
        dao(d -> { d.insert(new PersistDeviceData(5, "Salon", 1 | 2 | 2048 | 32768)); return null; });
        dao(d -> { d.insert(new PersistDeviceData(7, "Lampa", 32)); return null; });

        MainActivity activity = start().get();
        until(() -> card(activity, "Salon") != null && card(activity, "Lampa") != null);

        // Both stored rows must also be loaded into the shared DeviceStore, not only drawn.
        assertEquals(2, DeviceStore.INSTANCE.devices.size());
        assertTrue(text(card(activity, "Salon"), R.id.cardData2).endsWith("%"));
        assertNull(card(activity, "Salon").findViewById(R.id.onButton1));
        assertEquals(R.drawable.temperature, icon(card(activity, "Salon"), R.id.cardIcon1));
        assertTrue(card(activity, "Lampa").findViewById(R.id.onButton1).isShown());
        assertNull(card(activity, "Lampa").findViewById(R.id.cardData2));
    }

    /** Live updates: the poll reads /data, holds the TCP connection, follows hub notices; onPause stops it. */
    @Test
    public void pollShowsNewDeviceAndFollowsHubNoticesUntilPaused() throws Exception {
        configured();
        // Minutes since the epoch, the unit lastUpd is given in; now - 90 is 90 minutes back,
        // which the card is expected to show as one whole hour, so the hour count is truncated.
        long now = System.currentTimeMillis() / 60000;
        HubFixture.joined(hub, 5, Map.of("temperature", "21.5", "humidity", "40", "battery", "3.1",
                "lastUpd", Long.toString(now - 90)));
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // onResume polls only a site-local hub; the stand-in is on loopback, so the test posts it.
        activity.pollTask = new DeviceSyncTask(2, activity, InetAddress.getByName(HOST));
        activity.tcpHandler.post(activity.pollTask);

        until(() -> card(activity, "5") != null && text(card(activity, "5"), R.id.cardData1).equals("21.5°C"));
        View card = card(activity, "5");
        assertEquals("40%", text(card, R.id.cardData2));
        assertEquals("1 godzin temu", text(card, R.id.lastUpdate));
        // A battery reading of 3.1 is expected to pick the 90 icon.
        assertEquals(R.drawable.battery_90, icon(card, R.id.batteryIcon));
        // The poll must also persist the new device: exactly one row, whose mask must equal the
        // one the first test stores for its percent-and-temperature card.
        until(() -> {
            try {
                List<?> rows = dao(DeviceStore.DeviceDao::getAll);
                return rows.size() == 1 && ((PersistDeviceData) rows.get(0)).attr == (1 | 2 | 2048 | 32768);
            } catch (Exception e) {
                // Checked exceptions from dao() are wrapped so a failure inside the predicate
                // still fails the test.
                throw new AssertionError(e);
            }
        });

        // The socket must be open before the hub changes a reading, since the next check expects
        // the change to reach the card while the connection is held.
        until(() -> TcpClient.getInstance().socket != null && !TcpClient.getInstance().socket.isClosed());
        Thread.sleep(200);
        hub.update(5, Map.of("temperature", "22.0"));
        until(() -> text(card(activity, "5"), R.id.cardData1).equals("22.0°C"));

        // After pausing, the 23.0 change sent at the hub must never reach the card, which must
        // still show 22.0 after a half-second wait.
        controller.pause();
        assertNull(activity.pollTask);
        assertTrue(TcpClient.getInstance().socket.isClosed());
        hub.update(5, Map.of("temperature", "23.0"));
        Thread.sleep(500);
        until(() -> true);
        assertEquals("22.0°C", text(card(activity, "5"), R.id.cardData1));

        controller.stop().destroy();
        // Each handler thread is joined for up to 5 s and must be dead, so destroy has to quit
        // both loopers.
        for (Thread looper : new Thread[] {activity.tcpHandler.getLooper().getThread(),
                activity.updateHandler.getLooper().getThread()}) {
            looper.join(5000);
            assertFalse(looper.isAlive());
        }
    }

    /** The minute task refreshes the "… minut temu" texts and posts itself again while it is the current task. */
    @Test
    public void minuteTaskRefreshesLastUpdateTexts() {
        configured();
        long minute = System.currentTimeMillis() / 60000;
        DeviceStore.INSTANCE.putValue(5, "lastUpd", Long.toString(minute - 5));
        MainActivity activity = start().get();
        until(() -> card(activity, "5") != null);
        assertEquals("5 minut temu", text(card(activity, "5"), R.id.lastUpdate));
        // As if two minutes had passed on the phone.
        ((Device) DeviceStore.INSTANCE.devices.get(5)).attributes.get("lastUpd").text = Long.toString(minute - 7);
        // The task is posted by hand; its run must refresh the card from 5 to 7 minutes.
        activity.updateTask = new DeviceListTask(7, activity);
        activity.updateHandler.post(activity.updateTask);
        // The single post has been consumed once the text changes, so a pending callback for the
        // same task shows it rescheduled itself.
        until(() -> text(card(activity, "5"), R.id.lastUpdate).equals("7 minut temu")
                && activity.updateHandler.hasCallbacks(activity.updateTask));
    }

    /** Tapping on/off of an output card switches it at the hub and the card shows the new state. */
    @Test
    public void outputButtonsSwitchTheDevice() throws Exception {
        configured();
        // The output starts OFF at the hub, so the first click gives an observable change.
        HubFixture.joined(hub, 7, Map.of("state_l1", "OFF"));
        dao(d -> { d.insert(new PersistDeviceData(7, "Lampa", 32)); return null; });
        MainActivity activity = start().get();
        until(() -> card(activity, "Lampa") != null);

        card(activity, "Lampa").findViewById(R.id.onButton1).performClick();
        until(() -> "ON".equals(hub.devices().get(7).get("state_l1"))
                && icon(card(activity, "Lampa"), R.id.cardIcon1) == R.drawable.bulb_on);
        card(activity, "Lampa").findViewById(R.id.offButton1).performClick();
        until(() -> "OFF".equals(hub.devices().get(7).get("state_l1"))
                && icon(card(activity, "Lampa"), R.id.cardIcon1) == R.drawable.bulb_off);

        // A tap while the list is being rebound (the card has no position yet) is ignored.
        activity.deviceAdapter.notifyDataSetChanged();
        // No assertion follows; the click only has to complete without throwing.
        card(activity, "Lampa").findViewById(R.id.onButton1).performClick();
    }

    /** The settings menu item opens SettingsActivity. */
    @Test
    public void settingsMenuOpensSettings() {
        configured();
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.settingsMenuButton);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The menu path must not set startConfigCreatorKey to true; an absent extra also reads as
        // false.
        assertFalse(next.getBooleanExtra("startConfigCreatorKey", false));
    }
}
