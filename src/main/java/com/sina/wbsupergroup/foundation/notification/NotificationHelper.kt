/*
 * Builds and posts push notifications through one lazily created, process-wide instance. show()
 * either builds a notification at once or first loads the PushData icon asynchronously. It then
 * updates the launcher badge and posts under a shared tag with an incrementing id. Tapping a
 * notification sends a broadcast carrying the PushData to MessageCenterReceiver. The ticker flag
 * picks the channel, and a separate path asks the user to enable notifications at most once every
 * thirty days.
 */
package com.sina.wbsupergroup.foundation.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import badge.BadgeHelper

import com.sina.wbsupergroup.dialog.RemindOpenPushDialog
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.PrivacyUtils
import com.tencent.mmkv.MMKV

import org.json.JSONObject

class NotificationHelper private constructor() {

    companion object {

        const val KEY_PUSH_DATA: String = "push_data"

        /**
         * MessageCenterReceiver matches this action and reads KEY_PUSH_DATA, so changing either
         * here breaks tap handling.
         */
        const val ACTION_NOTIFICATION_CONTENT_INTENT: String =
            "com.sina.wbsupergroup.ACTION_NOTIFICATION_CONTENT_INTENT"

        private const val TAG = "com.sina.wbsupergroup"

        /**
         * Stores the epoch millis of the last remind dialog; a value of 0 is treated as never
         * shown.
         */
        private const val KEY_LAST_SHOWN_TIME = "noti_last_shown_time"

        private val CHANNEL_SHOW = "channel_show"

        private val CHANNEL_DEFAULT = "channel_default"

        /**
         * Thirty days in milliseconds: 30 × 86,400 s × 1,000 = 2,592,000,000.
         */
        private const val THIRTY_DAYS: Long = 2592_000_000

        /**
         * The synchronized lazy keeps concurrent first calls from creating two helpers.
         */
        val instance: NotificationHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NotificationHelper()
        }

    }

    private val context: Context by lazy { Utils.getContext()}

    /**
     * First access also registers both channels on Android O and later. Since show() posts only
     * through this property, the channel that buildNotification names exists before the first
     * notify.
     */
    private val mNotificationManager: NotificationManager by lazy {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannels = listOf(NotificationChannel(
                CHANNEL_SHOW,
                CHANNEL_SHOW,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                setShowBadge(true)
                vibrationPattern = longArrayOf(100, 150)

            }, NotificationChannel(
                CHANNEL_DEFAULT,
                CHANNEL_DEFAULT,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(true)
            })
            notificationManager.createNotificationChannels(notificationChannels)
        }
        return@lazy notificationManager
    }

    /**
     * Incremented per post so each notification gets its own id under TAG instead of replacing the
     * last; being in memory only, it restarts at 0 in a new process.
     */
    private var notificationId = 0

    /**
     * True selects the high-importance channel and adds a ticker and vibration; false uses the
     * default channel without them.
     */
    var ticker = true

    private fun buildNotification(data: PushData, bigIconBmp: Bitmap?): Notification {
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(
            context,
            if (ticker) CHANNEL_SHOW else CHANNEL_DEFAULT
        )
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setSmallIcon(R.drawable.p_logo)
        notificationBuilder.color = Color.WHITE
        // Falls back to the bundled logo when no bitmap was passed, as on the no-icon path of
        // show().
        notificationBuilder.setLargeIcon(
            bigIconBmp ?: BitmapFactory.decodeResource(
                context.resources, R.mipmap.logo)
        )
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
        notificationBuilder.setContentTitle(data.title)
        if (ticker) {
            notificationBuilder.setTicker(data.title)
            notificationBuilder.setVibrate(longArrayOf(100, 150))
        }
        notificationBuilder.setContentText(data.message)
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        notificationBuilder.priority = NotificationCompat.PRIORITY_MAX

        val intent = Intent(context, MessageCenterReceiver::class.java)
        intent.action = ACTION_NOTIFICATION_CONTENT_INTENT
        intent.putExtra(KEY_PUSH_DATA, data)
        // The request code comes from data.hashCode() because extras alone do not tell
        // PendingIntents apart; with flags 0, a match with an existing one reuses it.
        val contentIntent =
            PendingIntent.getBroadcast(
                context,
                data.hashCode(),
                intent,
                0)
        notificationBuilder.setContentIntent(contentIntent)
        return NotificationCompat.BigTextStyle(notificationBuilder).bigText(data.message).build()!!
    }

    /**
     * 荣耀角标
     */
    fun notifyHonor(badge: Int) {
        // Tries the Honor launcher's badge provider, then the Huawei one. An empty getType result
        // counts as absent, and with neither, the provider call below is skipped.
        var honorContentUri: Uri? =
            Uri.parse("content://com.hihonor.android.launcher.settings/badge/")
        if (TextUtils.isEmpty(honorContentUri?.let { context.contentResolver.getType(it) })) {
            honorContentUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/")
            if (TextUtils.isEmpty(context.contentResolver.getType(honorContentUri))) {
                honorContentUri = null
            }
        }

        // Exceptions from building the extras or calling the provider are printed and swallowed.
        try {
            val extra = Bundle()
            extra.putString("package", "com.sina.wbsupergroup")
            extra.putString("class", "com.sina.wbsupergroup.main.SplashActivity")
            extra.putInt("badgenumber", badge)
            honorContentUri?.let {
                this.context.contentResolver.call(
                    it,
                    "change_badge", null, extra
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Negative counts are ignored, and the manufacturer match is exact. Xiaomi badges go through
     * the given notification, HONOR uses the content provider, and other makers use
     * BadgeHelper.setBadge. Both BadgeHelper paths need the privacy agreement first.
     */
    fun setBadgeCount(badge: Int, notification: Notification? = null) {
        if (badge < 0) return
        when (Build.MANUFACTURER) {
            "Xiaomi" -> {
                val appContext = Utils.getContext()
                if (PrivacyUtils.isPrivacyAgreed(appContext)) {
                    BadgeHelper.setBadgeWithNotification(context, notification, badge)
                }
            }
            "HONOR" -> notifyHonor(badge)
            else -> {
                val appContext = Utils.getContext()
                if (PrivacyUtils.isPrivacyAgreed(appContext)) {
                    BadgeHelper.setBadge(context, badge)
                }
            }
        }
    }

    /**
     * Without an icon the notification is posted at once; with one, posting waits for the bitmap
     * callback, and onFail posts nothing.
     */
    fun show(data: PushData) {
        if (data.icon.isNullOrEmpty()) {
            val notification = buildNotification(data, null)
            setBadgeCount(data.badge, notification)
            mNotificationManager.notify(TAG, notificationId++, notification)
        } else {
            ImageLoader.with(context).url(data.icon).loadBitmapAsync(object : ImageConfig.BitmapListener{
                override fun onSuccess(cacheKey: String?, bitmap: Bitmap?)  {
                    val notification = buildNotification(data, bitmap)
                    setBadgeCount(data.badge, notification)
                    mNotificationManager.notify(TAG, notificationId++, notification)
                }

                override fun onFail() {

                }

                override fun onStart(url: String?) {

                }
            })
        }
    }

    /**
     * 弹出通知栏开启的弹窗
     */
    fun showNotificationRemindDialog(context: Context) {
        showNotificationRemindDialog(context, "")
    }

    /**
     * 通知未开启且距上次展示超过三十天时，弹出通知栏开启的弹窗
     * @param msg 弹窗文案
     */
    fun showNotificationRemindDialog(context: Context, msg: String) {
        // Shows only while notifications are off and the dialog was never shown or was shown more
        // than THIRTY_DAYS ago; for example, 31 days gives 2,678,400,000 > 2,592,000,000.
        if (!areNotificationsEnabled(context)) {
            val kv = MMKV.defaultMMKV()
            val lastShownTime = kv.decodeLong(KEY_LAST_SHOWN_TIME)
            if (lastShownTime == 0L || (System.currentTimeMillis() - lastShownTime) > THIRTY_DAYS) {
                val remindOpenPushDialog = RemindOpenPushDialog(context, R.style.TransparentDialog)
                // An empty msg keeps the dialog's default tip, which the one-argument overload
                // relies on.
                if (msg.isNotEmpty()) {
                    remindOpenPushDialog.changeTipsMessage(msg)
                }
                remindOpenPushDialog.show()
                // Saved right after showing, so the next thirty-day window starts from this
                // display whatever the user chooses.
                kv.encode(KEY_LAST_SHOWN_TIME, System.currentTimeMillis())

                //打点
                val ext = JSONObject()
                ext.put("ext", "exposure")
                LogHelper.log(context, "5843", ext)
            }
        }
    }

    /**
     * 用户是否开启通知栏
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
