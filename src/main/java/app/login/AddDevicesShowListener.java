/*
 * When the dialog appears, starts a ButtonCountdownTimer on its positive button and keeps the
 * started timer in fragment.countdownTimer, where AddDevicesDismissListener can cancel it.
 */
package app.login;

import android.content.DialogInterface;
import android.widget.Button;

import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class AddDevicesShowListener implements DialogInterface.OnShowListener {
    public final AddDevicesFragment fragment;

    public AddDevicesShowListener(AddDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Button button = fragment.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The label is captured before the timer rewrites the button, so every tick builds on the
        // original text.
        CharSequence label = button.getText();
        fragment.countdownTimer = new ButtonCountdownTimer(fragment, button, label).start();
    }
}
