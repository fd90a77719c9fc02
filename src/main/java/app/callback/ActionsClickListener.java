/*
 * Routes a click to one of two actions fixed at construction. Kind 0 starts a background
 * DeviceTask for an ActionsActivity. Any other kind opens AddDeviceActivity from a
 * DevicesSettingsActivity.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import base.BaseActivity;
import pl.dorretia.isblemesh.ActionsActivity;
import pl.dorretia.isblemesh.AddDeviceActivity;
import pl.dorretia.isblemesh.DevicesSettingsActivity;

public final class ActionsClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. target must be the activity type that branch casts to, or the
     * cast throws ClassCastException.
     */
    public final int kind;
    public final BaseActivity target;

    public ActionsClickListener(BaseActivity object, int click) {
        this.kind = click;
        target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ActionsActivity activity = (ActionsActivity) target;
                // DeviceTask with kind 0 and arg 0 queries slot 0 away from the UI thread and
                // later posts the spinner position back.
                new Thread(new DeviceTask(0, 0, activity)).start();
                break;
            }
            default: {
                DevicesSettingsActivity activity = (DevicesSettingsActivity) target;
                activity.startActivity(new Intent(activity, AddDeviceActivity.class));
                break;
            }
        }
    }
}
