/*
 * Maps a tapped row of the app settings list to the screen it belongs to and starts that activity
 * from the owning AppSettingsActivity.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import pl.dorretia.isblemesh.AppSettingsActivity;
import pl.dorretia.isblemesh.HomeSsidActivity;
import pl.dorretia.isblemesh.HostConfigActivity;
import pl.dorretia.isblemesh.UserLoginActivity;

/**
 * Position 0 opens host configuration and 1 user login; the order must match the app settings
 * list. Position 2 opens the home Wi-Fi networks.
 */
public final class AppSettingsItemClickListener implements AdapterView.OnItemClickListener {

    public final AppSettingsActivity activity;

    public AppSettingsItemClickListener(AppSettingsActivity appSettingsActivity) {
        activity = appSettingsActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // intent is left unassigned only on the return path, so startActivity always gets one of
        // the three intents.
        Intent intent;
        if (pos == 0) {
            intent = new Intent(activity, HostConfigActivity.class);
        } else if (pos == 1) {
            intent = new Intent(activity, UserLoginActivity.class);
        } else if (pos == 2) {
            intent = new Intent(activity, HomeSsidActivity.class);
        } else {
            // A position past 2 starts nothing, so a new row in the list also needs a matching
            // branch here.
            return;
        }
        activity.startActivity(intent);
    }
}
