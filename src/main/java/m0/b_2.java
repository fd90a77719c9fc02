package m0;

import pl.dorretia.isblemesh.MainActivity;
import pl.dorretia.isblemesh.TcpClient;

/**
 * kind 6: a notice from the hub means device data changed, so /data is read again.
 */
public final class b_2 implements TcpClient.MessageListener {

    public final int kind;
    public final MainActivity activity;

    public b_2(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMessageReceived(String message) {
        activity.connectionConfig.fetchData();
    }
}
