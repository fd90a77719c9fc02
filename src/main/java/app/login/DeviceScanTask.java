/*
 * TimerTask that fetches the REST client's current address list and compares it with
 * fragment.deviceIds. With no known list it calls fetchData. When the two lengths differ, it
 * requests data for just one address, the last current address that is not in the known list.
 */
package app.login;

import java.util.TimerTask;

import pl.dorretia.isblemesh.fragments.AddDevicesFragment;

public final class DeviceScanTask extends TimerTask {
    public final AddDevicesFragment fragment;

    public DeviceScanTask(AddDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AddDevicesFragment fragment_ = this.fragment;
        int[] currentIds = fragment_.restClient.fetchAddresses();
        if (fragment_.deviceIds == null || fragment_.deviceIds.length == 0) {
            fragment_.restClient.fetchData();
            return;
        }
        // Fetch data for the last listed address that is not known yet
        if (fragment_.deviceIds.length != currentIds.length) {
            // Scanning runs from the end. For example, with known [3, 5] and current [3, 5, 7, 9],
            // address 9 is checked first, is not known, so fetchDeviceData(9) runs and the method
            // returns.
            for (int i = currentIds.length - 1; i >= 0; i--) {
                int deviceId = currentIds[i];
                int[] knownIds = fragment_.deviceIds;
                int length = knownIds.length;
                boolean isNew = true;
                int j = 0;
                // Linear search: isNew stays true only if no entry of knownIds equals deviceId.
                while (true) {
                    if (j >= length) {
                        break;
                    } else if (knownIds[j] == deviceId) {
                        isNew = false;
                        break;
                    } else {
                        j++;
                    }
                }
                if (isNew) {
                    fragment_.restClient.fetchDeviceData(deviceId);
                    return;
                }
            }
        }
    }
}
