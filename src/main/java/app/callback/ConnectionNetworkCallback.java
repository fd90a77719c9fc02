package app.callback;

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

/**
 * Tracks cellular and Wi-Fi state in the service and calls checkConnection only when something it
 * tracks changes.
 */
public final class ConnectionNetworkCallback extends ConnectivityManager.NetworkCallback {

    public final ConnectionService service;

    public ConnectionNetworkCallback(ConnectionService connectionservice) {
        // Flag 1 includes location info, so the Wi-Fi SSID is available
        super(1);
        service = connectionservice;
    }

    /**
     * service.password holds the cellular network's toString(); returns true when it changes,
     * otherwise passes state through.
     */
    private boolean onNetworkAvailable(Network network, String networkName, boolean state) {
        if (!networkName.equals(service.password)) {
                service.password = networkName;
                return true;
        }

        return state;
    }

    /**
     * service.userName holds the Wi-Fi network's toString(). The local address comes from the
     * network passed in.
     */
    private boolean onWifiAvailable(NetworkCapabilities networkcapabilities, Network network, String networkName, boolean state) {

        boolean stateUpd = state;

        if (!service.hasWifi) {
            stateUpd = true;
        }

        service.hasWifi = true;
        ConnectivityManager connectivitymanager = (ConnectivityManager) service.getSystemService("connectivity");
        LinkProperties linkproperties = connectivitymanager.getLinkProperties(network);
        Iterator<LinkAddress> iterator = linkproperties.getLinkAddresses().iterator();

        // First site-local IPv4 address of that network
        String address = "";
        while (iterator.hasNext()) {
            InetAddress inetaddress = iterator.next().getAddress();
            // Length 4 keeps only IPv4; no match leaves the address empty.
            if (inetaddress.getAddress().length == 4 && inetaddress.isSiteLocalAddress()) {
                address = inetaddress.getHostAddress();
                break;
            }
        }

        if (!address.equals(service.localAddress)) {
            service.localAddress = address;
            stateUpd = true;
        }

        if (!networkName.equals(service.userName)) {
            service.userName = networkName;
            stateUpd = true;
        }

        String ssid = ((WifiInfo) networkcapabilities.getTransportInfo()).getSSID();
        // getSSID() wraps decodable names in quotes; they are stripped before comparing with the
        // stored home names.
        ssid = ssid.replace("\"", "");

        Set<String> homeSsidNames = service.prefs.getStringSet("HomeSsidNames", new HashSet<String>());

        // 0 when no home names are stored or the SSID is empty, 1 for a home SSID, 2 for any
        // other.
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
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkcapabilities) {
        super.onCapabilitiesChanged(network, networkcapabilities);

        boolean serviceConnCheckNeeded = false;

        // Transport 0 is cellular and 1 is Wi-Fi; a network with both updates both.
        if (networkcapabilities.hasTransport(0)) {

            if (!service.hasCellular) {
                serviceConnCheckNeeded = true;
            }

            service.hasCellular = true;
            serviceConnCheckNeeded = onNetworkAvailable(network, network.toString(), serviceConnCheckNeeded);
        }

        if (networkcapabilities.hasTransport(1)) {
            serviceConnCheckNeeded = onWifiAvailable(networkcapabilities, network, network.toString(), serviceConnCheckNeeded);
        }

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

        // Lost networks are matched by toString() against the stored names; a check follows only
        // if that transport was marked present.
        if (networkName.equals(service.userName)) {
            serviceConnCheckNeeded = service.hasWifi;
            service.hasWifi = false;
            service.wifiState = 0;
            service.localAddress = null;

        }  else if (networkName.equals(service.password)) {
            serviceConnCheckNeeded = service.hasCellular;
            service.hasCellular = false;
        }

        if (serviceConnCheckNeeded) {
            ConnectionService.checkConnection(service);
        }
    }
}
