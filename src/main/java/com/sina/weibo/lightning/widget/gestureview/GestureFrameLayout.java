/*
 * Lets child views handle every touch as usual, then feeds the same event to a GestureDetector and
 * returns the detector's answer instead of the children's. The private listener turns the
 * detector's callbacks into single taps, double taps and flings in four directions. It passes them
 * to the GestureListener that was set, if any, and reads that field each time a gesture fires.
 */
package com.sina.weibo.lightning.widget.gestureview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.utils.LogUtils;

public class GestureFrameLayout extends FrameLayout {

    private GestureDetector mGestureDetector;
    private static final int THRESHOLD = 200;

    /**
     * Each constructor must call init, since the detector needs the context that super provides.
     */
    public GestureFrameLayout(Context context) {
        super(context);
        init();
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LogUtils.d("init");
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
    }

    /**
     * The children's result is ignored. Because onDown returns true, the detector reports true for
     * a down event, so this view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);
    }

    private GestureListener mGestureListener;

    public void setGestureListener(GestureListener gestureListener) {
        this.mGestureListener = gestureListener;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the gesture. Without it the detector would not go on to report
         * taps or flings.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mGestureListener != null) {
                mGestureListener.onDoubleTap(e);
            }
            return super.onDoubleTap(e);
        }

        /**
         * The axis with the larger speed wins. For example, x 300 and y -900 gives onTopFling.
         * When the speeds are equal the horizontal branch runs, so a fling with both speeds 0 is
         * reported as left.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.d("onFling");
            if (mGestureListener != null) {
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    if (velocityY > 0) {
                        mGestureListener.onBottomFling();
                    } else {
                        mGestureListener.onTopFling();
                    }
                } else {
                    if (velocityX > 0) {
                        mGestureListener.onRightFling();
                    } else {
                        mGestureListener.onLeftFling();
                    }
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * Fires only once the detector has ruled out a double tap, so a double tap never also
         * yields a single tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mGestureListener != null) {
                mGestureListener.onSingleTab(e);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    public interface GestureListener {
        void onSingleTab(MotionEvent e);

        void onDoubleTap(MotionEvent e);

        void onLeftFling();

        void onRightFling();

        void onTopFling();

        void onBottomFling();
    }
}
