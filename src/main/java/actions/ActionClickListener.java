/*
 * Click handler used by two screens and chosen by kind. Kind 1 starts a hub search on a new thread
 * for HostConfigFragment. Any other kind shows the factory-reset hint on UserLoginFragment. target
 * must be the fragment type that matches the kind, because onClick casts it without a check.
 */
package actions;

import android.view.View;

import app.login.HostSearchTask;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;

/**
 * kind 1: HostConfigFragment searches the local network for the hub; kind 2: UserLoginFragment
 * explains how to get the default login back.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                HostConfigFragment fragment = (HostConfigFragment) target;
                // The new thread is kept in the fragment's searchThread field. A second click
                // replaces that reference and starts another search without stopping the first
                // one.
                fragment.searchThread = new Thread(new HostSearchTask(fragment, 0));
                fragment.searchThread.start();
                break;
            }
            default: {
                UserLoginFragment fragment = (UserLoginFragment) target;
                fragment.showMessageDialog("Zresetuj centralkę do ustawień fabrycznych przyciskiem na obudowie. "
                        + "Wróci domyślny login i hasło, a aplikacja poprosi o ustawienie nowych.");
                break;
            }
        }
    }
}
