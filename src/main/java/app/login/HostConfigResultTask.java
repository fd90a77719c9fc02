/*
 * Applies a host check on the UI thread. The next button is enabled only for a reachable host, and
 * when proceed is also set the pager moves one page on, or the activity finishes after the last
 * page.
 */
package app.login;

import pl.dorretia.isblemesh.ConfigCreatorActivity;
import pl.dorretia.isblemesh.fragments.HostConfigFragment;

public final class HostConfigResultTask implements Runnable {
    public final HostConfigFragment fragment;
    public final boolean reachable;
    public final boolean proceed;

    public HostConfigResultTask(HostConfigFragment fragment, boolean reachable, boolean proceed) {
        this.fragment = fragment;
        this.reachable = reachable;
        this.proceed = proceed;
    }

    @Override
    public final void run() {
        ConfigCreatorActivity creator = (ConfigCreatorActivity) fragment.activity;
        creator.nextButton.setEnabled(reachable);
        if (!reachable || !proceed) {
            return;
        }
        int next = creator.pager.getCurrentItem() + 1;
        // Pages 0 to 3 exist. From page 2, next is 3 and that page is shown. From page 3, next is
        // 4, which fails the test, so the activity finishes.
        if (next < 4) {
            creator.pager.setCurrentItem(next);
            // The button starts disabled on the new page, so it stays off until a later check
            // enables it again.
            creator.nextButton.setEnabled(false);
            return;
        }
        creator.finish();
    }
}
