/*
 * Exposes bridge methods to page JavaScript and forwards each call to the JSBridgeManager on the
 * UI thread. With a null manager, calls only log, and processHTML does nothing.
 */
package com.sina.wbsupergroup.jsbridge

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.sina.weibo.wcfc.utils.LogUtils

/**
 * {@link android.webkit.WebView.addJavascriptInterface()}
 * 添加到JavaScript的Global Object中, 用于JavaScript调用, 透传信息
 */
class WeiboJSBridgeInterface(
    private val activity: Activity,
    private val mJSBridgeManager: JSBridgeManager?,
    private val view: WebView
) {

    @JavascriptInterface
    fun processHTML(html: String?, title: String?) {
    }

    @JavascriptInterface
    fun transferData(data: String) {
        // JavascriptInterface methods are called on a WebView background thread, so the work is
        // posted to the UI thread before the WebView is touched.
        activity.runOnUiThread {
            LogUtils.d("jsbridge", "transferData=$data")
            mJSBridgeManager?.onJSBridgeTransferData(activity, view, data)
        }
    }

    @JavascriptInterface
    fun invoke() {
        activity.runOnUiThread {
            LogUtils.d("jsbridge", "invoke")
            mJSBridgeManager?.sendMessage(view)
        }
    }

}
