/*
 * Holds the views of one device card and wires its clicks. The constructor looks up the name,
 * last-update and battery views and sizes the data and icon arrays to the requested field count.
 * It then attaches one shared click handler to the card and to each on/off button pair; the
 * adapter fills the views later.
 */
package pl.dorretia.isblemesh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.ContextMenuListener;
import app.callback.ViewClickListener;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView lastUpdateText;
    public TextView[] dataTexts;
    public ImageView[] iconViews;
    public ImageView batteryIcon;
    public ViewClickListener clickHandler;

    public interface OnCardActionListener {
        void onCardAction(DeviceViewHolder holder, int buttonId);
    }

    public interface OnCardMenuListener {}

    /**
     * fields and buttons must not exceed what the inflated layout holds. Only the first two of
     * each are looked up, so array entries past index 1 would stay null.
     */
    public DeviceViewHolder(View itemView, OnCardActionListener onClickListener, OnCardMenuListener contextListener, int fields, int buttons) {
        super(itemView);

        // The same handler instance serves the card and every wired button.
        clickHandler = new ViewClickListener(this, onClickListener);
        View card = itemView.findViewById(R.id.isbleDeviceCard);
        card.setOnClickListener(clickHandler);
        card.setOnCreateContextMenuListener(new ContextMenuListener(this, contextListener));

        nameText = itemView.findViewById(R.id.cardName);
        // This and batteryIcon may be null when the layout lacks the view; the adapter checks
        // before use.
        lastUpdateText = itemView.findViewById(R.id.lastUpdate);
        dataTexts = new TextView[fields];
        iconViews = new ImageView[fields];
        batteryIcon = itemView.findViewById(R.id.batteryIcon);

        if(buttons >= 1) {
            itemView.findViewById(R.id.onButton1).setOnClickListener(clickHandler);
            itemView.findViewById(R.id.offButton1).setOnClickListener(clickHandler);
        }
        if(buttons >= 2) {
            itemView.findViewById(R.id.onButton2).setOnClickListener(clickHandler);
            itemView.findViewById(R.id.offButton2).setOnClickListener(clickHandler);
        }

        if (fields >= 1) {
            dataTexts[0] = itemView.findViewById(R.id.cardData1);
            iconViews[0] = itemView.findViewById(R.id.cardIcon1);
        }
        if (fields >= 2) {
            dataTexts[1] = itemView.findViewById(R.id.cardData2);
            iconViews[1] = itemView.findViewById(R.id.cardIcon2);
        }
    }
}
