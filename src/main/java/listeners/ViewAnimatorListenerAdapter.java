/*
 * Empty ViewAnimatorListener, so a subclass overrides only the callback it uses.
 */
package listeners;

import viewanimator.ViewAnimatorListener;

public class ViewAnimatorListenerAdapter implements ViewAnimatorListener {
    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }
}
