/*
 * Lists the devices of the shared DeviceStore in simple-layout cards and lets the user act on one
 * card through a context menu: confirm its removal, rename it in a text dialog, or open
 * ActionsActivity for its address. The options menu opens a confirmation dialog handled by
 * ResetDialogListener. The context menu handler reads the card index from selectedPosition, so
 * that field must hold the pressed card's position before a menu item is chosen. Taps on a card
 * only log.
 */
package pl.dorretia.isblemesh;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import app.callback.RemoveDeviceListener;
import app.callback.RenameDeviceListener;
import app.callback.ResetDialogListener;
import app.callback.ActionsClickListener;
import app.callback.Device;

import java.util.ArrayList;

public class DevicesSettingsActivity extends base.BaseActivity implements DeviceViewHolder.OnCardActionListener, DeviceViewHolder.OnCardMenuListener {

    /**
     * Index into deviceAdapter.items of the card the context menu applies to; read by
     * onContextItemSelected.
     */
    public int selectedPosition;
    public DeviceStore deviceStore;
    public DeviceAdapter deviceAdapter;
    public DeviceRestClient restClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ustawienia urządzeń");
        setContentView(R.layout.activity_devices_settings);

        RecyclerView recyclerView = findViewById(R.id.isbleDevicesSettings);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        deviceStore = DeviceStore.INSTANCE;
        // The adapter gets a new list copied from the store's values now, so later changes to the
        // store do not show until that list is changed.
        deviceAdapter = new DeviceAdapter(new ArrayList<>(deviceStore.devices.values()));
        deviceAdapter.useSimpleLayout = true;
        recyclerView.setAdapter(deviceAdapter);
        deviceAdapter.onClickListener = this;
        deviceAdapter.contextMenuListener = this;
        // The menu is registered on the list as a whole; the card it acts on is taken from
        // selectedPosition.
        registerForContextMenu(recyclerView);

        View addDeviceFloatingButton = findViewById(R.id.addDeviceFloatingButton);
        addDeviceFloatingButton.setOnClickListener(new ActionsClickListener(this, 1));

        restClient = DeviceRestClient.getInstance();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_devices_settings, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.factoryResetMenuButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Zresetować centralkę?");
            builder.setMessage("Wszystkie urządzenia zostaną odłączone.\n" +
                    "Dane logowania nie zostaną zresetowane."); // message
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new ResetDialogListener(this, 0));
            builder.setNegativeButton("Anuluj", null); // negative button without listener
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // The base class still sees every item, including the reset entry.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final boolean onContextItemSelected(@NonNull MenuItem menuItem) {
        int index = selectedPosition;
        int id = menuItem.getItemId();
        if (id == R.id.deleteDeviceContextButton) {
            // With no devices this menu item does nothing.
            if (!deviceAdapter.items.isEmpty()) {
                Device device = deviceAdapter.items.get(index);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Usunąć urządzenie");
                builder.setMessage(device.name);
                builder.setCancelable(true);
                // The index and the device are passed to the listener, which runs only on OK.
                builder.setPositiveButton("OK", new RemoveDeviceListener(this, index, device));
                builder.setNegativeButton("Anuluj", null); // negative button without listener
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (id ==  R.id.setNameContextButton) {
            if (!deviceAdapter.items.isEmpty()) {
                Device device = deviceAdapter.items.get(index);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Created with the builder's context so the field takes the dialog's theme.
                TextInputEditText editText = new TextInputEditText(builder.getContext(), null);
                // Input is capped at 30 characters, and the current name is prefilled for editing.
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
                editText.setText(device.name);
                builder.setTitle("Wprowadź nową nazwę");
                builder.setView(editText); // custom view
                // The field itself is passed so its text is read when OK is pressed; there is no
                // cancel button, but back or a tap outside dismisses the dialog because it is
                // cancelable.
                builder.setPositiveButton("OK", new RenameDeviceListener(this, editText, device));
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (id == R.id.setActionContextButton) {
            // Opens ActionsActivity for this device, passing its address under hostAddrKey.
            int address = deviceAdapter.items.get(index).address;
            Intent i = new Intent(this, ActionsActivity.class).putExtra("hostAddrKey", address);
            startActivity(i);
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public final void onCardAction(@NonNull DeviceViewHolder holder, int position) {
        Log.d("DevicesSettings", "click");
    }
}
