package com.sina.weibo.mobileads.weibo;

import android.graphics.Rect;

/**
 * A view-like target whose exposure the trackers measure, for hosts that draw ads outside a View.
 */
public interface IWbTrackView {
    float getAlpha();

    void getGlobalVisibleRect(Rect rect);

    void getLocationInWindow(int[] location);

    void getLocationOnScreen(int[] location);

    int getMeasuredHeight();

    int getMeasuredWidth();

    int getVisibility();

    boolean hasWindowFocus();

    boolean isShown();
}
