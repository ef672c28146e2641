/*
 * Holds an incoming JS bridge call. build parses a JSON object, or a string first turned into one,
 * and copies "action", "__msg_type", "__callback_id" and "params" into the fields. curWebUrl is
 * filled in separately, and removedFragmentCurWebUrl returns it without its fragment.
 */
package com.sina.wbsupergroup.jsbridge.models

import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject

class JSBridgeInvokeMessage {
    var action: String? = null
    var msgType: String? = null
    var callBackId: String? = null
    var params: String? = null
    var curWebUrl: String? = null //当前的页面的url.

    /**
     * Cuts at the first '#', so "page?a=1#top" becomes "page?a=1"; a null or empty URL is returned
     * as is.
     */
    val removedFragmentCurWebUrl: String?
        get() {
            var url = curWebUrl
            if (!TextUtils.isEmpty(url)) {
                val index = url!!.indexOf("#")
                if (index >= 0) {
                    url = url.substring(0, index)
                }
            }
            return url
        }

    companion object {
        /**
         * optString returns "" for missing keys, so absent fields become empty strings, not null;
         * a nested params object is kept as its JSON text.
         */
        private fun parse(message: JSONObject?): JSBridgeInvokeMessage? {
            if (message == null) {
                return null
            }
            val action = message.optString("action")
            val msgType = message.optString("__msg_type")
            val cbId = message.optString("__callback_id")
            val params = message.optString("params")
            val jsBridgeMessage = JSBridgeInvokeMessage()
            jsBridgeMessage.action = action
            jsBridgeMessage.msgType = msgType
            jsBridgeMessage.callBackId = cbId
            jsBridgeMessage.params = params
            return jsBridgeMessage
        }

        @JvmStatic
        fun build(message: JSONObject?): JSBridgeInvokeMessage? {
            return parse(message)
        }

        /**
         * Invalid JSON is swallowed and leaves jsonMessage null, so this returns null instead of
         * throwing.
         */
        @JvmStatic
        fun build(message: String?): JSBridgeInvokeMessage? {
            var jsonMessage: JSONObject? = null
            try {
                jsonMessage = JSONObject(message)
            }
            catch (ignore: JSONException) {
            }
            return build(jsonMessage)
        }
    }
}
