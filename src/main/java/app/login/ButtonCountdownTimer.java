/*
 * A 60-second countdown that ticks once a second. Each tick appends the remaining whole seconds to
 * a button's original label, and when time runs out it dismisses the fragment's dialog and stops
 * scanning.
 */
package app.login;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class ButtonCountdownTimer extends CountDownTimer {
    public final AddDevicesFragment fragment;
    public final Button button;
    public final CharSequence label;

    public ButtonCountdownTimer(AddDevicesFragment fragment, Button button, CharSequence label) {
        super(60000L, 1000L);
        this.fragment = fragment;
        this.button = button;
        this.label = label;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // toSeconds truncates, so with 42500 ms left and the label "OK" the button reads "OK
        // (42)".
        this.button.setText(String.format(Locale.getDefault(), "%s (%d)",
                this.label, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
    }

    @Override
    public final void onFinish() {
        this.fragment.dialog.dismiss();
        this.fragment.setScanning(false);
    }
}
