package com.sina.wbsupergroup.sdk.utils;

import android.view.MotionEvent;

/**
 * Multi-touch helpers: the masks that split a MotionEvent action into the action and the pointer.
 */
public class MultiTouchUtils {

    public static class MotionEventUtils {
        public static final int ACTION_MASK = MotionEvent.ACTION_MASK;
    }
}
