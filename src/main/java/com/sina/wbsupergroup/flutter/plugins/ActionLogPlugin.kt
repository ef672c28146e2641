/*
 * Receives action-log calls from Flutter and, for "actLog_uicode", converts the supplied "actlog"
 * map to a JSONObject and writes it through LogHelper.
 */
package com.sina.wbsupergroup.flutter.plugins

import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.utils.CollectionUtil
import com.sina.weibo.wcfc.utils.Utils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

class ActionLogPlugin: SuperGroupAbsFlutterPlugin() {

    companion object {
        private const val CHANNEL_NAME = "com.st.wbf.plugin.actLog"
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method
        // Arguments must be a map; a null or non-map payload throws here before any reply is sent.
        val args = methodCall.arguments as HashMap<*,*>
        val uiCode = args["uicode"] as String?
        val staticActLog = args["actlog"] as Map<*, *>?
        if (CollectionUtil.isEmpty(staticActLog)) {
            result.success(null)
            return
        }
        when (method) {
            "actLog_uicode" -> {
                LogHelper.log(Utils.getContext(), JSONObject(staticActLog))
                result.success(null)
            }
            "actionLog" -> {
                // Acknowledges the call without writing any log.
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun channelName(): String {
        return CHANNEL_NAME
    }
}
