/*
 * Moves ActionsActivity's slot spinner to the position DeviceTask worked out. DeviceTask posts it
 * to the UI thread.
 */
package app.callback;

import android.widget.Spinner;

import pl.dorretia.isblemesh.ActionsActivity;

public final class SpinnerSelectionUpdater implements Runnable {

    public final int flag;
    public final int position;
    public final ActionsActivity activity;

    public SpinnerSelectionUpdater(ActionsActivity actionsActivity, int slotIndex, int selectedPosition) {
        activity = actionsActivity;
        flag = slotIndex;
        position = selectedPosition;
    }

    @Override
    public final void run() {
        // Only slot index 0 updates the spinner. Other values do nothing.
        if (flag == 0) {
            Spinner slotSpinner = activity.slotSpinner;
            // The "ignore" tag is set only when the selection really changes, right before
            // setSelection. An unchanged selection leaves both the tag and the spinner alone.
            if (slotSpinner.getSelectedItemPosition() != position) {
                slotSpinner.setTag("ignore");
                slotSpinner.setSelection(position);
            }
        }
    }
}
