/*
 * Answers a page's query about which bridge APIs it may call. startAction reads the "api_list"
 * array from the JSON params and takes the current URL with its fragment removed. checkApis asks
 * checkApiAvailablity about each name and stores the verdict in apis, then initResult turns that
 * map into the reply before the action finishes. Malformed params are reported as an internal
 * error, and a missing array as a missing parameter.
 */
package com.sina.wbsupergroup.jsbridge.action

import android.app.Activity
import android.text.TextUtils

import com.sina.wbsupergroup.jsbridge.JSBridgeActionConfig
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult
import com.sina.wbsupergroup.jsbridge.security.JSBridgeSecurity
import com.sina.wbsupergroup.jsbridge.security.SecurityManager
import com.sina.weibo.wcfc.utils.LogUtils

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class CheckAvailablityAction : AbstractJSBridgeAction() {

    /**
     * Maps each checked API name to its verdict for initResult; a name listed twice keeps a single
     * entry.
     */
    private val apis = HashMap<String, Boolean>()

    /**
     * An API must first be a registered action or dispatcher name, else false. For a legal domain
     * the verdict is whether it is an internal bypass API. For any other domain it is true only
     * when SecurityManager.check returns 1. That branch needs an activity from the browser
     * context, because the !! throws otherwise.
     */
    private fun checkApiAvailablity(obj: String?, api: String, actions: List<String>, dispatchers: List<String>): Boolean {

        // 基础合法性检查（可用性）
        val available = actions.contains(api) || dispatchers.contains(api)
        if (available) {
            // 安全性检查
            if (JSBridgeSecurity.isLegalDomain(obj)) {
                // 是 legal 的时候走白名单，否则走黑名单
                return JSBridgeSecurity.isInternalBypassApi(api)
            }

            // 如果不是 Legal 地址的话需要检查一下 URL & API 是 SAFE？UNSAFE？
            val security = api
            val manager = SecurityManager.getInstance(getActivity()!!)!!
            if (manager.check(obj, security) == 1) {
                return true
            }
        }

        return false
    }

    private fun checkApis(obj: String?, arr: JSONArray?) {
        val allActions = JSBridgeActionConfig.getAllActions()
        val allDispatchers = JSBridgeActionConfig.getAllDispatchers()
        run {
            var i = 0
            // arr is non-null here because startAction returns early when "api_list" is missing.
            val n = arr!!.length()
            while (i < n) {
                val api = arr.optString(i)
                // Empty entries are skipped and get no key in the reply.
                if (!TextUtils.isEmpty(api)) {
                    val available = checkApiAvailablity(obj, api, allActions, allDispatchers)
                    apis[api] = available
                }
                i++
            }
        }

        val res = JSBridgeResponseResult()
        res.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK)

        try {
            val json = initResult()
            res.params = json
            setResultAndFinish(res)
        } catch (e: JSONException) {
            LogUtils.e(e)
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR, e)
        }

    }

    /**
     * With apis holding x=true and y=false, the result is {"result":{"x":true,"y":false}}.
     */
    @Throws(JSONException::class)
    private fun initResult(): JSONObject {
        val iterator = apis.entries.iterator()
        val obj = JSONObject()
        val jObj = JSONObject()
        while (iterator.hasNext()) {
            val next = iterator.next()
            jObj.put(next.key, next.value)
        }

        obj.put("result", jObj)
        return obj
    }

    public override fun startAction(activity: Activity?, invokeMessage: JSBridgeInvokeMessage?) {
        val params = invokeMessage!!.params
        if (TextUtils.isEmpty(params)) {
            setParamMissingResult("")
            return
        }

        // 检查当前域名是否能调用此接口：
        // 1. 检查接口本身是否无此 api；
        // 2. 检查安全返回是否越权申请接口
        // 3. 检查域名白名单 & 黑名单，决定是否可以调用

        val url = invokeMessage.removedFragmentCurWebUrl
        try {
            val jParams = JSONObject(params)
            val obj = jParams.optJSONArray("api_list")
            if (obj == null) {
                setParamMissingResult("")
                return
            }
            checkApis(url, obj)
        } catch (e: JSONException) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR, e)
        }

    }
}
