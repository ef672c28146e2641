package com.weibo.caiyuntong.boot.base.utils;

import android.app.Activity;

import com.weibo.caiyuntong.boot.R;

/**
 * Slide transitions between the landing pages.
 */
public class ActivityTransitionUtils {

    public static boolean isTransitionEnabled() {
        return true;
    }

    /**
     * The new page slides in from the right over the one that stays.
     */
    public static void applyTransition(Activity activity) {
        if (isTransitionEnabled()) {
            activity.overridePendingTransition(R.anim.settings_left_in, R.anim.settings_motionless);
        }
    }
}
