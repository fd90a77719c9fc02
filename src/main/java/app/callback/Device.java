/*
 * In-memory device identified by its address. It holds attributes keyed by name and turns them
 * into a PersistDeviceData row whose attr is the sum of the attribute bits.
 */
package app.callback;

import java.util.HashMap;

import pl.dorretia.isblemesh.model.PersistDeviceData;

public final class Device {

    public final int address;
    public final HashMap<String, DeviceAttribute> attributes;
    public int attributeMask;
    public String name;

    /**
     * Without a name, the decimal text of the address is used as the name, e.g. address 17 shows
     * as "17".
     */
    public Device(int addr) {
        attributes = new HashMap(3);
        address = addr;
        name = String.valueOf(addr);
    }

    public Device(String name, int addr) {
        attributes = new HashMap(3);
        address = addr;
        this.name = name;
    }

    public final PersistDeviceData toPersistData() {
        // The sum equals the bitwise mask only while no bit repeats. For example, temperature 1
        // and humidity 2 store 3, which DeviceLoader splits back into those two bits.
        return new PersistDeviceData(address, name, attributes.values().stream().mapToInt(new AttributeSumFunction()).sum());
    }

    /**
     * Identity is the address alone, so a renamed Device still matches its list entry and store
     * key. hashCode agrees with this.
     */
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj != null && Device.class == obj.getClass()) {
            Device other = (Device) obj;
            if (address != other.address) return false;
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return address;
    }

    public final String toString() {
        return name;
    }
}
