/*
 * Handles the positive button of a device-naming dialog. It reads the typed text and, when it is
 * not empty, stores it as the device's name and hands the device to a DeferredTask with mode 2 on
 * a new single-thread executor.
 */
package app.login;

import android.content.DialogInterface;
import android.text.Editable;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback.Device;
import app.database.DeferredTask;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class AddDeviceNameDialogListener implements DialogInterface.OnClickListener {
    public final AddDevicesFragment fragment;
    public final TextInputEditText input;
    public final Device entry;

    public AddDeviceNameDialogListener(AddDevicesFragment fragment, TextInputEditText input, Device entry) {
        this.fragment = fragment;
        this.input = input;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Editable editable = input.getText();
        // Throws NullPointerException if the field has no Editable, rather than treating the name
        // as empty.
        Objects.requireNonNull(editable);
        String name = editable.toString();
        // An empty name leaves the device unchanged and schedules nothing, though the dialog still
        // closes.
        if (!name.isEmpty()) {
            entry.name = name;
            ExecutorService saver = Executors.newSingleThreadExecutor();
            saver.execute(new DeferredTask(2, fragment, entry));
            // shutdown lets the queued task finish but accepts no more work, so the executor's
            // thread ends after this one task.
            saver.shutdown();
        }
    }
}
