package callback;

import android.view.ContextMenu;
import android.view.View;

import pl.dorretia.isblemesh.DeviceViewHolder;
import pl.dorretia.isblemesh.DevicesSettingsActivity;
import pl.dorretia.isblemesh.R;

/**
 * The device card's context menu, offered only where a menu listener is given.
 */
public final class ContextMenuListener implements View.OnCreateContextMenuListener {

    public final DeviceViewHolder holder;
    public final DeviceViewHolder.OnCardMenuListener listener;

    public ContextMenuListener(DeviceViewHolder holder, DeviceViewHolder.OnCardMenuListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (listener == null) return;
        DevicesSettingsActivity activity = (DevicesSettingsActivity) listener;
        // The menu acts on the card it was opened on.
        activity.selectedPosition = holder.getAdapterPosition();
        activity.getMenuInflater().inflate(R.menu.menu_device_context, menu);
    }
}
