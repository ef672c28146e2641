/*
 * Wraps PendingIntent creation in try/catch. A RuntimeException from the platform is logged,
 * reported as a PENDINGINTENT_TRIGGER event with the key and message, and turned into a null
 * result that callers must check.
 */
package com.sina.push.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sina.push.utils.event.ReportCenter;
import com.sina.push.utils.pendingintent.PendingIntentKey;

/**
 * Makes the sdk's PendingIntents: broadcasts for alarms and dialogs, an activity for a
 * notification tap. A failure is reported under the caller's key and gives null.
 */
public class PendingIntentFactory {

    public static boolean isCacheEnabled() {
        // The answer comes from GreyScaleSwitch; nothing in this class reads it.
        return GreyScaleSwitch.isPendingIntentBugFixEnabled();
    }

    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags,
                                       PendingIntentKey key) {
        try {
            // Restricting the intent to this app's package means only its own receivers get the
            // broadcast; the caller's intent object is changed in place.
            intent.setPackage(context.getPackageName());
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        } catch (RuntimeException e) {
            return onFailure(key, e);
        }
    }

    public static PendingIntent createDialogIntent(Context context, int requestCode, Intent intent,
                                                   int flags, PendingIntentKey key) {
        // Dialog intents are built exactly as broadcast ones.
        return create(context, requestCode, intent, flags, key);
    }

    public static PendingIntent createNotificationIntent(Context context, int requestCode,
                                                         Intent intent, int flags,
                                                         PendingIntentKey key) {
        try {
            // Unlike create, no package is set here; the intent is used as given.
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        } catch (RuntimeException e) {
            return onFailure(key, e);
        }
    }

    private static PendingIntent onFailure(PendingIntentKey key, RuntimeException e) {
        LogUtil.error("PendingIntent " + key + " failed", e);
        ReportCenter.getInstance().report("PENDINGINTENT_TRIGGER", key + ":" + e.getMessage());
        return null;
    }
}
