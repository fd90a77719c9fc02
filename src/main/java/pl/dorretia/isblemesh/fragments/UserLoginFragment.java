/*
 * Login page for the hub. onCreateView sets the fields, pre-fills the username and wires the login
 * button and the lost-password link. onResume reads the stored login, password, host id and hub
 * address, points the shared REST client at that address, and runs UserLoginCheckTask on a new
 * thread. saveCredentials stores all three values and, inside ConfigCreatorActivity, posts a
 * button update to the UI thread. showMessageDialog shows a dialog that only its Ok button closes.
 */
package pl.dorretia.isblemesh.fragments;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import actions.ActionClickListener;

import app.login.UserLoginButtonUpdater;
import app.login.UserLoginCheckTask;
import app.login.UserLoginClickListener;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.DeviceRestClient;
import pl.dorretia.isblemesh.R;

import preferences.PreferencesProvider;

public class UserLoginFragment extends Fragment {

    public static final int INITIAL_STATE = 0;
    public FragmentActivity activity;
    public TextView statusText;
    public Button loginButton;
    public DeviceRestClient restClient;
    public SharedPreferences prefs;
    public TextView lostPasswordLink;

    /**
     * prefs and restClient are assigned in onCreateView, which runs before onResume, so both are
     * set here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("UserLoginFragment", "onResume login fragment");
        // Empty strings are used when nothing is stored, unlike the defaults that onCreateView
        // shows in the form.
        String login = prefs.getString("UserLoginKey", "");
        String password = prefs.getString("UserPasswordKey", "");
        String hostId = prefs.getString("HostIdKey", "");
        // The login is checked at the stored hub address.
        restClient.host = prefs.getString("hostAddrKey", "");
        // The check runs off the UI thread because it goes through the REST client; it receives
        // the stored values, not the text in the form.
        Thread checkLoginThread = new Thread(new UserLoginCheckTask(this, login, password, hostId));
        checkLoginThread.start();

    }
    /**
     * apply writes the values to disk in the background but updates the in-memory preferences at
     * once, so a following read sees them. The button update is posted with runOnUiThread, so this
     * method may be called from a background thread.
     */
    public void saveCredentials(String login, String password, String hostId){
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("UserLoginKey", login);
        prefsEditor.putString("UserPasswordKey", password);
        prefsEditor.putString("HostIdKey", hostId);
        prefsEditor.apply();
        if(activity instanceof ConfigCreatorActivity){
            ConfigCreatorActivity creatorActivity = (ConfigCreatorActivity) activity;
            creatorActivity.runOnUiThread(new UserLoginButtonUpdater(this, true));
        }
    }
    public void showMessageDialog(String message){
        // setCancelable(false) blocks dismissal by back press or outside touch. The null listener
        // means Ok only closes the dialog. It must be called on the UI thread.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton("Ok", null)
                .setMessage(message)
                .create()
                .show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.user_login_dialog_page, container, false);
        activity = getActivity();
        restClient = DeviceRestClient.getInstance();
        prefs = PreferencesProvider.getPrefs(activity);
        // These defaults fill the form only when no login has been saved.
        String username = prefs.getString("UserLoginKey", "admin");
        String password = prefs.getString("UserPasswordKey", "YOUR_PASSWORD");
        EditText eTextLogin = root.findViewById(R.id.username);
        eTextLogin.setText(username);
        // Only the username field is pre-filled; the password field keeps its layout contents.
        EditText eTextPassword = root.findViewById(R.id.password);
        loginButton = root.findViewById(R.id.loginButton);
        statusText = root.findViewById(R.id.loginStatus);
        lostPasswordLink = root.findViewById(R.id.lostPasswordLink);
        lostPasswordLink.setOnClickListener(new ActionClickListener(2, this));
        // The listener gets both fields and the values read from preferences, so it can compare
        // what the user typed with what was stored.
        loginButton.setOnClickListener(new UserLoginClickListener(this, eTextLogin, eTextPassword, username, password));
        return root;
    }

}
