/*
 * Builds the intent for the calling app's system notification settings. The new-task flag lets it
 * start from a context that is not an activity.
 */
package com.sina.weibo.router.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings

object RouteUtils {
    /** The system screen with this app's notification settings. */
    @JvmStatic
    fun getNotificationSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
