/*
 * UI-thread Runnable that shows one fixed message in the fragment's dialog. Kind 0 says a
 * different hub is in use and app data should be cleared, kind 1 says the password is too short,
 * and any other kind shows a generic error.
 */
package app.login;

import pl.dorretia.isblemesh.fragments.UserLoginFragment;

public final class UserLoginErrorMessage implements Runnable {
    public final int kind;
    public final UserLoginFragment fragment;

    public UserLoginErrorMessage(UserLoginFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                fragment.showMessageDialog("Korzystasz z innej centralki. Wyczyść dane aplikacji.");
                return;
            case 1:
                fragment.showMessageDialog("Zbyt krótkie hasło");
                return;
            default:
                fragment.showMessageDialog("Wystąpił błąd");
                return;
        }
    }
}
