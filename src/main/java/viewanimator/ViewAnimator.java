/*
 * Wraps a View's animate() animator behind a weak reference. Setting the duration, setting the
 * listener and cancelling each do nothing once the view has been collected. The listener bridge
 * forwards only start and end events to a ViewAnimatorListener.
 */
package viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One view's property animation, driven through the view's animate().
 */
public final class ViewAnimator {
    public final WeakReference<View> viewRef;

    public ViewAnimator(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setDuration(long duration) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
    }

    public void setListener(ViewAnimatorListener listener) {
        View view = viewRef.get();
        if (view != null) {
            // animate() returns the same animator object for a view, and that animator holds one
            // listener, so this replaces any listener set earlier.
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }
    }

    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }
}
