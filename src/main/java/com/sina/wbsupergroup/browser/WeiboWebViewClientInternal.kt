/*
 * Fans each WebViewClient callback out to the WeiboWebViewClient handlers listed in
 * WeiboWebViewClientConfig, which are taken once at construction. Notification callbacks reach
 * every handler in list order, along with the activity captured at construction. The two decision
 * callbacks stop at the first handler that decides, so handlers later in the list are skipped for
 * that request.
 */
package com.sina.wbsupergroup.browser

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sina.wbsupergroup.browser.interfaces.BrowserContext
import com.sina.wbsupergroup.browser.interfaces.WeiboWebViewClient

open class WeiboWebViewClientInternal(private val mBrowserContext: BrowserContext) : WebViewClient() {
    /**
     * Captured once in init from the browser context; handlers get this value even if the
     * context's activity changes later.
     */
    private val mActivity: Activity?
    private var mWebViewClients: List<WeiboWebViewClient>? = null

    init {
        mActivity = mBrowserContext.activity
        initWebViewClients()
    }

    override fun onLoadResource(view: WebView, url: String) {
        var i = 0
        val size = mWebViewClients!!.size
        while (i < size) {
            mWebViewClients!![i].onLoadResource(mActivity, view, url)
            i++
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        var i = 0
        val size = mWebViewClients!!.size
        while (i < size) {
            mWebViewClients!![i].onPageFinished(mActivity, view, url)
            i++
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        var i = 0
        val size = mWebViewClients!!.size
        while (i < size) {
            // Page start is one of only two callbacks that also pass the browser context, which
            // gives handlers the browser action and listener registration.
            mWebViewClients!![i].onPageStarted(mActivity, mBrowserContext, view, url, favicon)
            i++
        }
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        var i = 0
        val size = mWebViewClients!!.size
        while (i < size) {
            mWebViewClients!![i].onReceivedError(mActivity, view, errorCode, description, failingUrl)
            i++
        }
    }

    override fun onReceivedSslError(
        view: WebView, handler: SslErrorHandler,
        error: SslError
    ) {
        var i = 0
        val size = mWebViewClients!!.size
        while (i < size) {
            mWebViewClients!![i].onReceivedSslError(mActivity, view, handler, error)
            i++
        }
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        var i = 0
        val size = mWebViewClients!!.size
        while (i < size) {
            // A non-null response from a handler is returned at once to the WebView; null from all
            // of them leaves the request to default loading.
            var rest = mWebViewClients!![i].shouldInterceptRequest(mActivity, view, url)
            if (rest != null) {
                return rest
            }
            i++
        }
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        var i = 0
        val size = mWebViewClients!!.size
        while (i < size) {
            // True from a handler ends the loop and tells the WebView not to load the URL; false
            // from all of them lets it load.
            if (mWebViewClients!![i].shouldOverrideUrlLoading(mActivity, mBrowserContext, view, url)) {
                return true
            }
            i++
        }
        return false
    }

    private fun initWebViewClients() {
        mWebViewClients = WeiboWebViewClientConfig.weiboWebViewClientInstances
    }
}
