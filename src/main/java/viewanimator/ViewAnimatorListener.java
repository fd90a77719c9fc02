/*
 * Callback pair that ViewAnimator calls when an animation starts and ends.
 */
package viewanimator;

public interface ViewAnimatorListener {
    void onAnimationStart();

    void onAnimationEnd();
}
