/*
 * Runs a group of ViewAnimator objects as one. start() gives each animator the shared duration and
 * interpolator, attaches one shared proxy listener and starts the view's animation. The proxy
 * passes on only the first start. It passes on one end once as many ends have arrived as there are
 * animators, then clears running. The running flag makes a repeated start() or cancel() do nothing
 * until the state changes.
 */
package app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

import listeners.ViewAnimatorListenerAdapter;
import viewanimator.ViewAnimator;
import viewanimator.ViewAnimatorListener;

public final class ViewPropertyAnimatorSet {
    public final ArrayList<ViewAnimator> animators;
    public Interpolator interpolator;
    public ViewAnimatorListener listener;
    public final ViewAnimatorListenerAdapter proxyListener;
    public boolean running;
    // Duration applied to every animator; negative means it is left unchanged.
    public long start = -1L;

    public ViewPropertyAnimatorSet() {
        ViewAnimatorListenerAdapter adapter = new ViewAnimatorListenerAdapter() {
            // Set by the first start callback so that later animators' starts are not forwarded,
            // and reset after the final end.
            boolean started = false;
            int endedCount = 0;

            @Override
            public final void onAnimationEnd() {
                int n;
                // Counts ends across all animators: with three animators the outer end fires only
                // on the third call, and then the count returns to zero for the next run.
                this.endedCount = n = this.endedCount + 1;
                if (n == animators.size()) {
                    ViewAnimatorListener outerListener = listener;
                    if (outerListener != null) {
                        outerListener.onAnimationEnd();
                    }
                    this.endedCount = 0;
                    this.started = false;
                    running = false;
                }
            }

            @Override
            public final void onAnimationStart() {
                if (this.started) {
                    return;
                }
                this.started = true;
                ViewAnimatorListener outerListener = listener;
                if (outerListener != null) {
                    outerListener.onAnimationStart();
                }
            }
        };
        this.proxyListener = adapter;
        this.animators = new ArrayList<>();
    }

    public final void cancel() {
        // Does nothing unless start() has run and the last end has not yet cleared running.
        if (!this.running) {
            return;
        }
        Iterator<ViewAnimator> iterator = this.animators.iterator();
        while (iterator.hasNext()) {
            iterator.next().cancel();
        }
        this.running = false;
    }

    public final void start() {
        if (this.running) {
            return;
        }
        Iterator<ViewAnimator> iterator = this.animators.iterator();
        while (iterator.hasNext()) {
            ViewAnimator animator = iterator.next();
            long duration = this.start;
            if (duration >= 0L) {
                animator.setDuration(duration);
            }
            Interpolator interpolator = this.interpolator;
            View view;
            // The interpolator goes on the view's own animator and is skipped when viewRef no
            // longer yields a view.
            if (interpolator != null && (view = animator.viewRef.get()) != null) {
                view.animate().setInterpolator(interpolator);
            }
            // Every animator reports to the same proxy, which is what lets the set count starts
            // and ends as one.
            animator.setListener(this.proxyListener);
            // The view is fetched again, and animators whose view is gone are not started.
            if ((view = animator.viewRef.get()) == null) continue;
            view.animate().start();
        }
        this.running = true;
    }
}
