/*
 * Shows the adding-devices layout under its title. The screen has no logic of its own beyond that.
 */
package pl.dorretia.isblemesh;

import android.os.Bundle;

/**
 * Adding devices: the screen hosts AddDevicesFragment.
 */
public class AddDeviceActivity extends base.BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Dodawanie urządzeń");
        setContentView(R.layout.activity_add_device);
    }
}
