/*
 * Dialog button handler that finishes the fragment's host activity. It ignores which button was
 * pressed.
 */
package app.login;

import android.content.DialogInterface;

import pl.dorretia.isblemesh.fragments.HomeSsidFragment;

public final class HomeSsidFinishListener implements DialogInterface.OnClickListener {
    public final HomeSsidFragment fragment;

    public HomeSsidFinishListener(HomeSsidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.activity.finish();
    }
}
