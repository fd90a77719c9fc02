/*
 * Receives each address from DeviceRestClient's new-device callback and passes it to a DeviceTask
 * with mode 1 through runOnUiThread, which runs the task at once when already on the UI thread and
 * otherwise posts it there.
 */
package app.login;

import app.callback.DeviceTask;
import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class AddDevicesScanListener implements DeviceRestClient.OnNewDeviceListener {
    public final AddDevicesFragment fragment;

    public AddDevicesScanListener(AddDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNewDevice(int deviceAddress) {
        fragment.activity.runOnUiThread(
                new DeviceTask(deviceAddress, 1, fragment));
    }
}
