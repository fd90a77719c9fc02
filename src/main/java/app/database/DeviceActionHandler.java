/*
 * Lets one object serve as several listeners, with type and target deciding the behaviour. apply
 * ends a Room transaction. onResponse stores a REST reply either as raw text or as a success flag.
 * onCardAction turns taps on a device card's on and off buttons into a background switch task.
 */
package app.database;

import androidx.arch.core.util.Function;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import app.callback.DeviceSwitchTask;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import pl.dorretia.isblemesh.DeviceAdapter;
import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.DeviceViewHolder;
import pl.dorretia.isblemesh.MainActivity;
import pl.dorretia.isblemesh.MqttConnection;
import pl.dorretia.isblemesh.R;

public final class DeviceActionHandler implements Function<Object, Object>, MqttConnection.ConnectionListener, DeviceRestClient.OnResponseListener, DeviceViewHolder.OnCardActionListener {
    public final int type;
    public final Object target;

    public DeviceActionHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * The argument is ignored; the target must be the RoomDatabase whose transaction is closed,
     * and the result is always null.
     */
    @Override // androidx.arch.core.util.Function
    public final Object apply(Object value) {
        ((RoomDatabase) this.target).endTransaction();
        return null;
    }

    @Override // pl.dorretia.isblemesh.DeviceRestClient.OnResponseListener
    public final void onResponse(String response) {
        switch (this.type) {
            case 3:
                ((AtomicReference) this.target).set(response);
                return;
            // The flag becomes true only for the exact text "success"; a null response throws
            // NullPointerException.
            default:
                ((AtomicBoolean) this.target).set(response.equals("success"));
                return;
        }
    }

    @Override // pl.dorretia.isblemesh.DeviceViewHolder.OnCardActionListener
    public final void onCardAction(DeviceViewHolder deviceViewHolder, int viewId) {
        MainActivity mainActivity = (MainActivity) this.target;
        // With no devices listed there is nothing to switch.
        if (mainActivity.deviceAdapter.items.isEmpty()) {
            return;
        }
        DeviceAdapter adapter = mainActivity.deviceAdapter;
        int position = deviceViewHolder.getAdapterPosition();
        // A card that is being rebound has no position yet; the tap is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The adapter position indexes the same items list, so the card's device address is read
        // at tap time.
        int address = adapter.items.get(position).address;
        // 32 addresses the first output, 64 the second
        int outputMask = 64;
        // For example, offButton2 keeps mask 64 and turnOn false, while onButton1 gives 32 and
        // true; any other view id returns early.
        boolean turnOn = false;
        if (viewId == R.id.onButton1) {
            outputMask = 32;
            turnOn = true;
        } else if (viewId == R.id.offButton1) {
            outputMask = 32;
        } else if (viewId == R.id.onButton2) {
            turnOn = true;
        } else if (viewId != R.id.offButton2) {
            return;
        }
        // Only one switch thread is tracked: the old one gets an interrupt request, is not waited
        // for, and is then replaced in the field.
        Thread thread = mainActivity.updateThread;
        if (thread != null && thread.isAlive()) {
            mainActivity.updateThread.interrupt();
        }
        Thread updateThread = new Thread(new DeviceSwitchTask(mainActivity, address, outputMask, turnOn));
        mainActivity.updateThread = updateThread;
        updateThread.start();
    }
}
