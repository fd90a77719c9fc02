/*
 * Runnable whose mode picks the work. Mode 0 stores the REST client's current address list in
 * fragment.deviceIds, and any other mode enables the host activity's next button.
 */
package app.login;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class AddDevicesScanTask implements Runnable {
    public final int mode;
    public final AddDevicesFragment fragment;

    public AddDevicesScanTask(AddDevicesFragment fragment, int type) {
        this.mode = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                fragment.deviceIds = fragment.restClient.fetchAddresses();
                return;
            // The cast throws ClassCastException unless the host is a ConfigCreatorActivity, and
            // since this touches a view the task must run on the UI thread.
            default:
                ((ConfigCreatorActivity) fragment.activity).nextButton.setEnabled(true);
                return;
        }
    }
}
