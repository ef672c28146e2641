/*
 * Base for bridge actions that run once and report a single final result. The framework calls the
 * four-argument startAction, which stores the browser context and result listener and hands off to
 * the subclass's two-argument startAction. The subclass then calls one of the set*Result helpers,
 * which build a JSBridgeResponseResult and pass it to setResultAndFinish. That method notifies the
 * listener, then finish clears the context and listener, so any result sent afterwards is dropped.
 */
package com.sina.wbsupergroup.jsbridge.core

import android.app.Activity
import android.text.TextUtils

import com.sina.wbsupergroup.browser.BrowserManager
import com.sina.wbsupergroup.browser.interfaces.BrowserBaseAction
import com.sina.wbsupergroup.browser.interfaces.BrowserContext
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode
import com.sina.wbsupergroup.jsbridge.interfaces.BrowserEventListener
import com.sina.wbsupergroup.jsbridge.interfaces.JSBridgeAction
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult

import org.json.JSONObject

abstract class AbstractJSBridgeAction : JSBridgeAction {

    private var mListener: JSBridgeAction.ActionListener? = null
    private var mBrowserContext: BrowserContext? = null
    /**
     * Id of the browser event listener this action registered; finish removes it again.
     */
    private var mEventListenerId: String? = null


    /**
     * 添加浏览器事件监听
     *
     * @param listener
     */
    protected fun addBrowserEventListener(listener: BrowserEventListener?) {
        mEventListenerId = BrowserManager.generateEventListenerId()
        mBrowserContext!!.addBrowserEventListener(mEventListenerId, listener)
    }

    /**
     * With no context the removal is skipped. Otherwise the event listener is detached before the
     * references are cleared.
     */
    protected fun finish() {
        mBrowserContext?.removeBrowserEventListener(mEventListenerId)
        mBrowserContext = null
        mListener = null
    }

    protected fun getActivity():Activity? {
        return if (mBrowserContext != null) mBrowserContext!!.activity else null

    }

    /**
     * Unlike getActivity, this needs a stored context, so it may only run between startAction and
     * finish.
     */
    protected fun getBrowserBaseAction():BrowserBaseAction? {
        return mBrowserContext!!.browserBaseAction
    }

    /**
     * action 开始执行入口
     *
     * @param activity Activity
     * @param invokeMessage 调用信息
     */
    protected abstract fun startAction(activity: Activity?, invokeMessage: JSBridgeInvokeMessage?)

    /**
     * 返回用户取消
     */
    fun setCancelledResult() {
        val result = JSBridgeResponseResult()
        result.isFailed = true
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_USER_CANCELLED)
        result.errorMessage = "user cancelled"
        setResultAndFinish(result)
    }

    /**
     * 返回失败，字符串描述
     *
     * @param statusCode 失败码
     * @param errMsg     错误信息
     */
    fun setFailureResult(statusCode: JSBridgeStatusCode?, errMsg: String?) {
        val result = JSBridgeResponseResult()
        result.isFailed = true
        result.setStatusCode(statusCode)
        result.errorMessage = errMsg
        setResultAndFinish(result)
    }


    /**
     * 非法访问
     */
    fun setIllegalAccessResult() {
        val result = JSBridgeResponseResult()
        result.isFailed = true
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_ILLEGAL_ACCESS)
        result.errorMessage = "Illegal access"
        setResultAndFinish(result)
    }

    /**
     * 返回缺少参数的错误
     *
     * @param missingParamName
     */
    fun setParamMissingResult(missingParamName: String) {
        val result = JSBridgeResponseResult()
        result.isFailed = true
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_MISSING_PARAMS)
        // For "title" the message is "missing 'title' parameter"; for an empty name it is "missing
        // parameter".
        result.errorMessage = if (!TextUtils.isEmpty(missingParamName)) "missing '" + missingParamName + "' parameter" else "missing parameter"
        setResultAndFinish(result)
    }

    /**
     * 设置action结果
     *
     * @param result
     */
    protected fun setResult(result: JSBridgeResponseResult?) {
        // Notifies without finishing, so the context and listener stay set and later results can
        // still be sent.
        if (mListener != null) {
            mListener!!.onActionDone(result)
        }
    }

    /**
     * 设置结果
     *
     * @param result
     */
    protected fun setResultAndFinish(result: JSBridgeResponseResult?) {
        if (mListener != null) {
            mListener!!.onActionDone(result)
        }
        finish()
    }

    /**
     * 设置成功Json信息
     *
     * @param params JSON
     */
    fun setSuccessfulResult(params: JSONObject?) {
        // params may be null, as SetBrowserTitleAction passes, which gives a success with no
        // payload.
        val result = JSBridgeResponseResult()
        result.params = params
        result.isFailed = false
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK)
        setResultAndFinish(result)
    }

    /**
     * The context and listener must be stored before the subclass starts, since it may reply
     * synchronously.
     */
    override fun startAction(activity: Activity?, browserContext: BrowserContext?, invokeMessage: JSBridgeInvokeMessage?, listener: JSBridgeAction.ActionListener?) {
        mBrowserContext = browserContext
        mListener = listener
        startAction(activity, invokeMessage)
    }

    /**
     * 返回失败
     *
     * @param statusCode 错误码
     * @param e          异常
     */
    fun setFailureResult(statusCode: JSBridgeStatusCode?, e: Exception?) {
        val result = JSBridgeResponseResult()
        result.isFailed = true
        result.setStatusCode(statusCode)
        // With a null exception the result carries no error message, only the failure flag and
        // status.
        if (e != null) {
            result.errorMessage = e.message
        }
        setResultAndFinish(result)
    }
}
