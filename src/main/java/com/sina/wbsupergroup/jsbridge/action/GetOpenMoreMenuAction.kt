/*
 * Opens the browser's more-menu for a page and replies at once with a selection object. When the
 * browser context offers no base action, it fails with a no-result status.
 */
package com.sina.wbsupergroup.jsbridge.action

import android.app.Activity
import android.os.Bundle

import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage

import org.json.JSONException
import org.json.JSONObject

internal class GetOpenMoreMenuAction : AbstractJSBridgeAction() {


    /**
     * Missing bundle keys fall back to 0 and an empty title. startAction passes null, so the reply
     * is always {"selected_code":0,"selected_title":""}.
     */
    private fun setResultData(bundle: Bundle?) {
        val obj = JSONObject()
        var code = 0
        var title = ""
        if (bundle != null) {
            code = bundle.getInt("more_item_action_code")
            title = bundle.getString("more_item_title", "")
        }

        try {
            obj.put("selected_code", code)
            obj.put("selected_title", title)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        setSuccessfulResult(obj)
    }


    public override fun startAction(activity: Activity?, invokeMessage: JSBridgeInvokeMessage?) {
        val baseAction = getBrowserBaseAction()
        if (baseAction == null) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, "not support")
            return
        }

        baseAction.openMoreMenu()

        setResultData(null)
    }


}
