/*
 * Base for bridge event dispatchers. init stores the activity, browser context and bridge manager.
 * Subclasses register a browser event listener and forward event messages to the manager, and
 * destory tears it all down. init must run before a listener is added or removed, because both use
 * the stored context through !!.
 */
package com.sina.wbsupergroup.jsbridge.core

import android.app.Activity

import com.sina.wbsupergroup.browser.BrowserManager
import com.sina.wbsupergroup.browser.interfaces.BrowserContext
import com.sina.wbsupergroup.jsbridge.JSBridgeManager
import com.sina.wbsupergroup.jsbridge.interfaces.BrowserEventListener
import com.sina.wbsupergroup.jsbridge.interfaces.JSBridgeEventDispatcher
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult

abstract class AbstractEventDispatcher : JSBridgeEventDispatcher {

    private var mActivity: Activity? = null
    private var mBrowserContext: BrowserContext? = null
    private var mJSBridgeManager: JSBridgeManager? = null
    /**
     * Holds the id of the most recent listener. Each add replaces it, so removal only reaches the
     * last one registered.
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
     * The listener is removed first, while the context is still set. A second call, or one made
     * before init, throws on the null context.
     */
    override fun destory() {
        removeBrowserEventListener()
        mBrowserContext = null
        mActivity = null
        mJSBridgeManager = null
    }

    /**
     * 分派事件消息
     *
     * @param msg
     * @param result
     */
    protected fun dispatchEventMessage(msg: JSBridgeInvokeMessage?, result: JSBridgeResponseResult?) {
        // Before init or after destory, the message is dropped silently.
        if (mJSBridgeManager != null) {
            mJSBridgeManager!!.dispatchEventMessage(msg, result)
        }
    }

    override fun init(activity: Activity?, browserContext: BrowserContext?, jSBridgeManager: JSBridgeManager?) {
        mActivity = activity
        mBrowserContext = browserContext
        mJSBridgeManager = jSBridgeManager
    }

    protected fun getMActivity():Activity? {
        return mActivity
    }

    /**
     * 移除浏览器事件监听
     */
    protected fun removeBrowserEventListener() {
        mBrowserContext!!.removeBrowserEventListener(mEventListenerId)
    }

    protected fun setMActivity(activity: Activity?) {
        mActivity = activity
    }
}
