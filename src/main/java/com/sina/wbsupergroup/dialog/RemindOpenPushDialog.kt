/*
 * Asks the user to turn on notifications and logs which choice they made. The close icon logs
 * "close" and cancels the dialog. The open button logs "open", launches the notification settings
 * screen if one resolves, and then dismisses the dialog.
 */
package com.sina.wbsupergroup.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.router.utils.RouteUtils
import org.json.JSONObject

class RemindOpenPushDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * An empty message leaves the layout's own default tip text in place.
     */
    var message: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_push)
        if (message.isNotEmpty()) {
            val messageView = findViewById<TextView>(R.id.tips_message)
            messageView.text = message;
        }
        findViewById<ImageView>(R.id.closeDialog).setOnClickListener {
            val params = JSONObject().apply { put("ext", "close") }
            LogHelper.log(context, "5843", params)
            cancel()
        }
        findViewById<Button>(R.id.open_permission).setOnClickListener {
            val params = JSONObject().apply { put("ext", "open") }
            LogHelper.log(context, "5843", params)
            val intent = RouteUtils.getNotificationSettingsIntent(context)
            // The routing helper may find no settings screen; in that case the dialog still closes
            // without navigating.
            if (null != intent) {
                context.startActivity(intent)
            }
            // Uses dismiss rather than cancel, so a cancel listener fires only on the close path.
            dismiss()
        }
    }

    /**
     * The message is read only in onCreate, so this must be called before the dialog is first
     * shown.
     */
    fun changeTipsMessage(tips: String) {
        message = tips
    }
}
