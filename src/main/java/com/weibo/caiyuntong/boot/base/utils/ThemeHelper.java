package com.weibo.caiyuntong.boot.base.utils;

import android.app.Activity;
import android.view.Window;

/**
 * The landing page's window look: no system title, light status bar area.
 */
public class ThemeHelper {

    public static void apply(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
