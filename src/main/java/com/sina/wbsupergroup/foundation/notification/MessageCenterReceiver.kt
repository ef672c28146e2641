/*
 * Opens the target of a tapped push notification. For the notification content action, it reads
 * the serialized PushData, parses its acts string and routes there through the login interceptor.
 * It then always returns the base receiver's result.
 */
package com.sina.wbsupergroup.foundation.notification

import android.content.Intent
import android.net.Uri

import com.sina.wbsupergroup.foundation.router.LoginInterceptor
import com.sina.weibo.router.Router
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.base.BaseBroadcastReceiver

class MessageCenterReceiver : BaseBroadcastReceiver() {
    override fun onSyncReceive(context: WeiboContext?, intent: Intent?): Boolean {
        if (intent?.action == NotificationHelper.ACTION_NOTIFICATION_CONTENT_INTENT) {
            val pushData = intent.getSerializableExtra(NotificationHelper.KEY_PUSH_DATA) as? PushData
            val action = pushData?.acts
            if (!action.isNullOrEmpty()) {
                val uri = Uri.parse(action)
                if (uri.isHierarchical) {
                    context?.let {
                        Router.getInstance()
                            .build(Uri.parse(action))
                            .addInterceptor(LoginInterceptor())
                            .navigation(it)
                    }
                }

            }
        }
        return super.onSyncReceive(context, intent)
    }
}
