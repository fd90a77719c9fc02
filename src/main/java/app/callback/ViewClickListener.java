/*
 * Forwards a click inside a device card to the card listener, together with the card's holder and
 * the id of the clicked view. That lets one listener tell which control on which card was used. A
 * null listener ignores the click.
 */
package app.callback;

import android.view.View;

import pl.dorretia.isblemesh.DeviceViewHolder;

public final class ViewClickListener implements View.OnClickListener {

    public final DeviceViewHolder holder;
    public final DeviceViewHolder.OnCardActionListener listener;

    public ViewClickListener(DeviceViewHolder deviceViewHolder, DeviceViewHolder.OnCardActionListener onCardActionListener) {
        holder = deviceViewHolder;
        listener = onCardActionListener;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            listener.onCardAction(holder, view.getId());
        }
    }
}
