/*
 * Shows four upper-cased settings entries as cards and passes item clicks to
 * SettingsItemClickListener; when opened with startConfigCreatorKey set, it first launches
 * ConfigCreatorActivity.
 */
package pl.dorretia.isblemesh;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.callback.SettingsItemClickListener;

public class SettingsActivity extends base.BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ustawienia");
        setContentView(R.layout.activity_settings);

        // The creator starts on top of this screen, so going back from it lands on the settings
        // list.
        if (getIntent().getBooleanExtra("startConfigCreatorKey", false)) {
            startActivity(new Intent(this, ConfigCreatorActivity.class));
        }

        ListView listView = findViewById(R.id.recyclerViewIsbleSettings);

        String[] settings = new String[] {"Ustawienia aplikacji".toUpperCase(),
                                          "Ustawienia urządzeń".toUpperCase(),
                                          "kreator konfiguracji".toUpperCase(),
                                          "O aplikacji".toUpperCase()};

        // Each string goes into the TextViewSettingCard view of one settings_card row; the click
        // listener gets the row position, so the order of the array matters.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.settings_card,
                                                                R.id.TextViewSettingCard, settings);

        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setOnItemClickListener(new SettingsItemClickListener(this));
    }

}
