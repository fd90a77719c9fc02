/*
 * Sends one command for the activity's device address through its REST client, carrying the slot
 * and value with the first flag true. DeviceTask's slot query differs: it passes false and value
 * 0.
 */
package app.callback;

import pl.dorretia.isblemesh.ActionsActivity;

public final class ActionsCommandRunnable implements Runnable {

    public final ActionsActivity activity;
    public final int slot;
    public final int value;

    public ActionsCommandRunnable(ActionsActivity activity, int slot, int value) {
        this.activity = activity;
        this.slot = slot;
        this.value = value;
    }

    @Override
    public final void run() {
        activity.restClient.sendCommand(true, activity.address, 16384, slot, value);
    }
}
