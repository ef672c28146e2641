package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-back layout library (not served): it keeps the settings the app gives it
 * and finishes the activity when asked to scroll it away; there is no edge-swipe gesture.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final Activity mActivity;
    private boolean mEnable = true;
    private boolean mScrimEnable = true;
    private int mScrimColor;
    private SwipeListener mListener;

    public SwipeBackLayout(Context context, Activity activity) {
        super(context);
        mActivity = activity;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListener = listener;
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
    }

    public void setScrimEnable(boolean enable) {
        mScrimEnable = enable;
    }

    public void scrollToFinishActivity() {
        if (mListener != null) {
            mListener.onScrollOverThreshold();
        }
        mActivity.finish();
    }
}
