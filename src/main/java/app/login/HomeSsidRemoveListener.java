/*
 * Long-press handler that removes the SSID at the pressed position from the names list, tells the
 * adapter to redraw, and rewrites the HomeSsidNames set in SharedPreferences from the entries that
 * remain.
 */
package app.login;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import pl.dorretia.isblemesh.fragments.HomeSsidFragment;

public final class HomeSsidRemoveListener implements AdapterView.OnItemLongClickListener {
    public final HomeSsidFragment fragment;
    public final ArrayList names;
    public final ArrayAdapter adapter;

    public HomeSsidRemoveListener(HomeSsidFragment fragment, ArrayList names,
                                  ArrayAdapter adapter) {
        this.fragment = fragment;
        this.names = names;
        this.adapter = adapter;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        HomeSsidFragment fragment_ = fragment;
        ArrayList names_ = names;
        ArrayAdapter adapter_ = adapter;
        // With an int argument, ArrayList.remove removes by index and throws
        // IndexOutOfBoundsException when the position is outside the list.
        names_.remove(position);
        adapter_.notifyDataSetChanged();
        // The remaining names are saved as a HashSet copy, so their order is not kept in
        // preferences.
        SharedPreferences prefs = fragment_.prefs;
        //noinspection unchecked
        prefs.edit().putStringSet("HomeSsidNames", new HashSet(names_)).apply();
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
