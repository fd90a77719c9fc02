package pl.dorretia.isblemesh;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.login.ConfigDialogFragment;
import pl.dorretia.isblemesh.fragments.AddDevicesFragment;
import pl.dorretia.isblemesh.fragments.HomeSsidFragment;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;
import pl.dorretia.isblemesh.fragments.UserLoginFragment;

/**
 * Setup wizard. Each page enables nextButton itself; a click disables it and moves on one page,
 * and on the last page finishes.
 */
public class ConfigCreatorActivity extends base.BaseActivity {

    public ViewPager pager;
    public Button nextButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Kreator konfiguracji");
        setContentView(R.layout.activity_config_creator);
        pager = findViewById(R.id.configPager);
        nextButton = findViewById(R.id.nextButton);

        Fragment[] pages = new Fragment[] {
                new ConfigDialogFragment("Kreator pomoże połączyć aplikację z centralką: ustawisz jej adres, "
                        + "zalogujesz się, wskażesz sieć domową i dodasz urządzenia. Naciśnij Dalej."),
                new HostConfigFragment(), new UserLoginFragment(), new HomeSsidFragment(), new AddDevicesFragment()};
        // Only the page in front is resumed, so only it can enable the next button.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        nextButton.setOnClickListener(view -> {
            int next = pager.getCurrentItem() + 1;
            if (next < pages.length) {
                // Disabled before the move, since the new page may enable it as it resumes.
                nextButton.setEnabled(false);
                pager.setCurrentItem(next);
                return;
            }
            finish();
        });
    }
}
