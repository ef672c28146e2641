/*
 * Payload of a bridge reply: a failure flag, a numeric status, an error message and a params
 * object that the response message serializes.
 */
package com.sina.wbsupergroup.jsbridge.models

import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode

import org.json.JSONException
import org.json.JSONObject

class JSBridgeResponseResult {
    /**
     * true 失败，false 成功
     */
    var isFailed = false

    /**
     * jsbridge定义，标识状态码
     */
    var statusCode = 0
    var errorMessage: String? = null
    private var escapeParams: JSONObject? = null
    /**
     * Prefers escapeParams when it is set; otherwise it creates an empty object once and keeps it.
     * Each read copies errorMessage into "error_message", and putOpt skips that write while the
     * message is null.
     */
    var params: JSONObject? = null
        get() {
            if (escapeParams != null) {
                setErrorMessage(escapeParams)
                return escapeParams
            }
            if (field == null) {
                field = JSONObject()
            }
            setErrorMessage(field)
            return field
        }

    /**
     * When set, this object is returned by params in place of the backing field.
     */
    fun setEscapeParams(escapeParams: JSONObject?) {
        this.escapeParams = escapeParams
    }

    private fun setErrorMessage(result: JSONObject?) {
        if (result != null) {
            try {
                result.putOpt("error_message", errorMessage)
            }
            catch (ignore: JSONException) {
            }
        }
    }

    /**
     * Copies the enum's code; a null status leaves statusCode unchanged.
     */
    fun setStatusCode(status: JSBridgeStatusCode?) {
        if (status != null) {
            statusCode = status.code
        }
    }
}
