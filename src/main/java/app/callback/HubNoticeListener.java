package app.callback;

import pl.dorretia.isblemesh.MainActivity;
import pl.dorretia.isblemesh.TcpClient;

/**
 * A notice from the hub means device data changed, so /data is read again.
 */
public final class HubNoticeListener implements TcpClient.MessageListener {

    public final MainActivity activity;

    public HubNoticeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessageReceived(String message) {
        activity.restClient.fetchData();
    }
}
