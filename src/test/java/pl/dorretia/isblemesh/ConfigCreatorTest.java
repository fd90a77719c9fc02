/*
 * Drives the setup wizard through Robolectric. One test checks the first page's text after a
 * recreation. The other goes from the main screen's first-start question through settings into the
 * wizard, then through each page against the test hub. On each page it checks that next becomes
 * enabled only when that page is satisfied. Finally it checks that the main screen's REST client
 * and the preferences hold the hub address, the login, the hub id and the home Wi-Fi name.
 */
package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.login.ConfigDialogFragment;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;
import pl.dorretia.isblemesh.fragments.HomeSsidFragment;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;
import preferences.PreferencesProvider;

@RunWith(RobolectricTestRunner.class)
public class ConfigCreatorTest extends HubTestBase {

    /** Setup wizard: after a rotation Android rebuilds the first page, which shows its text again. */
    @Test
    public void firstPageSurvivesRecreation() {
        ActivityController<ConfigCreatorActivity> wizard = Robolectric.buildActivity(ConfigCreatorActivity.class).setup();
        // recreate rebuilds the activity in place, and wizard.get() then returns the new instance,
        // so the wait reads the rebuilt view.
        wizard.recreate();
        until(() -> String.valueOf(((TextView) wizard.get().findViewById(R.id.textViewConfigDialogText)).getText())
                .startsWith("Kreator pomoże"));
    }

    /** Setup wizard: first-start question → every page, each enabling next itself → configured main screen. */
    @Test
    public void firstStartWizardWalksEveryPageToConfiguredMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SettingsActivity> settings = settingsFromFirstStartQuestion(main);
        // The wizard is only created and started here, so next can be seen disabled before
        // postCreate and resume let the first page enable it.
        ActivityController<ConfigCreatorActivity> wizard = started(settings.get(), ConfigCreatorActivity.class)
                .create().start();
        // Settings is stopped as if covered by the wizard, and it is restarted once the wizard
        // finishes.
        settings.pause().stop();
        ConfigCreatorActivity creator = wizard.get();
        Button next = creator.nextButton;
        assertFalse(next.isEnabled());
        wizard.postCreate(null).resume().visible();
        page(creator, ConfigDialogFragment.class);
        assertTrue(next.isEnabled());

        next.performClick();
        HostConfigFragment host = page(creator, HostConfigFragment.class);
        assertFalse(next.isEnabled());
        host.hostAddrEdit.setText(HOST);
        creator.findViewById(R.id.saveHostAddrButton).performClick();
        // Saving the host moves the pager on by itself, and index 2 is the login page.
        until(() -> creator.pager.getCurrentItem() == 2);

        UserLoginFragment login = page(creator, UserLoginFragment.class);
        // The login page must settle on its registration status before a password is typed, and
        // next stays off until the hub accepts the login.
        until(() -> "Rejestracja".equals(login.statusText.getText().toString()));
        assertFalse(next.isEnabled());
        ((EditText) creator.findViewById(R.id.password)).setText("IsblePassword");
        login.loginButton.performClick();
        until(next::isEnabled);
        assertEquals("Zalogowano pomyślnie", login.statusText.getText().toString());

        // The Wi-Fi connection is set before the SSID page opens, so the name that page reads
        // after the permission grant is DomWiFi.
        phoneAt("192.168.1.20", "DomWiFi");
        next.performClick();
        HomeSsidFragment ssid = page(creator, HomeSsidFragment.class);
        assertTrue(next.isEnabled());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(creator).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(creator).getLastRequestedPermission();
        // Granting in the shadow application and then calling onRequestPermissionsResult by hand
        // replays the system permission dialog's outcome.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        creator.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        until(() -> "DomWiFi".equals(ssid.ssidView.getText().toString()));
        creator.findViewById(R.id.addSsidButton).performClick();

        next.performClick();
        page(creator, AddDevicesFragment.class);
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(creator.isFinishing());
        wizard.pause().stop().destroy();

        settings.restart().resume();
        settings.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        Dialog question = ShadowDialog.getLatestDialog();
        main.restart().resume();
        // A condition that is always true runs the main looper once, so any dialog the resumed
        // main screen posts would show before the assertSame.
        until(() -> true);
        // The latest dialog is still the old question, so the configured app did not ask its
        // first-start question again.
        assertSame(question, ShadowDialog.getLatestDialog());
        assertEquals(HOST, main.get().restClient.host);
        assertEquals("admin", main.get().restClient.user);
        assertEquals("IsblePassword", main.get().restClient.password);
        assertEquals(hub.hubId(), PreferencesProvider.getPrefs(app).getString("HostIdKey", ""));
        assertTrue(PreferencesProvider.getPrefs(app).getStringSet("HomeSsidNames", null).contains("DomWiFi"));
    }

    /**
     * Accepts the first-start question, stops main as if covered, and builds the settings activity
     * that main started.
     */
    private static ActivityController<SettingsActivity> settingsFromFirstStartQuestion(
            ActivityController<MainActivity> main) {
        until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        main.pause().stop();
        return started(main.get(), SettingsActivity.class).setup();
    }

    /**
     * Takes the one resumed fragment as the shown page. A second resumed fragment fails the
     * assertNull, and no fragment or the wrong type fails isInstance.
     */
    private static <T extends Fragment> T page(ConfigCreatorActivity creator, Class<T> type) {
        Fragment shown = null;
        for (Fragment f : creator.getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                assertNull(shown);
                shown = f;
            }
        }
        assertTrue(type.isInstance(shown));
        return type.cast(shown);
    }
}
