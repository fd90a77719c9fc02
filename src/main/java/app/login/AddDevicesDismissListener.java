package app.login;

import android.content.DialogInterface;

import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class AddDevicesDismissListener implements DialogInterface.OnDismissListener {
    public final AddDevicesFragment fragment;

    public AddDevicesDismissListener(AddDevicesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * However the dialog is dismissed, scanning is turned off, so the scan does not outlive the
     * dialog.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.setScanning(false);
        // The countdown of this dialog ends too, so it cannot close a dialog opened later.
        if (fragment.countdownTimer != null) {
            fragment.countdownTimer.cancel();
        }
    }
}
