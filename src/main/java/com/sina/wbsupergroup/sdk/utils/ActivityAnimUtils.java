package com.sina.wbsupergroup.sdk.utils;

import android.app.Activity;

public class ActivityAnimUtils {
    /** The screen that opens next fades in over this one. */
    public static void applyFadingAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
