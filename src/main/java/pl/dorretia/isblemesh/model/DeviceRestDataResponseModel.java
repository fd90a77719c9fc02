package pl.dorretia.isblemesh.model;

import com.google.gson.internal.LinkedTreeMap;

/**
 * The answer of the hub's /data: one map per device.
 */
public final class DeviceRestDataResponseModel {
    public LinkedTreeMap[] deviceData;

    public LinkedTreeMap[] getDeviceData() {
        return deviceData;
    }
}
