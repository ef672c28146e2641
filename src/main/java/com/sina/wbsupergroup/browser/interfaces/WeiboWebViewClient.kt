/*
 * Handler contract that WeiboWebViewClientInternal calls for every WebViewClient event it
 * forwards. Each call also passes the hosting activity, which may be null.
 */
package com.sina.wbsupergroup.browser.interfaces

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WeiboWebViewClient {

    fun onPageStarted(activity: Activity?, context: BrowserContext?, webView: WebView?,
                      url: String?, icon: Bitmap?)

    fun onPageFinished(activity: Activity?, webView: WebView?, url: String?)

    fun onLoadResource(activity: Activity?, webView: WebView?, url: String?)

    /**
     * Return a response to serve the request and skip later handlers, or return null to pass it
     * on.
     */
    fun shouldInterceptRequest(activity: Activity?, webView: WebView?, url: String?): WebResourceResponse?

    fun shouldOverrideUrlLoading(activity: Activity?, context: BrowserContext?,
                                 webView: WebView?, url: String?): Boolean

    fun onReceivedError(activity: Activity?, webView: WebView?, errorCode: Int,
                        description: String?, failingUrl: String?)

    /**
     * Every handler receives the same SslErrorHandler for one error.
     */
    fun onReceivedSslError(activity: Activity?, webView: WebView?,
                           handler: SslErrorHandler?, error: SslError?)

}
