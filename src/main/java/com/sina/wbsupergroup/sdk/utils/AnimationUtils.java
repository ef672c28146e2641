/*
 * Provides two animation helpers. startCardAnimation plays a horizontal slide on a view and can
 * fade it out at the same time. AnimaRunnable instead moves an integer from a start value to an
 * end value on its own background thread, stepping about every 30 ms. It posts each value to the
 * main thread through a listener until the duration has passed or forceFinish is called.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * Slides the view from fromX to toX pixels with no vertical move. The listener is attached to
     * the slide only; with fade, alpha also goes from 1 to 0 over the same duration.
     */
    public static void startCardAnimation(View v, int fromX, int toX,
            int duration, Animation.AnimationListener listener, boolean fade) {
        AlphaAnimation anim = null;
        if (fade) {
            anim = new AlphaAnimation(1.0F, 0F);
            anim.setDuration(duration);
        }
        TranslateAnimation slideAnimation = new TranslateAnimation(fromX, toX,
                0, 0);
        slideAnimation.setDuration(duration);
        slideAnimation.setRepeatCount(0);
        slideAnimation.setAnimationListener(listener);
        // True makes both child animations share one interpolator.
        AnimationSet animSet = new AnimationSet(true);
        if (anim != null) {
            animSet.addAnimation(anim);
        }
        animSet.addAnimation(slideAnimation);
        v.startAnimation(animSet);
    }

    /**
     * Each instance starts its own HandlerThread in the constructor and quits that thread when it
     * finishes, so it runs only once. Call startAnimation to begin, and create a new instance for
     * each further run.
     */
    public static class AnimaRunnable {

        private static final int WHAT_ANIMATE = 0;

        private int startValue;
        private int endValue;
        private int duration;

        private OnAnimationUpdateListener updateListener;
        private Handler animationHandler;
        private Runnable updateRunnable;

        private AccelerateDecelerateInterpolator polator;
        private HandlerThread handlerThread = new HandlerThread("handlerTHread");

        /**
         * These are volatile because the caller's thread, the handler thread and the main thread
         * all read or write them.
         */
        private volatile long startTime = 0;
        private volatile boolean finished = false;
        private volatile int currentValue = 0;

        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public AnimaRunnable(int startValue, int endValue, int duration,
                OnAnimationUpdateListener listener) {
            handlerThread.start();
            animationHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    switch (msg.what) {
                        case WHAT_ANIMATE:
                            animate();
                            break;
                        default:
                            break;
                    }
                }
            };

            this.startValue = startValue;
            this.endValue = endValue;
            this.duration = duration;
            this.updateListener = listener;
            this.polator = new AccelerateDecelerateInterpolator();
            this.updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (updateListener != null) {
                        updateListener.onUpdate(currentValue, finished);
                    }
                }
            };
        }

        /**
         * Each tick turns elapsed time into a fraction of the duration, capped at 1, shapes it
         * with the accelerate-decelerate curve and scales it into the range. Example: start 0, end
         * 100, duration 300. At 75 ms the fraction is 0.25, the curve gives about 0.146 and the
         * value is 14; at 150 ms the curve gives 0.5 and the value is 50.
         */
        private void animate() {
            // This branch is reached after forceFinish: pending main-thread updates are dropped
            // and the thread quits without sending a final update.
            if (finished) {
                if (updateListener != null) {
                    mainHandler.removeCallbacks(updateRunnable);
                }
                animationHandler.removeMessages(WHAT_ANIMATE);
                handlerThread.quit();
                return;
            }

            long currentTime = SystemClock.uptimeMillis();
            float elapse = currentTime - startTime;
            float rateOfTime = elapse * 1.0f / duration;
            boolean done = false;
            if (rateOfTime >= 1.0f) {
                rateOfTime = 1.0f;
                done = true;
            }
            float rate = polator.getInterpolation(rateOfTime);
            int value = (int) (startValue + (endValue - startValue) * rate);

            if (updateListener != null) {
                // Removing before posting keeps at most one update queued on the main thread. The
                // runnable reads currentValue only when it runs, so a busy UI thread sees just the
                // latest value.
                mainHandler.removeCallbacks(updateRunnable);
            }
            currentValue = value;
            if (done) {
                finished = true;
            }
            if (updateListener != null) {
                mainHandler.post(updateRunnable);
            }

            if (!finished) {
                animationHandler.removeMessages(WHAT_ANIMATE);
                animationHandler.sendEmptyMessageDelayed(WHAT_ANIMATE, 30);
            } else {
                animationHandler.removeMessages(WHAT_ANIMATE);
                handlerThread.quit();
            }
        }

        public void startAnimation() {
            startTime = SystemClock.uptimeMillis();
            animationHandler.sendEmptyMessage(WHAT_ANIMATE);
        }

        public void forceFinish() {
            finished = true;
        }
    }

    public interface OnAnimationUpdateListener {
        void onUpdate(int current, boolean finished);
    }
}
