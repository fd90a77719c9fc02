/*
 * About screen that shows the app's label, its version name and the build date in the default
 * locale's date format.
 */
package pl.dorretia.isblemesh;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DateFormat;

import app.callback.BuildDate;

public class AboutActivity extends base.BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("O aplikacji");
        setContentView(R.layout.activity_about);

        // If the package lookup fails, the version stays empty and the screen still shows. The
        // stack trace is only printed.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView aboutText = findViewById(R.id.aboutText);
        aboutText.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\nWersja " + version
                + "\nData kompilacji " + DateFormat.getDateInstance().format(BuildDate.DATE));
    }
}
