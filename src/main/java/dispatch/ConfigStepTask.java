/*
 * Shows a hub found by the search on HostConfigFragment: the address goes into the edit field and
 * the status line. It touches views, so it has to run on the UI thread.
 */
package dispatch;

import pl.dorretia.isblemesh.fragments.HostConfigFragment;

/**
 * The search found the hub at address.
 */
public final class ConfigStepTask implements Runnable {

    public final HostConfigFragment fragment;
    public final String address;

    public ConfigStepTask(HostConfigFragment fragment, String address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public final void run() {
        fragment.hostAddrEdit.setText(address);
        fragment.statusText.setText("Znaleziono centralkę: " + address);
    }
}
