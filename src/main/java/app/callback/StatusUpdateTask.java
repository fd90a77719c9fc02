/*
 * Runnable chosen by kind. Kind 7 runs ConnectionService.checkConnection again for the service
 * held by the MQTT connection's listener, so the link is reopened or closed to match the current
 * network. Any other kind runs UserLoginStatusUpdater in mode 0 for the login fragment.
 */
package app.callback;

import app.database.DeviceActionHandler;
import app.login.UserLoginStatusUpdater;
import pl.dorretia.isblemesh.ConnectionService;
import pl.dorretia.isblemesh.MqttConnection;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;

/**
 * kind 7: the MQTT connection was lost, so the connection rules are checked again; kind 8: the
 * login succeeded.
 */
public final class StatusUpdateTask implements Runnable {

    public final int kind;
    public final Object target;

    public StatusUpdateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                MqttConnection mqtt = (MqttConnection) target;
                if (mqtt.listener != null) {
                    // The listener is cast to DeviceActionHandler, since checkConnection installs
                    // one built around the service. Its target field is that service.
                    ConnectionService.checkConnection((ConnectionService) ((DeviceActionHandler) mqtt.listener).target);
                }
                break;
            }
            default:
                new UserLoginStatusUpdater((UserLoginFragment) target, 0).run();
                break;
        }
    }
}
