/*
 * Does work for three screens chosen by kind, with arg meaning a slot, a device address or a
 * progress value. Kind 0 asks the hub which device a slot holds for an ActionsActivity and posts
 * the answer to its spinner. Kind 1 swaps the fragment's open dialog for a rename dialog. Any
 * other kind sets a HostConfigFragment's progress bar. target must be the type its kind casts to.
 */
package app.callback;

import android.app.Dialog;
import android.text.InputFilter;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicReference;

import pl.dorretia.isblemesh.ActionsActivity;
import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.DeviceStore;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;
import pl.dorretia.isblemesh.model.RequestResponseModel;
import app.database.DeviceActionHandler;
import app.login.AddDeviceNameDialogListener;

public final class DeviceTask implements Runnable {

    public final Object target;
    public final int arg;
    public final int kind;

    public DeviceTask(int arg, int kind, Object object) {
        this.kind = kind;
        target = object;
        this.arg = arg;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0: {
                ActionsActivity activity = (ActionsActivity) target;
                // Sent with the false flag and value 0. The result is not taken from this call but
                // fetched from /requestResponse below.
                activity.restClient.sendCommand(false, activity.address, 16384, arg, 0);
                try {
                    // Waits two seconds before the request. An interruption only prints a trace
                    // and the task continues.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceRestClient client = activity.restClient;
                String host = client.host;
                String response = "";
                // With no host configured the request is skipped and response stays empty.
                if (host != null && !host.isEmpty()) {
                    AtomicReference<String> reference = new AtomicReference<>("");
                    client.httpGet(new StringBuilder("http://").append(client.host).append(":").append(1080)
                            .append("/requestResponse").toString(), client.user, client.password, 3000, 3000, new DeviceActionHandler(3, reference));
                    response = reference.get();
                }
                RequestResponseModel model = new Gson().fromJson(response, RequestResponseModel.class);
                // Stays at 0 unless the reply names this address and function 16384 and its data
                // is an address found in both the store and the adapter. For example, data 12 at
                // adapter index 2 selects 2.
                int position = 0;
                if (model.address == activity.address && model.function == 16384) {
                    Device device = (Device) activity.deviceStore.devices.get(model.data);
                    if (device != null) {
                        int index = activity.deviceListAdapter.getPosition(device);
                        if (index >= 0) {
                            position = index;
                        }
                    }
                }
                Log.d("ActionsActivity", "position " + position);
                // Android allows view changes only on the UI thread, so the spinner update is
                // posted there.
                activity.runOnUiThread(new SpinnerSelectionUpdater(activity, arg, position));
                break;
            }
            case 1: {
                AddDevicesFragment fragment = (AddDevicesFragment) target;
                Dialog dialog = fragment.dialog;
                // Acts only while the fragment's dialog is showing, replacing it with the rename
                // prompt.
                if (dialog != null && dialog.isShowing()) {
                    fragment.dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                    TextInputEditText text = new TextInputEditText(builder.getContext(), null);
                    // Limits the new name to 30 characters.
                    text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    Device device = (Device) DeviceStore.INSTANCE.devices.get(arg);
                    // When the store has no device for arg, the first dialog is already dismissed
                    // and only an error is logged.
                    if (device == null) {
                        Log.e("AddDevicesFragment", "device is null");
                    } else {
                        text.setText(device.name);
                        builder.setTitle("Wprowad\u017a now\u0105 nazw\u0119");
                        builder.setView(text);
                        // The OK button gets the fragment, the text field and the device through
                        // AddDeviceNameDialogListener.
                        builder.setPositiveButton("OK", new AddDeviceNameDialogListener(fragment, text, device));
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                }
                break;
            }
            default: {
                HostConfigFragment fragment = (HostConfigFragment) target;
                ProgressBar bar = fragment.progressBar;
                // Does nothing when the fragment has no progress bar.
                if (bar != null) {
                    bar.setProgress(arg);
                }
                break;
            }
        }
    }
}
