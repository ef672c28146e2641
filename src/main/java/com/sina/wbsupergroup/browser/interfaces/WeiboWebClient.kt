/*
 * Gathers page-load, error and URL-override events from WebViewClient, progress, title and
 * full-screen view events from WebChromeClient, and download starts into one callback surface,
 * with each method renamed with an onWebView prefix.
 */
package com.sina.wbsupergroup.browser.interfaces

import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView

interface WeiboWebClient {

    //WebViewClient interfaces
    fun onWebViewPageFinished(webView: WebView?, url: String?)

    fun onWebViewPageStarted(webView: WebView?, url: String?, icon: Bitmap?)

    fun onWebViewReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?)

    fun onWebViewReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?)

    /**
     * Returning true means the URL is handled and the WebView should not load it.
     */
    fun onWebViewShouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean

    //WebChromeClient interfaces
    fun onWebViewProgressChanged(view: WebView?, newProgress: Int)

    fun onWebViewReceivedTitle(view: WebView?, title: String?)

    fun onWebViewShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)

    fun onWebViewHideCustomView()


    /**
     * Parameters match DownloadListener.onDownloadStart, and contentLength is in bytes.
     */
    fun onWebViewDownloadStart(url: String?, userAgent: String?,
                               contentDisposition: String?, mimetype: String?, contentLength: Long)

}
