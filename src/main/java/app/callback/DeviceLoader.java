/*
 * Rebuilds a Device from one stored PersistDeviceData row and puts it into the DeviceStore under
 * its address. Any entry already stored under that address is replaced.
 */
package app.callback;

import java.util.function.Consumer;

import pl.dorretia.isblemesh.DeviceStore;
import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class DeviceLoader implements Consumer {

    public final DeviceStore store;

    public DeviceLoader(DeviceStore deviceStore) {
        store = deviceStore;
    }

    @Override
    public final void accept(Object object) {
        PersistDeviceData persistDeviceData = (PersistDeviceData) object;
        int addr = persistDeviceData.addr;
        String name = persistDeviceData.name;
        Device device = new Device(name, addr);
        // Each set bit of the stored mask becomes one attribute
        for (int i = 0; i < 16; i++) {
            int attr = persistDeviceData.attr;
            // Bits 0 to 15 are tested, which covers every bit in the attribute tables up to
            // lastUpd at 32768. For example, attr 3 yields temperature 1 and humidity 2.
            int bit = 1 << i;
            if ((attr & bit) > 0) {
                device.attributeMask |= bit;
                DeviceAttribute attribute = new DeviceAttribute(device, bit);
                String attributeName = (String) DeviceAttribute.attributeNamesByBit.get(bit);
                // Each rebuilt attribute is stored under its table name and starts with empty
                // text.
                device.attributes.put(attributeName, attribute);
            }
        }
        store.devices.put(persistDeviceData.addr, device);
    }
}
