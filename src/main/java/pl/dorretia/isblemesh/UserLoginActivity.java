/*
 * Shows the user login layout under its title, adding nothing else to BaseActivity.
 */
package pl.dorretia.isblemesh;

import android.os.Bundle;

public class UserLoginActivity extends base.BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Logowanie");
        setContentView(R.layout.activity_host_user_login);
    }

}
