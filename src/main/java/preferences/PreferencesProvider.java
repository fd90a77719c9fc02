/*
 * Returns the private SharedPreferences file named from the package name plus "_preferences"; the
 * tests read and write it directly.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesProvider {
    /**
     * The app's default shared preferences.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
