/*
 * Opens the screen for a tapped row of the settings list: app settings, device settings, the
 * config creator or about, for positions 0 to 3.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pl.dorretia.isblemesh.AboutActivity;
import pl.dorretia.isblemesh.AppSettingsActivity;
import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.DevicesSettingsActivity;
import pl.dorretia.isblemesh.SettingsActivity;

public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingsActivity activity;

    public SettingsItemClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // intent is left unassigned only on the return path, so startActivity always gets one of
        // the four intents.
        Intent intent;
        if (pos == 0) {
            intent = new Intent(activity, AppSettingsActivity.class);
        } else if (pos == 1) {
            intent = new Intent(activity, DevicesSettingsActivity.class);
        } else if (pos == 2) {
            intent = new Intent(activity, ConfigCreatorActivity.class);
        } else if (pos == 3) {
            intent = new Intent(activity, AboutActivity.class);
        } else {
            // Any other position starts nothing. The branch order must follow the list's row
            // order, and a new row needs its own branch.
            return;
        }
        activity.startActivity(intent);
    }
}
