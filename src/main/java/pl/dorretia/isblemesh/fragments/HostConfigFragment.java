/*
 * Lets the user enter, search for and save the hub address. On resume it restores the address
 * saved under "hostAddrKey". Inside ConfigCreatorActivity, it then checks that address with
 * HostConfigCheckTask on a new thread. The address field goes through IpAddressInputFilter. Any
 * text change, and pausing, interrupts a search thread that is still alive. The search and save
 * buttons are handled by listener classes.
 */
package pl.dorretia.isblemesh.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import actions.ActionClickListener;
import actions.ButtonClickListener;

import app.login.HostConfigCheckTask;
import app.login.IpAddressInputFilter;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.R;

import preferences.PreferencesProvider;

public class HostConfigFragment extends Fragment {

    public static final int INITIAL_VALUE = 0;
    public EditText hostAddrEdit;
    /**
     * Never assigned in this class; it is only interrupted here when it is alive.
     */
    public Thread searchThread;
    public TextView statusText;
    public ProgressBar progressBar;
    public DeviceRestClient restClient;
    public SharedPreferences prefs;
    public FragmentActivity activity;
    public final IpAddressInputFilter addrFilter = new IpAddressInputFilter();

    public HostConfigFragment(){
        // The layout passed here is used only by the default onCreateView, which this class
        // overrides with an explicit inflate of the same layout.
        super(R.layout.host_config_dialog_page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // interrupt only signals the thread; the thread is not waited for, so it may still be
        // running when onPause returns.
        if(searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String currentAddr = prefs.getString("hostAddrKey", "");
        // setText triggers afterTextChanged below, which interrupts any live searchThread before
        // the check thread is started.
        hostAddrEdit.setText(currentAddr);
        if(activity instanceof ConfigCreatorActivity){
            // The check only runs when the host activity is a ConfigCreatorActivity; elsewhere the
            // saved address is just shown.
            new Thread(new HostConfigCheckTask(this, currentAddr, false)).start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        prefs = PreferencesProvider.getPrefs(activity);
        restClient = DeviceRestClient.getInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.host_config_dialog_page, container, false);
        progressBar = root.findViewById(R.id.progressBar);
        // Progress values are expected in the range 0 to 255.
        progressBar.setMax(255);
        hostAddrEdit = root.findViewById(R.id.hostAddrExitText);
        // setFilters replaces any filters already on the field, so the address filter is the only
        // one left.
        hostAddrEdit.setFilters(new InputFilter[]{addrFilter});
        hostAddrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit, including a programmatic setText, stops a search that is still
                // running, so that search never finishes with a different address.
                if(searchThread != null && searchThread.isAlive()) {
                    searchThread.interrupt();
                }
            }
        });
        statusText = root.findViewById(R.id.searchStatusTextView);
        root.findViewById(R.id.saveHostAddrButton).setOnClickListener(new ButtonClickListener(4, this));
        root.findViewById(R.id.searchHostButton).setOnClickListener(new ActionClickListener(1, this));
        return root;
    }

}
