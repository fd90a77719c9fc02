package app.callback;

import java.util.concurrent.atomic.AtomicBoolean;

import pl.dorretia.isblemesh.DeviceRestClient;

/**
 * kind 0 (ping) sets the flag on any reply; kind 1 only on "success".
 */
public final class FlagCallback implements DeviceRestClient.OnResponseListener {

    public final AtomicBoolean flag;
    public final int kind;

    public FlagCallback(AtomicBoolean flag, int kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void onResponse(String response) {
        flag.set(kind == 0 || "success".equals(response));
    }
}
