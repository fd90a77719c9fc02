/*
 * Talks to a hub over plain HTTP on port 1080 and feeds the parsed results into the shared
 * DeviceStore. Every request goes through httpGet, which runs on the caller's thread and lets one
 * request through at a time via busy. It hands the first line of a 200 or 201 body to a listener
 * before returning, which is why fetchAddresses, fetchDeviceId and ping can read their result
 * holders right after the call. Every fetch and command returns without a request while host is
 * null or empty. Device records go through handleDeviceData, which updates the store and notifies
 * the weakly held listeners.
 */
package pl.dorretia.isblemesh;

import android.util.Log;

import app.callback.FlagCallback;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import app.database.CallbackHandler;
import app.database.DeviceActionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import pl.dorretia.isblemesh.model.DeviceRestDataModel;
import pl.dorretia.isblemesh.model.DeviceRestDataResponseModel;

public final class DeviceRestClient {
    public final DeviceStore store = DeviceStore.INSTANCE;
    public String user, password, host;
    /**
     * Held weakly, so the registered listener can be collected; each use checks for a cleared
     * reference.
     */
    public WeakReference<OnDeviceUpdateListener> updateListener;
    public WeakReference<OnNewDeviceListener> newDeviceListener;
    /**
     * Set for the length of one httpGet; a call arriving meanwhile is dropped, not queued.
     */
    public volatile boolean busy = false;
    public static final DeviceRestClient instance = new DeviceRestClient();

    public static DeviceRestClient getInstance() {
        return instance;
    }

    public interface OnDeviceUpdateListener
    {
        void onDeviceUpdated(int address, boolean knownDevice);
    }
    public interface OnNewDeviceListener {
        void onNewDevice(int address);
    }

    public interface OnResponseListener {
        void onResponse(String response);
    }

    /**
     * Writes each key of one device record into the store and reports the change. Example: a
     * record with address 5 and keys temp and battery stores two values. If either putValue
     * returns true, the device counts as known; if both return null, nothing is reported. A
     * negative address drops the record.
     */
    public void handleDeviceData(DeviceRestDataModel data) {
        Log.d("localDataListener", data.toString());
        int address = data.getAddress();
        if(address < 0)
            return;
        boolean knownDevice = false;
        boolean newDataPresent = false;
        for(String key : data.keySet()) {
            // address identifies the record and functions is skipped, so neither is stored as a
            // value.
            if(key.equals("address") || key.equals("functions"))
                continue;
            Boolean replaced = store.putValue(address, key, data.get(key));
            // A null result is not counted as new data and leaves knownDevice unchanged.
            if(replaced == null)
                continue;
            knownDevice |= replaced;
            newDataPresent = true;
        }

        if(!newDataPresent)
            return;

        if(updateListener != null) {
            OnDeviceUpdateListener listener = updateListener.get();
            if (listener != null)
                listener.onDeviceUpdated(address, knownDevice);
        }

        // Fires after the update listener, only for records where no stored key returned true.
        if (!knownDevice) {
            Log.d("localDataListener", "newDevice");
            if(newDeviceListener != null) {
                OnNewDeviceListener listener = newDeviceListener.get();
                if(listener != null)
                        listener.onNewDevice(address);
            }
        }
    }

    /**
     * Blocks the calling thread, with both timeouts in milliseconds, and calls listener, if given,
     * before returning. On a busy client, a failure or any code other than 200 or 201, the
     * listener is not called.
     */
    public void httpGet(String urlStr, String user, String password, int connectTimeout, int readTimeout, OnResponseListener listener) {
            if(busy) {
                Log.d("localDataListener", "http client busy");
                return;
            }
            busy = true;

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                // Credentials are sent as HTTP Basic only when both are non-null; ping passes
                // nulls to send none.
                if(user != null && password != null) {
                    String credentials = user + ":" + password;
                    String encoded = new String(java.util.Base64.getEncoder().encode(credentials.getBytes()));
                    conn.setRequestProperty("Authorization", "Basic " + encoded);
                }
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setRequestMethod("GET");

                conn.connect();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                    if(listener != null) {
                        try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {
                            // Only the first line is passed on; readLine gives null for an empty
                            // body, which fetchData's listener ignores.
                            listener.onResponse(br.readLine());
                        }
                    }
                } else {
                    Log.d("localDataListener", "connect error " + responseCode);
                }
            } catch (java.net.ConnectException e) {
                String msg = e.getMessage();
                // An unreachable host is logged briefly; other connect errors print a stack trace.
                if(msg != null && msg.startsWith("Failed to connect to")) {
                    Log.d("localDataListener", msg);
                }
                else
                    e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                busy = false;
                // Released on every path, also when connecting or reading throws.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    public int[] fetchAddresses() {
        if (host == null || host.isEmpty())
            return null;

        // The result is read from this one-element holder after httpGet returns, so it still holds
        // the empty array if no response reached the handler. A missing host instead returns null,
        // so callers see both cases.
        int[][] addresses = {new int[0]};
        CallbackHandler handler = new CallbackHandler(1, addresses);
        httpGet("http://" + host + ":" + 1080 + "/devAddresses", user, password, 3000, 3000, handler);
        return addresses[0];
    }

    public String fetchDeviceId(String user, String password)
    {
        if (host == null || host.isEmpty())
            return "";
        // Stays empty when no response reaches the handler, matching the value returned when no
        // host is set.
        AtomicReference<String> deviceId = new AtomicReference<>("");
        DeviceActionHandler handler = new DeviceActionHandler(3, deviceId);
        String address = "http://" + host + ":" + 1080 + "/id";
        httpGet(address, user, password, 3000, 3000, handler);
        return deviceId.get();
    }

    public void fetchData() {
        if (host == null || host.isEmpty())
            return;
        String address = "http://" + host + ":" + 1080 + "/data";
        // The body is parsed as one JSON object whose device data array holds one map per device,
        // and each map is run through handleDeviceData. An exception while parsing or handling is
        // logged, and the remaining entries of the array are skipped.
        httpGet(address, user, password, 3000, 3000, content -> {
                    if (content == null)
                        return;

                    Gson gson = new Gson();
                    try {
                        DeviceRestDataResponseModel model = gson.fromJson(content, DeviceRestDataResponseModel.class);
                        LinkedTreeMap[] deviceData = model != null ? model.getDeviceData() : null;
                        if (deviceData != null) {
                            for (LinkedTreeMap data : deviceData) {
                                handleDeviceData(new DeviceRestDataModel(data));
                            }
                        }
                    } catch (Exception e) {
                        Log.d("localDataListener", "json exception on: " + content);
                        e.printStackTrace();
                    }
                }
        );
    }

    public void fetchDeviceData(int address)
    {
        if (host == null || host.isEmpty())
            return;
        String urlStr = "http://" + host + ":" + 1080 + "/data?address=" + address;
    // Unlike fetchData, the response goes to a CallbackHandler that is given this client.
    httpGet(urlStr, user, password, 3000, 3000, new CallbackHandler(2, this));
    }

    public void sendCommand(boolean set, int address, int function, int value, int value2)
    {
        if (host == null || host.isEmpty())
            return;
        String urlStr = set ? "/set" : "/get";
        urlStr = "http://" + host + ":" + 1080 + urlStr +
                "?address=" + address + "&function=" + function + "&value=" + value + "&value2=" + value2;
        httpGet(urlStr, user, password, 3000, 3000, null);
    }

    public boolean ping(String ip) {
        AtomicBoolean answered = new AtomicBoolean(false);
        // Uses short 500 ms timeouts and no credentials. The result stays false when no 200 or 201
        // response reaches the callback, including when another request holds busy.
        httpGet("http://" + ip + ":1080", null, null, 500, 500, new FlagCallback(answered, 0));
        return answered.get();
    }
}
