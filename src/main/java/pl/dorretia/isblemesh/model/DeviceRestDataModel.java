package pl.dorretia.isblemesh.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One device's data as sent by the hub: the address as a number, every other attribute as text.
 */
public final class DeviceRestDataModel extends HashMap<String, Object> {

    public DeviceRestDataModel() {
    }

    public DeviceRestDataModel(Map<String, Object> data) {
        super(data);
    }

    /**
     * The device address, or -1 when the data holds none.
     */
    public int getAddress() {
        Object address = super.get("address");
        return address instanceof Number ? ((Number) address).intValue() : -1;
    }

    @Override
    public String get(Object key) {
        Object value = super.get(key);
        return value == null ? null : value.toString();
    }
}
