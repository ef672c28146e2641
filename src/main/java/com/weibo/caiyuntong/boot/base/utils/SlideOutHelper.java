/*
 * Builds a GestureDetector whose fling handler finishes the activity for a mostly horizontal fling
 * to the right; touch events have to be passed to gestureDetector for it to act.
 */
package com.weibo.caiyuntong.boot.base.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Closes a page when it is flung to the right.
 */
public class SlideOutHelper {

    public final GestureDetector gestureDetector;

    public SlideOutHelper(final Activity activity) {
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // Distance must exceed twice the vertical drift and speed must be mostly
                // horizontal and rightward: dx 300 with dy 100 passes, dx 150 with dy 100 does
                // not.
                if (dx > 2 * dy && velocityX > Math.abs(velocityY)) {
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
    }
}
