/*
 * Covers the device-settings screens end to end against the test hub and the Room database: the
 * list, the long-press menu's remove, rename and actions entries, pairing through the add screen,
 * and factory reset. Each test starts through openDevicesSettings, which stores the login, inserts
 * three rows, joins the same three addresses on the hub, and reaches DevicesSettingsActivity
 * through the menus as a user would. The helpers read the hub, the database through db() and the
 * cards through cardNames(), so tests can check that all three agree.
 */
package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.callback.Device;
import app.callback.DeviceSyncTask;
import hub.HubFixture;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;
import pl.dorretia.isblemesh.model.PersistDeviceData;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class DevicesSettingsTest extends HubTestBase {
    private ActivityController<DevicesSettingsActivity> settingsScreen;
    private ActivityController<MainActivity> mainScreen;

    /** Stored devices are listed as simple cards; a long press opens the menu for that card. */
    @Test
    public void storedDevicesListedAndLongPressOpensMenuForThatCard() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        assertEquals(Set.of("Lampa", "Ruch", "Drzwi"), Set.copyOf(cardNames(settings)));
        // No onButton1 exists anywhere in this activity, so these cards carry a name without that
        // button.
        assertNull(settings.findViewById(R.id.onButton1));
        for (String name : cardNames(settings)) {
            // Each confirmation must name the card that was long-pressed, which proves the menu
            // acts on that device.
            Dialog confirm = menuItem(settings, name, "Usuń");
            assertTrue(texts(confirm).contains(name));
            confirm.dismiss();
        }
    }

    /** Remove tells the hub and drops the device from store, list, database and the main screen. */
    @Test
    public void removeTellsHubAndForgetsDevice() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        ok(menuItem(settings, "Lampa", "Usuń"));
        // Removal reaches the hub and the database asynchronously, so both are polled rather than
        // checked once.
        until(() -> !hub.devices().containsKey(10) && !db().containsKey(10));
        assertEquals(Set.of("Ruch", "Drzwi"), Set.copyOf(cardNames(settings)));
        assertFalse(DeviceStore.INSTANCE.devices.containsKey(10));
        assertEquals(Set.of(20, 30), db().keySet());
        // Back to the main screen, which then gets a poll answer (onResume polls only a site-local hub).
        settingsScreen.pause().stop().destroy();
        MainActivity main = mainScreen.restart().resume().get();
        // A DeviceSyncTask is posted by hand on the main screen's TCP handler and kept in
        // pollTask, in place of the poll that onResume skipped.
        main.tcpHandler.post(main.pollTask = new DeviceSyncTask(2, main, InetAddress.getByName(HOST)));
        RecyclerView list = main.findViewById(R.id.isbleDevices);
        // Only attached child views are read. The wait ends when exactly Ruch and Drzwi remain and
        // each last-update text ends with the expected suffix, which shows that the poll answer
        // reached the screen.
        until(() -> {
            Map<String, String> cards = new TreeMap<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                cards.put(((TextView) card.findViewById(R.id.cardName)).getText().toString(),
                        ((TextView) card.findViewById(R.id.lastUpdate)).getText().toString());
            }
            return cards.keySet().equals(Set.of("Ruch", "Drzwi"))
                    && cards.values().stream().allMatch(t -> t.endsWith("minut temu"));
        });
    }

    /** Rename shows and stores the new name, cut to 30 characters. */
    @Test
    public void renameShowsAndStoresNameOfAtMost30Characters() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        Dialog rename = menuItem(settings, "Lampa", "Zmień nazwę");
        EditText field = editText(rename);
        assertEquals("Lampa", field.getText().toString());
        field.setText("Lampa nad stołem w dużym pokoju od ulicy");
        ok(rename);
        // The typed name has 40 characters, and its first 30 end at "pokoj". The stored row is
        // awaited first, then the card and DeviceStore are checked.
        String name = "Lampa nad stołem w dużym pokoj";
        until(() -> name.equals(db().get(10)));
        assertTrue(cardNames(settings).contains(name));
        assertEquals(name, ((Device) DeviceStore.INSTANCE.devices.get(10)).name);
    }

    /** An empty name keeps the old one on screen and in the database. */
    @Test
    public void renameToEmptyKeepsOldName() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        Dialog rename = menuItem(settings, "Ruch", "Zmień nazwę");
        editText(rename).setText("");
        ok(rename);
        // Waiting for the dialog to close lets the empty-name handling run before the test checks
        // that nothing changed.
        until(() -> !rename.isShowing());
        assertTrue(cardNames(settings).contains("Ruch"));
        assertEquals("Ruch", db().get(20));
    }

    /** Actions show the hub's trigger sensor and send the one picked, not the first automatic one. */
    @Test
    public void actionsShowTriggerFromHubAndSendPickedSensor() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        // This command leaves the hub's slot 0 of device 10 holding 30, as checked below, so the
        // spinner must show Drzwi taken from the hub.
        settings.restClient.sendCommand(true, 10, 16384, 0, 30);
        menuItem(settings, "Lampa", "Akcje");
        // The menu item only starts an activity, so its intent is taken from the settings shadow
        // and built here.
        ActionsActivity actions = Robolectric.buildActivity(ActionsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        until(() -> actions.slotSpinner.getSelectedView() != null
                && "Drzwi".equals(((TextView) actions.slotSpinner.getSelectedView()).getText().toString()));
        assertEquals(Integer.valueOf(30), hub.slot(10, 0));
        // Selecting device 20's position must send the new slot to the hub, which is polled until
        // it reads 20.
        actions.slotSpinner.setSelection(actions.deviceListAdapter.getPosition((Device) DeviceStore.INSTANCE.devices.get(20)));
        until(() -> Integer.valueOf(20).equals(hub.slot(10, 0)));
    }

    /** The add button pairs with a countdown, the scan finds the joined device, its name is stored. */
    @Test
    public void addDevicePairsFindsJoinedDeviceAndStoresItsName() throws Exception {
        AddDevicesFragment fragment = openAddDevices();
        fragment.getView().findViewById(R.id.allowConnectDeviceButton).performClick();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        until(hub::pairing);
        // After 10 s of looper time the close button reads 50, which fits a 60-second countdown,
        // as the timeout test confirms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Zamknij (50)", search.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The join must succeed. The app's scan then finds address 40, closes the search dialog
        // and turns pairing off.
        assertTrue(hub.join(40, Map.of("contact", "false", "battery", "3.0")));
        until(() -> !search.isShowing());
        until(() -> !hub.pairing());
        Dialog name = ShadowDialog.getLatestDialog();
        EditText field = editText(name);
        // The name dialog opens with the device address as its text.
        assertEquals("40", field.getText().toString());
        field.setText("Okno");
        ok(name);
        until(() -> "Okno".equals(db().get(40)));
        assertEquals("Okno", ((Device) DeviceStore.INSTANCE.devices.get(40)).name);
    }

    /** Closing and timing out turn pairing off; a closed dialog's countdown is cancelled. */
    @Test
    public void closingOrTimeoutTurnsPairingOff() throws Exception {
        AddDevicesFragment fragment = openAddDevices();
        View button = fragment.getView().findViewById(R.id.allowConnectDeviceButton);
        button.performClick();
        until(hub::pairing);
        // Confirming the first search dialog closes it, and that alone must turn pairing off on
        // the hub.
        ok(ShadowDialog.getLatestDialog());
        until(() -> !hub.pairing());
        // Reopened before the first countdown would have run out: only the new one closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        button.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        until(hub::pairing);
        // The first dialog's countdown would have ended 30 s into this wait, yet the second dialog
        // is still open at 59 s of its own. Two seconds more, 61 s, close it and turn pairing off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(second.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(second.isShowing());
        until(() -> !hub.pairing());
    }

    /** Factory reset empties the hub, the list, the store and the database. */
    @Test
    public void factoryResetEmptiesHubListStoreAndDatabase() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        ok(factoryReset(settings));
        // Hub and database are cleared asynchronously, so both are awaited before the list and the
        // store are checked.
        until(() -> hub.devices().isEmpty() && db().isEmpty());
        assertEquals(List.of(), cardNames(settings));
        assertTrue(DeviceStore.INSTANCE.devices.isEmpty());
    }

    /** A reset the hub refuses shows the error dialog and keeps everything. */
    @Test
    public void refusedFactoryResetShowsErrorAndKeepsDevices() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        // A wrong password on the client makes the hub refuse the reset.
        settings.restClient.password = "wrong";
        Dialog confirm = factoryReset(settings);
        ok(confirm);
        // The error dialog replaces the confirmation as the latest dialog, and its shown texts
        // must include the error message.
        until(() -> ShadowDialog.getLatestDialog() != confirm);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Wystąpił błąd"));
        assertEquals(3, hub.devices().size());
        assertEquals(3, cardNames(settings).size());
        assertEquals(3, db().size());
    }

    private DevicesSettingsActivity openDevicesSettings() throws Exception {
        // The login and the three rows are stored before any activity starts. The masks go into
        // the rows unchanged.
        configured();
        dao(d -> {
            d.insert(new PersistDeviceData(10, "Lampa", 32 | 32768));
            d.insert(new PersistDeviceData(20, "Ruch", 8 | 2048));
            d.insert(new PersistDeviceData(30, "Drzwi", 16));
            return null;
        });
        // HubFixture.joined opens a short pairing window for each address, so the hub knows the
        // same three devices with these readings.
        HubFixture.joined(hub, 10, Map.of("state_l1", "OFF"));
        HubFixture.joined(hub, 20, Map.of("occupancy", "false", "battery", "3.0"));
        HubFixture.joined(hub, 30, Map.of("contact", "false"));
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Position 1 of the settings list is the entry that starts DevicesSettingsActivity, and
        // its intent is built as Android would.
        clickMenu(main, R.id.settingsMenuButton);
        SettingsActivity menu = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) menu.findViewById(R.id.recyclerViewIsbleSettings)).performItemClick(1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Main is stopped as if covered and kept in mainScreen, so the removal test can restart
        // it.
        mainScreen.pause().stop();
        settingsScreen = Robolectric.buildActivity(DevicesSettingsActivity.class, next).setup();
        return settingsScreen.get();
    }

    private AddDevicesFragment openAddDevices() throws Exception {
        DevicesSettingsActivity settings = openDevicesSettings();
        settings.findViewById(R.id.addDeviceFloatingButton).performClick();
        settingsScreen.pause().stop();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        AddDevicesFragment fragment = (AddDevicesFragment) add.getSupportFragmentManager()
                .findFragmentById(R.id.addDevicesFragment);
        // deviceIds is filled asynchronously, so waiting for it keeps tests from pressing buttons
        // before the fragment has loaded.
        until(() -> fragment.deviceIds != null);
        return fragment;
    }

    private static Dialog factoryReset(DevicesSettingsActivity settings) {
        clickMenu(settings, R.id.factoryResetMenuButton);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickMenu(Activity activity, int id) {
        // Inflating into a RoboMenu gives real item ids, so onOptionsItemSelected runs the same
        // branch as a tap.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    private Map<Integer, String> db() {
        Map<Integer, String> rows = new TreeMap<>();
        try {
            // dao() runs the read off the main thread. Its checked exception becomes an
            // AssertionError so db() can be called inside until lambdas.
            for (Object row : dao(DeviceStore.DeviceDao::getAll)) {
                rows.put(((PersistDeviceData) row).addr, ((PersistDeviceData) row).name);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    private static List<String> cardNames(DevicesSettingsActivity settings) {
        // Idling first applies pending adapter updates. A position without a laid-out holder fails
        // with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = settings.findViewById(R.id.isbleDevicesSettings);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) card.findViewById(R.id.cardName)).getText().toString());
        }
        return names;
    }

    private static Dialog menuItem(DevicesSettingsActivity settings, String card, String item) {
        RecyclerView list = settings.findViewById(R.id.isbleDevicesSettings);
        // The card is found by its name's position. A missing name gives index -1, so no holder is
        // found and the test fails.
        assertTrue(list.findViewHolderForAdapterPosition(cardNames(settings).indexOf(card)).itemView.performLongClick());
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Clicking an item closes the menu, which is checked next. The returned dialog is
            // whatever the item opened, or the closed menu if it opened none.
            if (items.getAdapter().getItem(i).toString().equals(item)) shadowOf(menu).clickOnItem(i);
        }
        assertFalse(menu.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText editText(Dialog dialog) {
        List<View> views = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), views);
        // Takes the first EditText in tree order, and orElseThrow fails the test when the dialog
        // has none.
        return (EditText) views.stream().filter(v -> v instanceof EditText).findFirst().orElseThrow();
    }

    private static List<String> texts(Dialog dialog) {
        List<View> views = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            // isShown skips views hidden themselves or by an ancestor, so only texts the user
            // would see are returned.
            if (v instanceof TextView && v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static void views(View view, List<View> out) {
        // Pre-order walk: each view is added before its children, so containers come before their
        // content.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
