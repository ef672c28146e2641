/*
 * Answers Flutter's "checkGuest" call by reporting whether no user is logged in.
 */
package com.sina.wbsupergroup.flutter.plugins

import com.sina.weibo.wcff.utils.StaticInfo
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CheckGuestPlugin: SuperGroupAbsFlutterPlugin() {

    companion object {
        private const val CHANNEL_NAME = "com.st.wbf.plugin.checkGuest"
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method
        when (method) {
            "checkGuest" -> {
                val user = StaticInfo.getLoginUser()
                val data = HashMap<String,Any>()
                val dataJson = HashMap<String,Any>()
                dataJson["isGuest"] = user == null
                // The reply is nested as {"data": {"isGuest": ...}}, where isGuest is true exactly
                // when StaticInfo has no login user.
                data["data"] = dataJson
                result.success(data)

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
