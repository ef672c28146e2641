/*
 * Serializes a bridge reply for the page as JSON text, tagged with one of the two message types
 * declared in the companion.
 */
package com.sina.wbsupergroup.jsbridge.models

import org.json.JSONException
import org.json.JSONObject

class JSBridgeResponseMessage {
    var messageType: String? = null
    var eventName: String? = null
    var callBackId: String? = null
    var result: JSBridgeResponseResult? = null
    /**
     * JSONObject.put with a null value removes the key, so unset type, id or name are left out.
     * Status, failed and params appear only when result is set, and reading params merges
     * error_message into them.
     */
    fun constructMessage(): String {
        val msg = JSONObject()
        try {
            msg.put("__msg_type", messageType)
            msg.put("__callback_id", callBackId)
            msg.put("__event_name", eventName)
            if (result != null) {
                msg.put("status", result!!.statusCode)
                msg.put("failed", result!!.isFailed)
                msg.put("params", result!!.params)
            }
        }
        catch (ignore: JSONException) {
        }
        return msg.toString()
    }

    companion object {
        const val MESSAGE_TYPE_CALL_BACK = "callback"
        const val MESSAGE_TYPE_EVENT = "event"
    }
}
