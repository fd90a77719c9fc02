/*
 * Screen for choosing which sensor drives a device's action slot 0. onCreate fills a spinner with
 * the devices from DeviceStore that pass HasAttributeBitsPredicate. onResume starts DeviceTask on
 * a new thread each time the screen comes back. A selection made by the user sends the chosen
 * sensor's address to the hub through ActionsCommandRunnable, also on a new thread.
 */
package pl.dorretia.isblemesh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;
import java.util.stream.Collectors;

import app.callback.ActionsClickListener;
import app.callback.ActionsCommandRunnable;
import app.callback.Device;
import app.callback.DeviceTask;
import app.callback.HasAttributeBitsPredicate;

/**
 * Which sensor triggers the device given by "hostAddrKey" (action slot 0).
 */
public class ActionsActivity extends base.BaseActivity implements AdapterView.OnItemSelectedListener {

    public int address;
    public DeviceRestClient restClient;
    public DeviceStore deviceStore;
    public ArrayAdapter<Device> deviceListAdapter;
    public Spinner slotSpinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Akcje");
        setContentView(R.layout.activity_actions);
        address = getIntent().getIntExtra("hostAddrKey", 0);
        restClient = DeviceRestClient.getInstance();
        deviceStore = DeviceStore.INSTANCE;

        // The filtered list is a new list built once in onCreate. Devices added to the store later
        // do not appear until the screen is created again.
        List<Device> sensors = (List<Device>) deviceStore.devices.values().stream()
                .filter(new HasAttributeBitsPredicate()).collect(Collectors.toList());
        deviceListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sensors);
        deviceListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        slotSpinner = findViewById(R.id.slotSpinner);
        // The first, automatic selection sends nothing.
        slotSpinner.setTag("ignore");
        slotSpinner.setAdapter(deviceListAdapter);
        slotSpinner.setOnItemSelectedListener(this);

        findViewById(R.id.refreshActionsButton).setOnClickListener(new ActionsClickListener(this, 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        new Thread(new DeviceTask(0, 0, this)).start();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection made by the app itself (tagged "ignore") is not sent back to the hub.
        if ("ignore".equals(slotSpinner.getTag())) {
            // The tag is cleared, so only one selection is skipped and every later choice is sent.
            slotSpinner.setTag(null);
            return;
        }
        Device sensor = deviceListAdapter.getItem(position);
        new Thread(new ActionsCommandRunnable(this, 0, sensor.address)).start();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
