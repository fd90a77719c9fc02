/*
 * Lets one object act as three kinds of callback, each of which reads the shared payload field
 * cast to the type that callback needs. apply runs a SQL string on a database. onActivityResult
 * reacts to a fine-location permission result. onResponse handles a REST reply in a way chosen by
 * kind. The creator must match the payload to the callback it registers, or the cast fails with
 * ClassCastException when the callback fires.
 */
package app.database;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.fragments.HomeSsidFragment;
import pl.dorretia.isblemesh.model.DeviceRestDataModel;

/**
 * Which callback is used decides the payload's type: a String for apply, a HomeSsidFragment for onActivityResult, and
 * for onResponse one chosen by kind.
 */
public final class CallbackHandler implements Function<Object, Object>, DeviceRestClient.OnResponseListener, ActivityResultCallback<Map<String, Boolean>> {
    /**
     * kind only affects onResponse: 1 fills an int array holder, 2 passes parsed device data to a
     * DeviceRestClient, and any other value stores the raw text.
     */
    public final int kind;
    public final Object payload;

    public CallbackHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The argument must be a SupportSQLiteDatabase and the payload the SQL to run; the result is
     * always null.
     */
    @Override // androidx.arch.core.util.Function
    public final Object apply(Object value) {
        ((SupportSQLiteDatabase) value).execSQL((String) this.payload);
        return null;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Map<String, Boolean> result) {
        HomeSsidFragment homeSsidFragment = (HomeSsidFragment) this.payload;
        homeSsidFragment.getClass();
        // A missing key counts as not granted, and the null check also covers a map that holds an
        // explicit null value.
        Boolean granted = result.getOrDefault("android.permission.ACCESS_FINE_LOCATION", Boolean.FALSE);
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
            // The payload is a one-slot int[][] used as an out-parameter, so the caller reads slot
            // 0 after the response arrives.
            case 1:
                ((int[][]) this.payload)[0] = new Gson().fromJson(response, int[].class);
                return;
            case 2:
                ((DeviceRestClient) this.payload).getClass();
                DeviceRestDataModel deviceRestDataModel = new Gson().fromJson(response, DeviceRestDataModel.class);
                // Gson returns null for empty input, so an empty reply is dropped and nothing
                // reaches the client.
                if (deviceRestDataModel != null) {
                    ((DeviceRestClient) this.payload).handleDeviceData(deviceRestDataModel);
                    return;
                }
                return;
            // Kinds 0, 3 and above land here and need an AtomicReference payload.
            default:
                ((AtomicReference) this.payload).set(response);
                return;
        }
    }
}
