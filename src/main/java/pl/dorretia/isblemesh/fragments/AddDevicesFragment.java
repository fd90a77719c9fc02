/*
 * Runs the device-adding screen: while it is resumed it registers its scan listener with the
 * shared REST client and starts the scan tasks, and when paused it stops scanning and unregisters.
 * setScanning starts or stops a Timer that runs DeviceScanTask every five seconds. A null
 * scanTimer means no periodic scan is running; onPause and setScanning keep that true by nulling
 * the field after each cancel.
 */
package pl.dorretia.isblemesh.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import actions.ButtonClickListener;

import app.callback.ErrorDialogTask;

import app.login.AddDevicesScanListener;
import app.login.AddDevicesScanTask;
import app.login.DeviceScanTask;

import java.lang.ref.WeakReference;
import java.util.Timer;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.R;

public class AddDevicesFragment extends Fragment {

    public static final int INITIAL_STATE = 0;
    public FragmentActivity activity;
    public AlertDialog dialog;
    public DeviceRestClient restClient;
    public Timer scanTimer;
    public CountDownTimer countdownTimer;
    /**
     * Held strongly by this final field because the REST client only gets a WeakReference to it;
     * without this field the listener could be collected while the fragment is still registered.
     */
    public final AddDevicesScanListener deviceListener = new AddDevicesScanListener(this);


    public AddDevicesFragment(){

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("AddDevicesFragment", "onPause add device");
        // Scanning is stopped before the listener is detached, so no scan keeps running while the
        // client has no listener to report to.
        setScanning(false);
        // An empty WeakReference is stored instead of null, so the field stays non-null and its
        // get() returns null.
        restClient.newDeviceListener = new WeakReference<>(null);
        if(scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // restClient was set in onCreate, which runs before onResume.
        restClient.newDeviceListener = new WeakReference<>(deviceListener);
        new Thread(new AddDevicesScanTask(this, INITIAL_STATE)).start();
        // This second task runs on the UI thread, and only when the host activity is a
        // ConfigCreatorActivity.
        if(activity instanceof ConfigCreatorActivity) activity.runOnUiThread(
                new AddDevicesScanTask(this, 1));
    }

    /**
     * Every call starts an ErrorDialogTask on a new thread, whatever the value of enable. Enabling
     * twice keeps the existing timer and only logs. The first scan runs 5000 ms after scheduling,
     * then every 5000 ms. Disabling when nothing runs does nothing.
     */
    public void setScanning(boolean enable){
        new Thread(
                new ErrorDialogTask(this, enable, 1)).start();
        if(enable) {
            if(scanTimer != null)
                Log.d("AddDevicesFragment", "already started");
            else {
                Log.d("AddDevicesFragment", "start");
                scanTimer = new Timer();
                scanTimer.scheduleAtFixedRate(new DeviceScanTask(this), 5000, 5000);
            }
        }
        else {
            if(scanTimer != null) {
                scanTimer.cancel();
                scanTimer = null;
            }
        }
    }

    public int[] deviceIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        restClient = DeviceRestClient.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_add_devices, container, false);
        root.findViewById(R.id.allowConnectDeviceButton).setOnClickListener(
                new ButtonClickListener(3, this));
        return root;
    }
}
