/*
 * Checks a host off the UI thread. An empty host counts as unreachable without any request;
 * otherwise the REST client pings it. The outcome and the proceed flag go to the UI thread as a
 * HostConfigResultTask.
 */
package app.login;

import pl.dorretia.isblemesh.fragments.HostConfigFragment;

public final class HostConfigCheckTask implements Runnable {
    public final HostConfigFragment fragment;
    public final String host;
    public final boolean proceed;

    public HostConfigCheckTask(HostConfigFragment fragment, String host, boolean proceed) {
        this.fragment = fragment;
        this.host = host;
        this.proceed = proceed;
    }

    @Override
    public final void run() {
        boolean ok = !host.isEmpty() && fragment.restClient.ping(host);
        fragment.activity.runOnUiThread(new HostConfigResultTask(fragment, ok, proceed));
    }
}
