/*
 * Tells single clicks from double clicks. Each click shifts a two-slot array of uptime stamps. If
 * the previous click lies within the double-tap timeout, onDoubleClick fires at once. Otherwise a
 * pending flag is set and a delayed runnable on a shared main-looper Handler fires onSingleClick,
 * unless a second click cleared the flag first.
 */
package com.sina.wbsupergroup.video.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

public class ClickUtils {

    public interface ClickListener {
        void onSingleClick();
        void onDoubleClick();
    }

    private ClickListener mClickListener;

    /** Helper flags to detect double clicks. */
    private long[] mHits = new long[2];

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set while a single click awaits the timeout; a second click within it clears the flag, so
     * the posted runnable does nothing.
     */
    private boolean mIsWaitDoubleClick;

    public ClickUtils(ClickListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener can't be null!");
        mClickListener = listener;
    }

    public void onClick() {
        // After the shift, slot 0 holds the previous click and slot 1 receives this one.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Example with a 300 ms timeout: clicks at 1000 and 1200 give 1000 >= 900, a double click.
        // A third quick click pairs with the second and counts as another double.
        if (mHits[0] >= (mHits[mHits.length - 1] - ViewConfiguration.getDoubleTapTimeout())) {
            mIsWaitDoubleClick = false;
            mClickListener.onDoubleClick();
        } else {
            mIsWaitDoubleClick = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsWaitDoubleClick) {
                        mIsWaitDoubleClick = false;
                        mClickListener.onSingleClick();
                    }
                }
            }, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    public void bindView(View view) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener(v -> onClick());
    }
}
