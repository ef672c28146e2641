/*
 * Checks whether a Context is an Activity that is null, finishing or destroyed; a context that is
 * not an Activity, null included, counts as live.
 */
package com.sina.wbsupergroup.foundation.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    public static boolean isDestroyedContext(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        return isDestroyedActivity((Activity) context);
    }

    public static boolean isDestroyedActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
