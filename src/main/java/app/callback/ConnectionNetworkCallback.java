/*
 * Keeps a ConnectionService's view of connectivity current: which cellular and Wi-Fi networks are
 * up, the site-local IPv4 address and whether the Wi-Fi SSID is a saved home name. Each callback
 * writes those fields on the service and calls ConnectionService.checkConnection only when one of
 * them changed. onCapabilitiesChanged passes a change flag through both helpers so an earlier true
 * is kept, and onLost clears the fields of the network that went away. Networks are matched by
 * their toString() text.
 */
package app.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.util.Log;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pl.dorretia.isblemesh.ConnectionService;

public final class ConnectionNetworkCallback extends ConnectivityManager.NetworkCallback {

    public final ConnectionService service;

    public ConnectionNetworkCallback(ConnectionService connectionService) {
        // Flag 1 includes location info, so the Wi-Fi SSID is available
        super(FLAG_INCLUDE_LOCATION_INFO);
        service = connectionService;
    }

    /**
     * service.cellularNetwork holds the cellular network's toString(); returns true when it changes,
     * otherwise passes state through.
     */
    private boolean onNetworkAvailable(Network network, String networkName, boolean state) {
        // The first report of a cellular network, or a switch to a different one, counts as a
        // change.
        if (!networkName.equals(service.cellularNetwork)) {
                service.cellularNetwork = networkName;
                return true;
        }

        return state;
    }

    /**
     * service.wifiNetwork holds the Wi-Fi network's toString(). The local address comes from the
     * network passed in.
     */
    private boolean onWifiAvailable(NetworkCapabilities networkCapabilities, Network network, String networkName, boolean state) {

        // Starts from the caller's flag, so a cellular change found earlier still triggers a
        // check.
        boolean stateUpd = state;

        // Wi-Fi appearing after being absent counts as a change even if every other field matches.
        if (!service.hasWifi) {
            stateUpd = true;
        }

        service.hasWifi = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
        Iterator<LinkAddress> iterator = linkProperties.getLinkAddresses().iterator();

        // First site-local IPv4 address of that network
        String address = "";
        // When no matching address exists the empty string is kept, which still differs from the
        // null set by onLost and so counts as a change.
        while (iterator.hasNext()) {
            InetAddress inetAddress = iterator.next().getAddress();
            // A four-byte address is IPv4, and isSiteLocalAddress accepts the private 10/8,
            // 172.16/12 and 192.168/16 ranges.
            if (inetAddress.getAddress().length == 4 && inetAddress.isSiteLocalAddress()) {
                address = inetAddress.getHostAddress();
                break;
            }
        }

        if (!address.equals(service.localAddress)) {
            service.localAddress = address;
            stateUpd = true;
        }

        if (!networkName.equals(service.wifiNetwork)) {
            service.wifiNetwork = networkName;
            stateUpd = true;
        }

        // Android reports a readable SSID inside double quotes, so a quoted Home becomes Home and
        // can match the names stored under HomeSsidNames.
        String ssid = ((WifiInfo) networkCapabilities.getTransportInfo()).getSSID();
        ssid = ssid.replace("\"", "");

        Set<String> homeSsidNames = service.prefs.getStringSet("HomeSsidNames", new HashSet<String>());

        // 0 means no home names are saved or the SSID is empty, 1 means the SSID is a home name
        // and 2 means another network. For example, with {Home} saved, SSID Home gives 1 and Cafe
        // gives 2.
        int wifiState = 0;
        if (!homeSsidNames.isEmpty() && !ssid.isEmpty()) {
            if (homeSsidNames.contains(ssid)) wifiState = 1;
            else wifiState = 2;
        }

        if (wifiState != service.wifiState) {
            service.wifiState = wifiState;
            stateUpd = true;
        }

        return stateUpd;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        boolean serviceConnCheckNeeded = false;

        // Cellular is handled before Wi-Fi, and a network reporting both transports runs both
        // branches under one flag.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

            if (!service.hasCellular) {
                serviceConnCheckNeeded = true;
            }

            service.hasCellular = true;
            serviceConnCheckNeeded = onNetworkAvailable(network, network.toString(), serviceConnCheckNeeded);
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            serviceConnCheckNeeded = onWifiAvailable(networkCapabilities, network, network.toString(), serviceConnCheckNeeded);
        }

        // A single checkConnection call covers changes from both branches.
        if (serviceConnCheckNeeded) {
            ConnectionService.checkConnection(service);
        }
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);

        boolean serviceConnCheckNeeded = false;

        String networkName = network.toString();

        Log.d("ConnectionService", "onLost " + networkName);

        // The Wi-Fi name is compared first, so a network matching it is never also treated as
        // cellular.
        if (networkName.equals(service.wifiNetwork)) {
            // A check is requested only if the network was marked present, so a repeated loss
            // stays silent.
            serviceConnCheckNeeded = service.hasWifi;
            service.hasWifi = false;
            service.wifiState = 0;
            service.localAddress = null;

        }  else if (networkName.equals(service.cellularNetwork)) {
            serviceConnCheckNeeded = service.hasCellular;
            service.hasCellular = false;
        }

        if (serviceConnCheckNeeded) {
            ConnectionService.checkConnection(service);
        }
    }
}
