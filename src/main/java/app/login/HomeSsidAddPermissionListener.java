/*
 * Dialog button handler that launches the fragment's permissionLauncher with a one-element array
 * asking for ACCESS_FINE_LOCATION. The grant or denial arrives in the callback that the launcher
 * was registered with.
 */
package app.login;

import android.Manifest;
import android.content.DialogInterface;

import pl.dorretia.isblemesh.fragments.HomeSsidFragment;

public final class HomeSsidAddPermissionListener implements DialogInterface.OnClickListener {
    public final HomeSsidFragment fragment;

    public HomeSsidAddPermissionListener(HomeSsidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.permissionLauncher.launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION});
    }
}
