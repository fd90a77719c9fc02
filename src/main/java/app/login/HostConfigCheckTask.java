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
        HostConfigFragment fragment_ = fragment;
        String host_ = host;
        boolean proceed_ = proceed;
        // An empty host fails without a ping. This runs on a worker, and the result is posted to
        // the UI thread.
        boolean ok = (host_.isEmpty() || !fragment_.restClient.ping(host_)) ? false : true;
        fragment_.activity.runOnUiThread(new HostConfigResultTask(fragment_, ok, proceed_));
    }
}
