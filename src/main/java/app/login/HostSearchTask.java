/*
 * Runnable with two modes. Mode 0 finds the phone's Wi-Fi IPv4 address and probes addresses .0 to
 * .255 of the same /24 range, posting a DeviceTask per index. The first address that answers the
 * probe and also passes the REST client's ping is taken as the hub, which is then sent to the UI
 * thread as a ConfigStepTask while fragment.searchThread is cleared. When no hub is found it posts
 * StepTask 7. An interrupted searchThread stops the loop and posts mode 1, which writes a
 * cancellation notice into statusText.
 */
package app.login;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

import app.callback.DeviceTask;
import app.callback.StepTask;
import dispatch.ConfigStepTask;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;

public final class HostSearchTask implements Runnable {
    public final int mode;
    public final HostConfigFragment fragment;

    public HostSearchTask(HostConfigFragment fragment, int type) {
        this.mode = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                WifiManager wifi = (WifiManager ) fragment.activity.getSystemService(Context.WIFI_SERVICE);
                int addr = wifi.getConnectionInfo().getIpAddress();
                if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                    addr = Integer.reverseBytes(addr);
                }
                byte[] b = BigInteger.valueOf(addr).toByteArray();
                // localAddr stays null when getByAddress rejects the byte count, as it does for 0
                // with no connection. The sweep is then skipped and StepTask 7 follows.
                String localAddr = null;
                try {
                    localAddr = InetAddress.getByAddress(b).getHostAddress();
                } catch (UnknownHostException e) {
                }
                String result = "";
                if (localAddr != null && !localAddr.isEmpty()) {
                    // Probe every address of the local /24 subnet for the hub
                    try {
                        // The probes are tied to the interface that owns the local address, so
                        // they go out over Wi-Fi.
                        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(
                                InetAddress.getByName(localAddr));
                        for (int i = 0; i <= 255; ++i) {
                            // isInterrupted reads searchThread's flag without clearing it.
                            // Interrupting that thread is what cancels the sweep at the next
                            // index.
                            if (fragment.searchThread.isInterrupted()) {
                                fragment.activity.runOnUiThread(
                                        new HostSearchTask(fragment, 1));
                                return;
                            }
                            fragment.activity.runOnUiThread(
                                    new DeviceTask(i, 2, fragment));
                            String addrToPing = localAddr.substring(0, localAddr.lastIndexOf('.') + 1) + i;
                            InetAddress addr_to_ping = InetAddress.getByName(addrToPing);
                            // Uses a TTL of 10 and a 50 ms timeout, so each silent address costs
                            // up to about 50 ms.
                            if (addr_to_ping.isReachable(networkInterface, 10, 50)) {
                                Log.d("HostConfigFragment", addr_to_ping.getHostAddress());
                                // A reachable address that fails the REST ping does not end the
                                // loop; the sweep goes on.
                                if (fragment.restClient.ping(addrToPing)) {
                                    result = addrToPing;
                                    break;
                                }
                            } else continue;
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // An IOException also ends here with an empty result.
                if (result.isEmpty()) {
                    fragment.activity.runOnUiThread(new StepTask(7, fragment));
                } else {
                    Log.d("HostConfigFragment", "hub fount at " + result);
                    fragment.activity.runOnUiThread(
                            new ConfigStepTask(fragment, result));
                    // searchThread is cleared only when a hub is found.
                    fragment.searchThread = null;
                }
                break;
            // Any mode other than 0 lands here. statusText may be null, in which case nothing is
            // shown.
            default:
                TextView statusText = fragment.statusText;
                if (statusText != null) {
                    statusText.setText("Wyszukiwanie anulowane");
                }
                return;
        }
    }
}
