/*
 * Runnable with two jobs selected by kind. Kind 6 calls the hub's /reset on port 1080 with the
 * stored login, then posts the result to DevicesSettingsActivity's UI thread as an
 * ErrorDialogTask. Any other kind redraws MainActivity's device list on the UI thread and posts
 * itself again through updateHandler every 60 seconds.
 */
package app.callback;

import java.util.concurrent.atomic.AtomicBoolean;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.DevicesSettingsActivity;
import pl.dorretia.isblemesh.MainActivity;

/**
 * kind 6 resets the hub to factory state; kind 7 refreshes the "minut temu" texts every minute.
 */
public final class DeviceListTask implements Runnable {

    public final int kind;
    public final Object target;

    public DeviceListTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                DevicesSettingsActivity activity = (DevicesSettingsActivity) target;
                DeviceRestClient client = activity.restClient;
                // The flag starts false and is set only by FlagCallback kind 1 when the reply is
                // "success". Its value is read right after httpGet returns and handed to
                // ErrorDialogTask.
                AtomicBoolean ok = new AtomicBoolean(false);
                client.httpGet("http://" + client.host + ":" + 1080 + "/reset", client.user, client.password,
                        3000, 3000, new FlagCallback(ok, 1));
                activity.runOnUiThread(new ErrorDialogTask(activity, ok.get(), 0));
                break;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                activity.runOnUiThread(activity.deviceAdapter::notifyDataSetChanged);
                // Re-posted only while it is the activity's current task; onPause clears it.
                if (activity.updateTask == this) {
                    activity.updateHandler.postDelayed(this, 60000L);
                }
                break;
            }
        }
    }
}
