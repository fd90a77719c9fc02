/*
 * App settings menu: three upper-cased entries in a list, with clicks handed to
 * AppSettingsItemClickListener. That listener acts on the row position.
 */
package pl.dorretia.isblemesh;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.callback.AppSettingsItemClickListener;

public class AppSettingsActivity extends base.BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ustawienia aplikacji");
        setContentView(R.layout.activity_settings);

        ListView listView = findViewById(R.id.recyclerViewIsbleSettings);

        // The order must match AppSettingsItemClickListener: 0 host address, 1 login, 2 home Wi-Fi.
        String[] settings = new String[] {"Adres centralki".toUpperCase(),
                                          "Logowanie".toUpperCase(),
                                          "Sieć domowa".toUpperCase()};

        // Each entry uses the settings_card layout, and its text is placed in that layout's
        // TextViewSettingCard view.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.settings_card,
                                                                R.id.TextViewSettingCard, settings);

        listView.setAdapter(adapter);
        listView.setClickable(true);
        // The listener receives this activity, so it can open the matching screen from here.
        listView.setOnItemClickListener(new AppSettingsItemClickListener(this));
    }
}
