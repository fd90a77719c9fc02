/*
 * Robolectric tests of the settings screens: the settings lists, the hub address search, login and
 * registration against the hub, the home Wi-Fi list and the about text. Each test builds a screen
 * with setup(), acts through views and AlertDialogs, and waits with until() for text that the
 * screen fills in from background work. The dialog helpers act on the latest AlertDialog.
 * message() gives an empty string while none is showing, and press() idles the main looper after a
 * click so the work the click posts has run before the next check.
 */
package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.method.PasswordTransformationMethod;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.dorretia.isblemesh.fragments.HostConfigFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import hub.HubFixture;
import preferences.PreferencesProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends HubTestBase {

    /** Settings lists: menu opens SettingsActivity, whose four entries and the app settings' three open their screens. */
    @Test
    public void settingsListsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.settingsMenuButton);
        SettingsActivity settings = started(main, SettingsActivity.class).setup().get();
        // opened() clicks every entry in turn, so the expected classes must follow the list order.
        assertEquals(List.of("USTAWIENIA APLIKACJI", "USTAWIENIA URZĄDZEŃ", "KREATOR KONFIGURACJI", "O APLIKACJI"),
                entries(settings));
        assertEquals(List.of(AppSettingsActivity.class, DevicesSettingsActivity.class, ConfigCreatorActivity.class,
                AboutActivity.class), opened(settings));
        ListView list = settings.findViewById(R.id.recyclerViewIsbleSettings);
        // opened() has consumed the started intents, so the first entry is clicked again to reach
        // the app settings screen.
        list.performItemClick(null, 0, 0);
        AppSettingsActivity appSettings = started(settings, AppSettingsActivity.class).setup().get();
        assertEquals(List.of("ADRES CENTRALKI", "LOGOWANIE", "SIEĆ DOMOWA"), entries(appSettings));
        assertEquals(List.of(HostConfigActivity.class, UserLoginActivity.class, HomeSsidActivity.class), opened(appSettings));
    }

    /** Hub address: typing keeps to IPv4 text, the search over the phone's /24 fills in the hub, save stores it. */
    @Test
    public void addressScreenFiltersFindsAndSavesHub() {
        String net = HOST.substring(0, HOST.lastIndexOf('.') + 1);
        phoneAt(net + "200", "Dom");
        HostConfigActivity screen = Robolectric.buildActivity(HostConfigActivity.class).setup().get();
        EditText address = screen.findViewById(R.id.hostAddrExitText);
        for (char c : "192..168.1.25x6".toCharArray()) address.getText().append(c);
        assertEquals("192.168.1.25", address.getText().toString());

        screen.findViewById(R.id.searchHostButton).performClick();
        // The status stays empty until the search ends, so non-empty text marks its end.
        until(() -> text(screen, R.id.searchStatusTextView).length() > 0);
        assertEquals("Znaleziono centralkę: " + HOST, text(screen, R.id.searchStatusTextView));
        assertEquals(HOST, address.getText().toString());
        int last = Integer.parseInt(HOST.substring(net.length()));
        // The progress bar must stand at the hub's last octet when the hub is found, and at 255
        // when the whole /24 gives no hit, as the next test shows.
        assertEquals(last, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());

        screen.findViewById(R.id.saveHostAddrButton).performClick();
        // Saving must write the preference and also update the shared DeviceRestClient straight
        // away.
        assertEquals(HOST, PreferencesProvider.getPrefs(app).getString("hostAddrKey", ""));
        assertEquals(HOST, DeviceRestClient.getInstance().host);
    }

    /** Hub address: a search with no hub on the /24 says so; editing or leaving the screen cancels a search. */
    @Test
    public void searchWithoutHubReportsAndEditingOrLeavingCancels() throws Exception {
        phoneAt("127.0.1.200", "Dom");
        ActivityController<HostConfigActivity> controller = Robolectric.buildActivity(HostConfigActivity.class).setup();
        HostConfigActivity screen = controller.get();
        View search = screen.findViewById(R.id.searchHostButton);
        TextView status = screen.findViewById(R.id.searchStatusTextView);
        search.performClick();
        until(() -> text(screen, R.id.searchStatusTextView).length() > 0);
        assertEquals("Nie znaleziono centralki", text(screen, R.id.searchStatusTextView));
        assertEquals(255, ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress());

        HostConfigFragment fragment = (HostConfigFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.hostConfigFragment);
        // The status is cleared before each new search so the wait below sees this run's message,
        // not the previous one.
        status.setText("");
        search.performClick();
        ((EditText) screen.findViewById(R.id.hostAddrExitText)).getText().append("1");
        // The edit to the address field must have stopped the search; the thread is joined for up
        // to 15 s before the message is read.
        fragment.searchThread.join(15000);
        until(() -> text(screen, R.id.searchStatusTextView).length() > 0);
        assertEquals("Wyszukiwanie anulowane", text(screen, R.id.searchStatusTextView));

        status.setText("");
        search.performClick();
        // Pausing the screen must cancel a running search as well.
        controller.pause();
        fragment.searchThread.join(15000);
        until(() -> text(screen, R.id.searchStatusTextView).length() > 0);
        assertEquals("Wyszukiwanie anulowane", text(screen, R.id.searchStatusTextView));
    }

    /** Login: a first registration on a hub still on its default account sets the new login at the hub and in prefs. */
    @Test
    public void firstRegistrationSetsNewCredentialsAtHubAndInPrefs() {
        SharedPreferences prefs = PreferencesProvider.getPrefs(app);
        prefs.edit().putString("hostAddrKey", HOST).commit();
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        until(() -> text(screen, R.id.loginStatus).equals("Rejestracja"));
        assertEquals("Ustaw hasło", text(screen, R.id.loginButton));

        // The password holds an ampersand and a space, so it comes back unchanged from the hub
        // only if it is encoded in the request and decoded there.
        logIn(screen, "user1", "ab&cd 1234");
        // A repeat-password dialog comes first, its message starting with the prompt text.
        until(() -> message().startsWith("wprowadź"));
        assertEquals("Ustawiasz nowe hasło", shadowOf(dialog()).getTitle().toString());
        // The repeat field must mask what is typed.
        assertTrue(((EditText) shadowOf(dialog()).getView()).getTransformationMethod() instanceof PasswordTransformationMethod);
        confirm("ab&cd 1234");
        until(() -> "Ustawiono nowe hasło".equals(message()));
        assertEquals("user1", hub.login());
        assertEquals("ab&cd 1234", hub.password());
        assertEquals("user1", prefs.getString("UserLoginKey", ""));
        assertEquals("ab&cd 1234", prefs.getString("UserPasswordKey", ""));
        // The hub's id must be stored with the credentials.
        assertEquals(hub.hubId(), prefs.getString("HostIdKey", ""));

        // A fresh screen must log in on its own with the saved data.
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        until(() -> text(again, R.id.loginStatus).equals("Zalogowano pomyślnie"));
        assertEquals("Zmień hasło", text(again, R.id.loginButton));
    }

    /** Login: short login, short password and a mismatched repeat are refused and leave the hub's account as it was. */
    @Test
    public void registrationRefusesShortValuesAndMismatch() {
        PreferencesProvider.getPrefs(app).edit().putString("hostAddrKey", HOST).commit();
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        until(() -> text(screen, R.id.loginStatus).equals("Rejestracja"));
        // The limits by example: a 4-letter login is refused and 5 letters pass; a 7-letter
        // password is refused and 8 pass.
        logIn(screen, "user", "abcdefgh");
        until(() -> "Zbyt krótki login".equals(message()));
        dismiss();
        logIn(screen, "user1", "abcdefg");
        until(() -> "Zbyt krótkie hasło".equals(message()));
        dismiss();
        logIn(screen, "user1", "abcdefgh");
        until(() -> message().startsWith("wprowadź"));
        // Only the last character differs, enough to fail the repeat check.
        confirm("abcdefgX");
        until(() -> "Hasła nie pasują".equals(message()));
        // The hub keeps its default account and no password is stored.
        assertEquals("admin", hub.login());
        assertEquals("IsblePassword", hub.password());
        assertFalse(PreferencesProvider.getPrefs(app).contains("UserPasswordKey"));
    }

    /** Login: on a hub with its own account wrong data are refused, the lost-password link explains, right data are saved. */
    @Test
    public void loginOnOwnAccountHubRefusesWrongDataAndSavesRightOnes() throws Exception {
        // With its own account on the hub the screen opens in login mode, not registration.
        HubFixture.account(hub, "owner", "ownerPass1");
        PreferencesProvider.getPrefs(app).edit().putString("hostAddrKey", HOST).commit();
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        until(() -> text(screen, R.id.loginStatus).equals("Logowanie"));
        TextView link = screen.findViewById(R.id.lostPasswordLink);
        assertEquals(View.VISIBLE, link.getVisibility());
        // The explanation dialog is up right after the click, with no wait.
        link.performClick();
        assertTrue(message().startsWith("Zresetuj centralkę do ustawień fabrycznych"));
        dismiss();

        logIn(screen, "owner", "wrongPass1");
        until(() -> "Błędne dane".equals(message()));
        dismiss();
        logIn(screen, "owner", "ownerPass1");
        until(() -> text(screen, R.id.loginStatus).equals("Zalogowano pomyślnie"));
        SharedPreferences prefs = PreferencesProvider.getPrefs(app);
        assertEquals("owner", prefs.getString("UserLoginKey", ""));
        assertEquals("ownerPass1", prefs.getString("UserPasswordKey", ""));
        assertEquals(hub.hubId(), prefs.getString("HostIdKey", ""));
    }

    /** Home Wi-Fi: after the location permission is granted the SSID shows, is saved once, and a long press removes one. */
    @Test
    public void homeWifiGrantedShowsSsidSavesItOnceAndRemovesOnLongPress() {
        phoneAt("192.168.1.20", "DomowaSiec");
        PreferencesProvider.getPrefs(app).edit().putStringSet("HomeSsidNames", Set.of("Stara")).commit();
        HomeSsidActivity screen = Robolectric.buildActivity(HomeSsidActivity.class).setup().get();
        // Without the permission the screen shows a notice and asks in a dialog first; the
        // positive button leads to the system request.
        assertEquals("Brak uprawnień", text(screen, R.id.ssidTextView));
        assertEquals("Wymagany dostęp do dokładnej lokalizacji", shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(request.requestedPermissions));
        // Robolectric does not deliver a result for the request, so the test grants the permission
        // and calls onRequestPermissionsResult itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        until(() -> text(screen, R.id.ssidTextView).equals("DomowaSiec"));

        // Two clicks must leave one entry: the saved set gains no duplicate.
        screen.findViewById(R.id.addSsidButton).performClick();
        screen.findViewById(R.id.addSsidButton).performClick();
        ListView saved = screen.findViewById(R.id.savedSsidRecyclerView);
        assertEquals(Set.of("Stara", "DomowaSiec"), Set.copyOf(entries(saved)));
        assertEquals(Set.of("Stara", "DomowaSiec"), PreferencesProvider.getPrefs(app).getStringSet("HomeSsidNames", null));
        // Set order is not fixed, so the old entry's index is looked up before the long press.
        int old = entries(saved).indexOf("Stara");
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, old, old);
        assertEquals(List.of("DomowaSiec"), entries(saved));
        assertEquals(Set.of("DomowaSiec"), PreferencesProvider.getPrefs(app).getStringSet("HomeSsidNames", null));
    }

    /** Home Wi-Fi: refusing the location permission closes the screen. */
    @Test
    public void homeWifiRefusedClosesScreen() {
        HomeSsidActivity screen = Robolectric.buildActivity(HomeSsidActivity.class).setup().get();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
    }

    /** About: shows the app's name, version and build date. */
    @Test
    public void aboutShowsNameVersionAndBuildDate() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String[] lines = text(about, R.id.aboutText).split("\n");
        assertEquals("Isble Mesh", lines[0]);
        assertEquals("Wersja 1.0", lines[1]);
        // The regex accepts any non-digit text around the day and year numbers, so the date format
        // and month spelling may vary; lines[2] is the failure message.
        assertTrue(lines[2], lines[2].matches("Data kompilacji \\D*2[34]\\D*2022\\D*"));
    }

    /**
     * Both settings lists use the same view id, so one helper serves SettingsActivity and
     * AppSettingsActivity.
     */
    private static List<String> entries(Activity screen) {
        return entries((ListView) screen.findViewById(R.id.recyclerViewIsbleSettings));
    }

    private static List<String> entries(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter, not the views, so entries that are not laid out are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return out;
    }

    /**
     * Clicks each entry and reads the intent it started; getNextStartedActivity consumes that
     * intent, so each click must start exactly one activity or the classes go out of step.
     */
    private static List<Class<?>> opened(Activity screen) {
        ListView list = screen.findViewById(R.id.recyclerViewIsbleSettings);
        List<Class<?>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(null, i, i);
            try {
                out.add(Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName()));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void logIn(Activity screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.username)).setText(login);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.loginButton).performClick();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        AlertDialog d = dialog();
        // An empty string instead of null lets wait predicates call equals or startsWith without a
        // null check.
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
    }

    private static void dismiss() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs the work the click posted to the main thread before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into the dialog's own input view, then confirms with the positive button.
     */
    private static void confirm(String password) {
        ((EditText) shadowOf(dialog()).getView()).setText(password);
        dismiss();
    }
}
