/*
 * Checks device-data rules against the process-wide DeviceStore singleton, whose map is emptied
 * before each test. The first test covers which attribute names putValue accepts and how it
 * reports new versus replaced values. The second covers how DeviceRestClient.handleDeviceData
 * routes incoming data to its update and new-device listeners.
 */
package pl.dorretia.isblemesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.callback.Device;
import pl.dorretia.isblemesh.model.DeviceRestDataModel;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataRulesTest {
    private final DeviceStore store = DeviceStore.INSTANCE;

    @Before
    public void emptyStore() {
        store.devices.clear();
    }

    /** DeviceStore.putValue: unknown attributes are refused, new ones added to the mask, known ones replaced. */
    @Test
    public void putValueKeepsOnlyKnownAttributes() {
        // An unknown name returns null and creates no device. A new attribute returns FALSE and a
        // replaced one returns TRUE, and the two accepted names leave a mask of 2049.
        assertNull(store.putValue(9, "colour", "red"));
        assertTrue(store.devices.isEmpty());
        assertEquals(Boolean.FALSE, store.putValue(9, "temperature", "20.0"));
        assertEquals(Boolean.FALSE, store.putValue(9, "battery", "3.0"));
        assertEquals(Boolean.TRUE, store.putValue(9, "temperature", "21.0"));
        Device device = (Device) store.devices.get(9);
        assertEquals(1 | 2048, device.attributeMask);
        assertEquals("21.0", device.attributes.get("temperature").text);
    }

    /** handleDeviceData: data without an address is dropped; listeners hear of new and known devices apart. */
    @Test
    public void handleDeviceDataTellsNewFromKnownDevices() {
        DeviceRestClient client = new DeviceRestClient();
        List<String> heard = new ArrayList<>();
        // The client holds its listeners weakly, so these lambdas stay in locals for the whole
        // test.
        DeviceRestClient.OnDeviceUpdateListener updates = (address, old) -> heard.add("update " + address + " " + old);
        DeviceRestClient.OnNewDeviceListener news = address -> heard.add("new " + address);
        client.updateListener = new WeakReference<>(updates);
        client.newDeviceListener = new WeakReference<>(news);

        DeviceRestDataModel noAddress = new DeviceRestDataModel();
        noAddress.put("temperature", "20.0");
        client.handleDeviceData(noAddress);
        DeviceRestDataModel data = new DeviceRestDataModel();
        // The address arrives as the double 4.0 and is reported to the listeners as the integer 4.
        data.put("address", 4.0);
        data.put("functions", "33");
        data.put("state_l1", "ON");
        client.handleDeviceData(data);
        client.handleDeviceData(data);

        // On the first message, update is heard with false before new. The repeated message gives
        // only an update with true, and functions is not stored as an attribute.
        assertEquals(List.of("update 4 false", "new 4", "update 4 true"), heard);
        assertFalse(((Device) store.devices.get(4)).attributes.containsKey("functions"));
    }
}
