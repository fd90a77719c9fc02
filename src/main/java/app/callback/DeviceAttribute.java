/*
 * One value of a Device, tagged by a single bit. Two static tables translate between attribute
 * names and bits in both directions. DeviceLoader uses the bit-to-name table to rebuild attributes
 * from a stored mask, and Device.toPersistData sums the bits into that mask.
 */
package app.callback;

import java.util.TreeMap;

public final class DeviceAttribute {

    /**
     * Both maps must hold the same pairs. A name added to only one of them breaks the round trip
     * through the stored mask.
     */
    public static final TreeMap<String, Integer> attributeBitsByName = new TreeMap();
    public static final TreeMap<Integer, String> attributeNamesByBit = new TreeMap();
    public final int bit;
    public final Device device;
    public String text;

    static {

        attributeBitsByName.put("temperature", 1);
        attributeBitsByName.put("humidity", 2);
        attributeBitsByName.put("occupancy", 8);
        attributeBitsByName.put("contact", 16);
        attributeBitsByName.put("state_l1", 32);
        attributeBitsByName.put("state_l2", 64);

        attributeBitsByName.put("battery", 2048);
        attributeBitsByName.put("config_mode", 4096);
        attributeBitsByName.put("lastUpd", 32768);

        attributeNamesByBit.put(1, "temperature");
        attributeNamesByBit.put(2, "humidity");
        attributeNamesByBit.put(8, "occupancy");
        attributeNamesByBit.put(16, "contact");
        attributeNamesByBit.put(32, "state_l1");
        attributeNamesByBit.put(64, "state_l2");

        attributeNamesByBit.put(2048, "battery");
        attributeNamesByBit.put(4096, "config_mode");
        attributeNamesByBit.put(32768, "lastUpd");
    }

    public DeviceAttribute(Device device, int bit) {
        this.bit = bit;
        text = "";
        this.device = device;
    }

    /**
     * A kind missing from the table yields bit 0, which adds nothing to a stored mask and so is
     * not restored on load.
     */
    public DeviceAttribute(Device device, String kind, String text) {

        int bit = 0;
        Integer dbBit = attributeBitsByName.getOrDefault(kind, 0);
        if (dbBit != null && dbBit > 0) {
            this.bit = dbBit;
        } else {
            this.bit = bit;
        }

        this.text = text;
        this.device = device;
    }

    /**
     * Two attributes are equal when their bits and device addresses match. hashCode uses the same
     * two values, e.g. address 5 and bit 2 give 5 × 31 + 2 = 157.
     */
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object != null && DeviceAttribute.class == object.getClass()) {
            DeviceAttribute attribute = (DeviceAttribute) object;
            if (bit != attribute.bit) return false;
            return device.equals(attribute.device);
        }
        return false;
    }

    public final int hashCode() {
        return device.address * 31 + bit;
    }
}
