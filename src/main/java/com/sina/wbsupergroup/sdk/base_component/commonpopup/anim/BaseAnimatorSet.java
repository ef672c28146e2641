/*
 * playOn runs an entry or exit animation. It clears the view's transforms with reset, builds a
 * fresh AnimatorSet, lets the subclass fill it through setAnimation, applies duration and the
 * optional listener, and then starts it. A listener must be set before playOn to be heard, because
 * it is attached during that call.
 */
package com.sina.wbsupergroup.sdk.base_component.commonpopup.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation a dialog plays on its content view when it shows or goes away; a subclass puts
 * its animators into animatorSet.
 */
public abstract class BaseAnimatorSet {

    /**
     * In milliseconds; it is applied to the whole set and overrides any durations the subclass
     * gave its animators.
     */
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private AnimatorListener listener;

    public abstract void setAnimation(View view);

    /**
     * Puts a view back to its plain state: opaque, unscaled, unrotated and unmoved.
     */
    public static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
    }

    public BaseAnimatorSet listener(AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        // Resetting first keeps a replay from starting at the last run's end state, such as alpha
        // 0 after a fade out.
        reset(view);
        // A new set on each call, so animators added in an earlier call do not play again.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            // Captured for this run, so a later listener call does not change the callbacks of an
            // animation already started.
            final AnimatorListener l = listener;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    l.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    l.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    l.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    l.onAnimationRepeat(animation);
                }
            });
        }
        animatorSet.start();
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationRepeat(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);
    }
}
