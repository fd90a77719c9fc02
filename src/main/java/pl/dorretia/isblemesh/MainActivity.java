/*
 * Main screen: shows the devices of the shared DeviceStore, keeps them current from broadcasts and
 * background tasks, and persists newly seen devices. onCreate loads the store from the database on
 * a fresh start and starts two HandlerThreads, one for TCP polling and one for a delayed list
 * task. onResume refills the list and, when a password and a private numeric host address are
 * stored, posts both tasks; onPause cancels them and closes the TCP client. Broadcasts with action
 * MqttAction reach updateDevice, which refreshes or appends a card.
 */
package pl.dorretia.isblemesh;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.splashscreen.SplashScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.callback.DeviceListTask;
import app.callback.DeviceLoader;
import app.callback.ResetDialogListener;
import app.callback.Device;
import app.callback.DeviceSyncTask;
import app.callback.HubNoticeListener;
import app.callback.StatusListener;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.database.DeviceActionHandler;

import preferences.PreferencesProvider;

public class MainActivity extends base.BaseActivity implements ServiceConnection {

    /**
     * Each task field holds the runnable currently posted so onPause can remove exactly it; both
     * are null after a pause.
     */
    public DeviceSyncTask pollTask;
    public DeviceListTask updateTask;
    public Thread updateThread;
    public TcpClient tcpClient;
    public Handler tcpHandler;
    public HashMap devices;
    public SharedPreferences prefs;
    public Handler updateHandler;
    public ConnectionService connectionService;
    public BroadcastReceiver mqttReceiver;

    public final DeviceStore deviceStore = DeviceStore.INSTANCE;
    public final DeviceRestClient restClient = DeviceRestClient.getInstance();
    public int retryCount = 0;

    public DeviceAdapter deviceAdapter;
    public DeviceActionHandler cardActionListener = new DeviceActionHandler(5, this);
    public final StatusListener statusListener = new StatusListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. The library picks the splash screen for the SDK level.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        prefs = PreferencesProvider.getPrefs(this);
        setContentView(R.layout.activity_main);
        devices = deviceStore.devices;

        // initialize device store from database
        if (savedInstanceState == null && devices.isEmpty()) {
            // Loading happens only on a fresh start with an empty store; the store is a singleton,
            // so a recreated activity keeps the devices already in memory.
            DeviceStore.DeviceDao deviceDao = AppDatabase.getInstance(this).deviceDao();
            deviceStore.devices.clear();
            // Each stored row is handed to DeviceLoader, which was given the store to fill.
            deviceDao.getAll().forEach(new DeviceLoader(deviceStore));
        }

        // setup recycler view
        RecyclerView recyclerView = findViewById(R.id.isbleDevices);
        // Change animations are off so notifyItemChanged redraws a card in place instead of
        // cross-fading it.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onResume fills it from the store each time the activity comes back.
        deviceAdapter = new DeviceAdapter(new ArrayList<>());
        recyclerView.setAdapter(deviceAdapter);
        deviceAdapter.onClickListener = cardActionListener;

        // register broadcast receiver
        mqttReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores other actions and the case where the map is not set yet.
                if (!Objects.equals(intent.getAction(), "MqttAction") || devices == null) return;
                // A missing address extra yields 0xfffe, which updateDevice rejects; a missing
                // update flag makes the device count as new.
                int address = intent.getIntExtra("BroadcastMqttAddress", 0xfffe);
                boolean update = intent.getBooleanExtra("BroadcastMqttUpdate", false);
                updateDevice(address, update);
            }
        };
        // Unregistered only in onDestroy, so broadcasts are still handled while the activity is
        // stopped.
        registerReceiver(mqttReceiver, new IntentFilter("MqttAction"));

        // setup tasks and threads
        HubNoticeListener listener = new HubNoticeListener(this);
        tcpClient = TcpClient.getInstance();
        tcpClient.listener = listener;
        // Work posted to tcpHandler and updateHandler runs on these looper threads, off the main
        // thread.
        HandlerThread handlerThread = new HandlerThread("MainActivityTcpThread");
        handlerThread.start();
        tcpHandler = new Handler(handlerThread.getLooper());
        HandlerThread updateThread = new HandlerThread("MainActivityLastUpdateThread");
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main_settings, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.settingsMenuButton) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("MainActivity", "onStart");
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected stores the bound
        // instance.
        bindService(new Intent(this, ConnectionService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume");
        // The adapter list is rebuilt from the map on each resume, so changes made while paused
        // show up, in the map's iteration order.
        deviceAdapter.items.clear();
        deviceAdapter.items.addAll(devices.values());
        deviceAdapter.notifyDataSetChanged();
        // offer to start the configuration if no password is stored
        if (!prefs.contains("UserPasswordKey")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Aplikacja nie została skonfigurowana");
            builder.setMessage("Czy chcesz rozpocząć teraz?");
            builder.setCancelable(true);
            builder.setPositiveButton("TAK", new ResetDialogListener(this, 1));
            builder.setNegativeButton("NIE", null); // negative button without listener
            AlertDialog dialog = builder.create();
            dialog.show();
            // Returning here skips the client setup and polling below.
            return;
        }
        String hostAddress = prefs.getString("hostAddrKey", "");
        restClient.host = hostAddress;
        restClient.user = prefs.getString("UserLoginKey", "");
        restClient.password = prefs.getString("UserPasswordKey", "");
        // Held weakly so the client does not keep the listener, and through it this activity,
        // alive.
        restClient.updateListener = new WeakReference<>(statusListener);
        if (hostAddress.isEmpty()) return;
        // A host name would need a DNS lookup, which Android refuses on the main thread, so only a
        // numeric address is polled.
        if (!Patterns.IP_ADDRESS.matcher(hostAddress).matches()) return;
        // The string already matched the numeric pattern, so getByName parses it without a lookup;
        // the catch covers a literal it still rejects.
        InetAddress inetAddress = null;
        try {
             inetAddress = InetAddress.getByName(hostAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (inetAddress == null || !inetAddress.isSiteLocalAddress()) return;
        // The poll task runs at once on the TCP thread; the list task is first run 60000 ms, one
        // minute, later on the update thread.
        tcpHandler.post(pollTask = new DeviceSyncTask(2, this, inetAddress));
        updateHandler.postDelayed(updateTask = new DeviceListTask(7, this), 60000L);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d("MainActivity", "onPause");
        // Removing the pending tasks stops them from starting after the screen is left; a task
        // already running is not interrupted.
        tcpHandler.removeCallbacks(pollTask);
        pollTask = null;
        updateHandler.removeCallbacks(updateTask);
        updateTask = null;
        if (tcpClient != null) {
            tcpClient.close();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unbinds only once onServiceConnected has set the service field.
        if (connectionService != null)
        unbindService(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mqttReceiver);
        // quitSafely delivers messages already due, drops delayed ones, then ends each looper
        // thread.
        tcpHandler.getLooper().quitSafely();
        updateHandler.getLooper().quitSafely();
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        connectionService = ((ConnectionService.LocalBinder) iBinder).getService();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        connectionService = null;
    }

    /**
     * Refreshes the card of a known device, or appends it when update is false and saves it on a
     * background thread. Example: with three cards and update false, the device is appended, the
     * size becomes 4 and index 3 is reported inserted. Addresses not in the map, and 0xfffe,
     * change nothing.
     */
    public final void updateDevice(int address, boolean update) {
        if (address == 0xfffe) return;
        Device model = (Device) devices.get(address);
        if (model == null) return; // skip unkwown devices
        if (update) { // update existing device
            // indexOf matches with equals, so a device not in the adapter list is skipped.
            int index = deviceAdapter.items.indexOf(model);
            if (index >= 0) {
                deviceAdapter.notifyItemChanged(index);
            }
        } else { // insert new device
            deviceAdapter.items.add(model);
            int index = deviceAdapter.items.size() - 1;
            deviceAdapter.notifyItemInserted(index);
        }
        if (!update) {
            // A one-thread executor runs the save off the main thread; shutdown lets the submitted
            // task finish and then ends the thread.
            ExecutorService saver = Executors.newSingleThreadExecutor();
            saver.execute(new DeviceSyncTask(3, this, model));
            saver.shutdown();
        }
    }
}
