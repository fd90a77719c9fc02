/*
 * Shows the host address configuration layout under its title, adding nothing else to
 * BaseActivity.
 */
package pl.dorretia.isblemesh;

import android.os.Bundle;

public class HostConfigActivity extends base.BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Konfiguracja adresu centralki");
        setContentView(R.layout.activity_host_config);
    }
}
