/*
 * Shows the name of the currently connected Wi-Fi network and a list of saved home network names.
 * onResume enables the activity's next button and checks fine-location permission. If the
 * permission is denied, it shows a dialog whose buttons are handled by listener classes and puts a
 * no-permission text in place of the name; otherwise it reads the SSID. The saved names come from
 * the "HomeSsidNames" preference set and are copied into one list. That list is shared by the
 * adapter and the add and remove listeners. The permission launcher is registered in the
 * constructor, and its results go to CallbackHandler.
 */
package pl.dorretia.isblemesh.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.login.HomeSsidAddClickListener;
import app.login.HomeSsidAddPermissionListener;
import app.login.HomeSsidFinishListener;
import app.login.HomeSsidRemoveListener;

import app.database.CallbackHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.R;

import preferences.PreferencesProvider;

public class HomeSsidFragment extends Fragment {

    /**
     * Assigned in onCreate, which runs before onCreateView, where it is first read.
     */
    public SharedPreferences prefs;

    public TextView ssidView;

    public FragmentActivity activity;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HomeSsidFragment", "home ssid fragment");
        if(activity instanceof ConfigCreatorActivity){
            ConfigCreatorActivity creatorActivity = (ConfigCreatorActivity) activity;
            creatorActivity.nextButton.setEnabled(true);
        }
        // The check uses this process's own pid and uid, so it reports whether the app itself
        // holds the permission.
        if ( activity.checkPermission( Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid() ) == PackageManager.PERMISSION_DENIED ) {
            Log.d("HomeSsidFragment", "Location permission not granted");
            new AlertDialog.Builder(activity) //activity może byc nullem
                    .setTitle("Wymagany dost\u0119p do dok\u0142adnej lokalizacji")
                    .setMessage("Uprawnienie jest wymagane do odczytania nazwy sieci bezprzewodowej. Uprawnienie pozwala na popraw\u0119 dzia\u0142ania aplikacji i jest opcjonalne.")
                    .setPositiveButton("Ok", new HomeSsidAddPermissionListener(this))
                    .setNegativeButton("Odrzu\u0107", new HomeSsidFinishListener(this))
                    .create()
                    .show();
            // The early return skips updateSsid, so no connection info is read without the
            // permission.
            ssidView.setText("Brak uprawnie\u0144");
            return;
        }
        updateSsid();
    }

    /**
     * The view is written only when the supplicant state is COMPLETED; in any other state the text
     * is left as it was. Android returns the SSID wrapped in double quotes, so "\"Home\"" becomes
     * Home after every quote character is removed.
     */
    public void updateSsid(){
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        SupplicantState state = wifiInfo.getSupplicantState();
        if(state == SupplicantState.COMPLETED){
            String ssid = wifiInfo.getSSID().replace("\"", "");
            Log.d("HomeSsidFragment", ssid);
            ssidView.setText(ssid);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home_ssid, container, false);
        ssidView = root.findViewById(R.id.ssidTextView);
        ListView savedNetworks;
        // The stored set is copied into a new ArrayList, so the listeners modify this copy and not
        // the set returned by the preferences. The list order is the set's iteration order, not a
        // sorted order.
        ArrayList<String> fromPrefs = new ArrayList<>(prefs.getStringSet("HomeSsidNames", new HashSet<>()));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                R.layout.settings_card, R.id.TextViewSettingCard, fromPrefs);
        savedNetworks = root.findViewById(R.id.savedSsidRecyclerView);
        savedNetworks.setAdapter(adapter);
        // The add and remove listeners get the same list and adapter, so a change made by one is
        // shown through the adapter and seen by the other.
        root.findViewById(R.id.addSsidButton).setOnClickListener(new HomeSsidAddClickListener(this, fromPrefs, adapter));
        savedNetworks.setOnItemLongClickListener(new HomeSsidRemoveListener(this, fromPrefs, adapter));
        return root;
    }

    public HomeSsidFragment(){
        // Registration happens in the constructor because the activity-result API only accepts
        // registrations made before the fragment is created; the final permissionLauncher field
        // must be assigned here in any case.
        ActivityResultContract<String[], Map<String, Boolean>> contract = new ActivityResultContracts.RequestMultiplePermissions();
        ActivityResultCallback<Map<String, Boolean>> callback = new CallbackHandler(4, this);
        permissionLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is captured here, and onResume, updateSsid and onCreateView all rely on it
        // having been set.
        activity = getActivity();
        prefs = PreferencesProvider.getPrefs(activity);
    }

    public final ActivityResultLauncher<String[]> permissionLauncher;
}
