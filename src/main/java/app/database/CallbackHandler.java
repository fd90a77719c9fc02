package app.database;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.fragments.HomeSsidFragment;
import pl.dorretia.isblemesh.model.DeviceRestDataModel;

/**
 * Which callback is used decides the payload's type: a String for a, a HomeSsidFragment for b, and
 * for onResponse one chosen by kind.
 */
public final class CallbackHandler implements l.a_2, DeviceRestClient.OnResponseListener, androidx.activity.result.b_2 {
    public final int kind;
    public final Object payload;

    public CallbackHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // l.a_2
    public final Object a(d1.f_2 value) {
        ((d1.b_2) value).c((String) this.payload);
        return null;
    }

    @Override // androidx.activity.result.b_2
    public final void b(Object result) {
        HomeSsidFragment homeSsidFragment = (HomeSsidFragment) this.payload;
        Map map = (Map) result;
        int flags = HomeSsidFragment.DEFAULT_FLAGS;
        // Fails fast with NullPointerException if the payload is null.
        homeSsidFragment.getClass();
        Boolean fallback = Boolean.FALSE;
        // A missing key counts as not granted. The null check also covers a map that holds null
        // for the key.
        Boolean granted = (Boolean) map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", fallback);
        if (granted != null && granted.booleanValue()) {
            Log.d("HomeSsidFragment", "location fine");
            homeSsidFragment.updateSsid();
            return;
        }
        Log.d("HomeSsidFragment", "location not granted");
    }

    @Override // pl.dorretia.isblemesh.DeviceRestClient.OnResponseListener
    public final void onResponse(String response) {
        switch (this.kind) {
            case 1:
                ((int[][]) this.payload)[0] = (int[]) new t3.h_2().a(int[].class, response);
                return;
            case 2:
                ((DeviceRestClient) this.payload).getClass();
                DeviceRestDataModel deviceRestDataModel = (DeviceRestDataModel) new t3.h_2().a(DeviceRestDataModel.class, response);
                // A null result is dropped without notifying the client.
                if (deviceRestDataModel != null) {
                    ((DeviceRestClient) this.payload).handleDeviceData(deviceRestDataModel);
                    return;
                }
                return;
            default:
                ((AtomicReference) this.payload).set(response);
                return;
        }
    }
}
