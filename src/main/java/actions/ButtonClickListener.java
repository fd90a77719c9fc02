/*
 * Click handler for two buttons, selected by kind. Kind 3 builds and shows the device-search
 * dialog on AddDevicesFragment, then turns scanning on. Any other kind saves the typed hub address
 * on HostConfigFragment. The target's type must match the kind, because each branch casts it
 * without a check.
 */
package actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.login.AddDevicesDismissListener;
import app.login.AddDevicesShowListener;
import app.login.HostConfigCheckTask;
import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;

/**
 * kind 3: AddDevicesFragment opens the pairing dialog and starts scanning; kind 4:
 * HostConfigFragment saves the typed hub address.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                AddDevicesFragment fragment = (AddDevicesFragment) target;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setTitle("Wyszukiwanie urządzeń");
                builder.setPositiveButton("Zamknij", null);
                fragment.dialog = builder.create();
                // Both listeners are attached before show(), so they are in place for this
                // dialog's whole life.
                fragment.dialog.setOnShowListener(new AddDevicesShowListener(fragment));
                fragment.dialog.setOnDismissListener(new AddDevicesDismissListener(fragment));
                fragment.dialog.show();
                // Scanning is turned on only after fragment.dialog points to the dialog that is
                // now showing.
                fragment.setScanning(true);
                break;
            }
            default: {
                HostConfigFragment fragment = (HostConfigFragment) target;
                String address = fragment.hostAddrEdit.getText().toString();
                // apply() writes the address to preferences asynchronously. The shared REST client
                // gets the same value at once, so the next request already goes to the new host.
                fragment.prefs.edit().putString("hostAddrKey", address).apply();
                fragment.restClient.host = address;
                // In the wizard a reachable address moves on to the next page.
                if (fragment.activity instanceof ConfigCreatorActivity) {
                    // The check runs on a separate thread, and only when the fragment sits inside
                    // the setup wizard. Elsewhere the address is simply saved.
                    new Thread(new HostConfigCheckTask(fragment, address, true)).start();
                }
                break;
            }
        }
    }
}
