package dispatch;

import pl.dorretia.isblemesh.fragments.HostConfigFragment;

/**
 * kind 5: the search found the hub at address.
 */
public final class ConfigStepTask implements Runnable {

    public final int kind;
    public final HostConfigFragment fragment;
    public final String address;

    public ConfigStepTask(int kind, HostConfigFragment fragment, String address) {
        this.kind = kind;
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public final void run() {
        fragment.hostAddrEdit.setText(address);
        fragment.statusText.setText("Znaleziono centralkę: " + address);
    }
}
