package hub;

import java.util.Map;

/**
 * Tests' access to the hub stand-in's state: one hub per test class, back to its first state
 * before each test.
 */
public final class HubFixture {
    public static HubStandIn start(String host) throws Exception {
        return HubStandIn.start(host, 1080, 1081, 1883, HubStandIn.DEFAULT_HUB_ID);
    }

    public static void fresh(HubStandIn hub) {
        hub.reset();
        hub.setCredentials("admin", "IsblePassword");
        hub.setPairing(false);
    }

    /** The hub's account, as if it had been changed earlier. */
    public static void account(HubStandIn hub, String login, String password) {
        hub.setCredentials(login, password);
    }

    /** A device that joined the hub earlier. */
    public static void joined(HubStandIn hub, int address, Map<String, String> readings) {
        hub.setPairing(true);
        hub.join(address, readings);
        hub.setPairing(false);
    }
}
