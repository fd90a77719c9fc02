/*
 * Holds one shared in-memory map from host address to Device and fills each device's attributes as
 * values arrive by function name; it also declares the DAO contract used to persist devices.
 */
package pl.dorretia.isblemesh;

import android.util.Log;

import app.callback.Device;
import app.callback.DeviceAttribute;

import java.util.ArrayList;
import java.util.HashMap;

import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class DeviceStore {

    public static final DeviceStore INSTANCE = new DeviceStore();

    public final HashMap devices;

    public DeviceStore() {
        this.devices = new HashMap();
    }

    /**
     * Returns true when an existing attribute's text is replaced, false when a new attribute with
     * a non-zero bit is added, and null otherwise. Example: host 5 unknown, function with bit 4: a
     * device is created, bit 4 is set in attributeMask, the device is stored under 5 and false is
     * returned; repeating the call returns true. A new device is kept only once such an attribute
     * is added.
     */
    public final Boolean putValue(int hostAddr, String function, String text) {
        Boolean success = null; // function not found
        Device device = (Device) devices.get(hostAddr);
        if (device == null) {
            device = new Device(hostAddr);
        }
        if (device.attributes.containsKey(function)) {
            DeviceAttribute attribute = (DeviceAttribute) device.attributes.get(function);
            if (attribute != null) {
                attribute.text = text;
                success = true;
            }
        } else {
            DeviceAttribute attribute = new DeviceAttribute(device, function, text);
            if (attribute.bit == 0) { // invalid function
                Log.e("DeviceDataStore", "invalid function " + function);
            } else { // valid function
                device.attributeMask |= attribute.bit;
                device.attributes.put(function, attribute);
                success = false;
                if (!this.devices.containsValue(device))
                    this.devices.put(hostAddr, device);
            }
        }

        return success;
    }

    public interface DeviceDao {
        void deleteAll();

        void deleteByAddress(int addr);

        ArrayList getAll();

        void insert(PersistDeviceData data);

        void update(PersistDeviceData data);
    }
}
