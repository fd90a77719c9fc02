/*
 * Applies a name typed in the rename dialog. It changes the Device in place, saves it on a
 * background executor through SaveDeviceNameTask, and refreshes the matching row of the settings
 * list.
 */
package app.callback;

import android.content.DialogInterface;
import android.text.Editable;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;
import java.util.concurrent.Executors;

import pl.dorretia.isblemesh.DeviceAdapter;
import pl.dorretia.isblemesh.DevicesSettingsActivity;

public final class RenameDeviceListener implements DialogInterface.OnClickListener {

    public final Device device;
    public final DevicesSettingsActivity activity;
    public final TextInputEditText input;

    public RenameDeviceListener(DevicesSettingsActivity devicesSettingsActivity,
        TextInputEditText textInputEditText, Device device) {
        activity = devicesSettingsActivity;
        input = textInputEditText;
        this.device = device;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int clickId) {
        Editable text = input.getText();
        // A null Editable throws NullPointerException here rather than later in toString.
        Objects.requireNonNull(text);
        String newName = text.toString();
        // An empty entry leaves the name, the database and the list unchanged.
        if (!newName.isEmpty()) {
            device.name = newName;
            Executors.newSingleThreadExecutor().execute(new SaveDeviceNameTask(activity, device));
            DeviceAdapter adapter = activity.deviceAdapter;
            // indexOf compares by address, so the edited Device finds its row. A device no longer
            // listed gets no refresh.
            int index = adapter.items.indexOf(device);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }
        }
    }
}
