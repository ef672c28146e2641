/*
 * Answers Dart lookups of a uicode by id on its own channel, delegating to FlutterUiCodeManager.
 */
package com.sina.wbsupergroup.flutter.plugins

import android.text.TextUtils

import com.sina.wbsupergroup.flutter.manager.FlutterUiCodeManager

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UiCodePlugin: SuperGroupAbsFlutterPlugin() {
    companion object {
        private const val CHANNEL_NAME = "com.st.wbf.plugin.uicode"
    }

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.method
        val argMap = methodCall.arguments as HashMap<Any?, Any?>
        // The id check runs before the method is matched, so a missing or empty id gives an empty
        // map for every method, unknown ones included, instead of notImplemented.
        val id = argMap["id"] as String?
        if (TextUtils.isEmpty(id)) {
            result.success(HashMap<String, Any?>())
            return
        }
        when (method) {
            "get_uicode" -> {
                val retMap = HashMap<String, Any?>()
                val uicode = FlutterUiCodeManager.getUiCodeWithId(id)
                // The reply is {"data": {"uicode": value}} when the lookup returns text and an
                // empty map otherwise.
                if (!TextUtils.isEmpty(uicode)) {
                    val dataMap = HashMap<String, Any?>()
                    dataMap["uicode"] = uicode
                    retMap["data"] = dataMap
                }
                result.success(retMap)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun channelName(): String = CHANNEL_NAME

}
