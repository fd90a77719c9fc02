/*
 * Shows the home network configuration layout under its title, adding nothing else to
 * BaseActivity.
 */
package pl.dorretia.isblemesh;

import android.os.Bundle;

public class HomeSsidActivity extends base.BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_ssid);
        setTitle("Konfiguracja sieci domowej");
    }
}
