/*
 * Sets the browser title from the "title" field of the page's JSON params. The reply is a
 * missing-parameter error, a not-supported failure, or a success with no payload.
 */
package com.sina.wbsupergroup.jsbridge.action

import android.app.Activity
import android.text.TextUtils

import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.weibo.wcfc.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

class SetBrowserTitleAction : AbstractJSBridgeAction() {

    public override fun startAction(activity: Activity?, invokeMessage: JSBridgeInvokeMessage?) {
        val params = invokeMessage!!.params
        if (TextUtils.isEmpty(params)) {
            setParamMissingResult("title");
            return
        }

        var title: String? = null
        // Malformed JSON is only logged here. title then stays null, and the check below reports
        // it as missing, just as it does an absent or empty "title".
        try {
            title = JSONObject(params).optString("title")
        } catch (e: JSONException) {
            LogUtils.e(e)
        }

        if (TextUtils.isEmpty(title)) {
            setParamMissingResult("title")
            return
        }
        // The title is checked before the browser is, so a bad request reports the missing
        // parameter even where titles are unsupported.
        val browserBaseAction = getBrowserBaseAction()
        if (browserBaseAction == null) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, "not support")
            return
        }

        browserBaseAction.setTitleName(title)
        setSuccessfulResult(null)
    }
}
