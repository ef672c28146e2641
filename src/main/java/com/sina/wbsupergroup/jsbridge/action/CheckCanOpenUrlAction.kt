/*
 * Tells a page whether an installed app can open a given URL. It reads "url" from the JSON params,
 * builds an ACTION_VIEW intent for it and asks the PackageManager for matching activities. Every
 * path ends in a success reply of the form {"canOpenUrl": boolean}. Missing, malformed or empty
 * input, or any exception, simply yields false.
 */
package com.sina.wbsupergroup.jsbridge.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.weibo.wcfc.utils.Utils

import org.json.JSONObject

class CheckCanOpenUrlAction :AbstractJSBridgeAction(){

    companion object {
        private const val ACTION_NAME = "canOpenUrl"
        private const val PARAM_NAME = "url"
    }

    override fun startAction(activity: Activity?, invokeMessage: JSBridgeInvokeMessage?) {
        var url: String? = null
        var canOpen = false

        if (invokeMessage != null){
            val params = invokeMessage.params

            if (!TextUtils.isEmpty(params)){
                var jsonObject: JSONObject? = null

                try {
                    jsonObject = JSONObject(params)
                }catch (e: Exception){

                }

                if (jsonObject != null){
                    url = jsonObject.optString(PARAM_NAME)
                }

                // This is also false when params were not valid JSON, since url then stays null.
                if (!TextUtils.isEmpty(url)){
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        val context: Context = Utils.getContext()
                        val packageManger: PackageManager = context.packageManager
                        val list = packageManger.queryIntentActivities(intent, 0)
                        // A single resolving activity is enough to report true.
                        if (list != null && !list.isEmpty()){
                            canOpen = true
                        }
                    }catch (e: Exception){
                        // 报错了，就认为不能打开了
                    }
                }
            }
        }

        val resultObj = JSONObject()
        try {
            resultObj.put("canOpenUrl", canOpen)
        }catch (e: Exception){

        }
        // Success is reported even when canOpen stayed false, so the page tells the cases apart
        // only by the boolean.
        setSuccessfulResult(resultObj)
    }
}
