/*
 * Adds the SSID typed in the fragment's ssidView to the names list when it is not already there.
 * It then tells the adapter to redraw and writes the whole list to the fragment's
 * SharedPreferences under HomeSsidNames.
 */
package app.login;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import pl.dorretia.isblemesh.fragments.HomeSsidFragment;

public final class HomeSsidAddClickListener implements View.OnClickListener {
    public final HomeSsidFragment fragment;
    public final ArrayList names;
    public final ArrayAdapter adapter;

    public HomeSsidAddClickListener(HomeSsidFragment fragment, ArrayList names,
                                    ArrayAdapter adapter) {
        this.fragment = fragment;
        this.names = names;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        HomeSsidFragment fragment_ = fragment;
        ArrayList names_ = names;
        ArrayAdapter adapter_ = adapter;
        String name = fragment_.ssidView.getText().toString();
        // Duplicates are ignored, so adding the same text twice changes nothing. Empty text is not
        // filtered and can be added once.
        if (!names_.contains(name)) {
            names_.add(name);
            // The adapter must be told after each change to the list, or the view keeps showing
            // stale rows.
            adapter_.notifyDataSetChanged();
            // The list is saved as a HashSet copy, so its order is not kept in preferences. apply
            // writes asynchronously.
            SharedPreferences prefs = fragment_.prefs;
            //noinspection unchecked
            prefs.edit().putStringSet("HomeSsidNames", new HashSet(names_)).apply();
        }
    }
}
