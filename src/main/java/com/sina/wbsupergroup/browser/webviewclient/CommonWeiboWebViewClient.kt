/*
 * Decides how the browser handles navigation and loaded resources. shouldOverrideUrlLoading first
 * tries the scheme query parameter of URLs under the m.weibo.cn api prefix. It returns false for
 * URLs that isHttpUri accepts and for rtsp URLs, unless they request an external browser. Any
 * other URL goes to dealWithScheme and then to the scheme adapter. dealWithScheme handles close,
 * pop-to-root and account commands itself, by finishing the activity or setting a result on it.
 * onLoadResource finishes the activity when a file or content URL is loaded.
 */
package com.sina.wbsupergroup.browser.webviewclient

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.sina.wbsupergroup.browser.interfaces.BrowserContext
import com.sina.wbsupergroup.browser.interfaces.WeiboWebViewClient
import com.sina.wbsupergroup.browser.utils.WeiboBrowserUtils
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeAccountManagerUtils
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeSchemeUtils

class CommonWeiboWebViewClient : WeiboWebViewClient {

    /**
     * Returns false for an empty scheme or one the adapter's isIllegalUrl rejects. Otherwise it
     * returns true for the commands handled here, or the adapter's openSchemeWithActivity result
     * for any other scheme.
     */
    private fun dealWithScheme(activity: Activity?, realUrl: String, scheme: String?): Boolean {
        if (!TextUtils.isEmpty(scheme)) {
            val schemeUtils = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!
            if (!schemeUtils.isIllegalUrl(scheme, activity)) {
                //处理通用跳转协议
                val uri = Uri.parse(realUrl)
                // For close and poptoroot, a nested scheme parameter is opened first if it passes
                // isIllegalUrl. The activity is then finished in every path of this branch.
                if (scheme!!.startsWith("sinaweibo://browser/close") || scheme.startsWith("wbchaohua://browser/close") || scheme.startsWith("wbchaohua://poptoroot")) {
                    val finalUri = Uri.parse(scheme)
                    val link = WeiboBrowserUtils.getQueryParameter(finalUri, "scheme")
                    if (!TextUtils.isEmpty(link)) {
                        val util = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!
                        if (!util.isIllegalUrl(link, activity)) {
                            val schemeUtils2 = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!
                            schemeUtils2.openSchemeWithActivity(activity, link)
                        }
                    }

                    if (scheme.startsWith("wbchaohua://poptoroot")) {
                        if (!TextUtils.isEmpty(WeiboBrowserUtils.getQueryParameter(finalUri, "gohome")) && "1" == WeiboBrowserUtils.getQueryParameter(finalUri, "gohome")) {
                            val systemUtil = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!
                            systemUtil.openSchemeWithActivity(activity, "wbchaohua://messagebox?index=0")
                        } else {
                            val mesUri = "wbchaohua://messagebox?index=" + WeiboBrowserUtils.getQueryParameter(finalUri, "index")
                            val schemeUtils2 = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!
                            schemeUtils2.openSchemeWithActivity(activity, mesUri)
                        }
                    }

                    // needcallback is read from realUrl, not from the scheme. Only the value "1"
                    // sets RESULT_OK with that extra before finishing.
                    val ncStr = WeiboBrowserUtils.getQueryParameter(uri, "needcallback")
                    if ("1" == ncStr) {
                        val rstIntent = Intent()
                        rstIntent.putExtra("needcallback", ncStr)
                        activity!!.setResult(Activity.RESULT_OK, rstIntent)
                    }
                    activity!!.finish()
                    return true
                } else if (scheme.startsWith("wbchaohua://deleteAccount")) {
                    val am = JSBridgeAccountManagerUtils.getAccountManagerAdapter()
                    // Unlike the other handled commands, this one does not finish the activity.
                    am.changeActiveUserState(1)
                    return true
                } else if (scheme.startsWith("wbchaohua://cancelDeleteAccount")) {
                    val intent = Intent()
                    intent.putExtra("login", true)
                    // Both the result and the finish are skipped when activity is null.
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                    return true
                } else {
                    val schemeUtils2 = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!
                    return schemeUtils2.openSchemeWithActivity(activity, scheme)
                }
            }
        }
        return false

    }

    override fun shouldInterceptRequest(activity: Activity?, webView: WebView?, realUrl: String?): WebResourceResponse? {
        return null
    }

    override fun onReceivedSslError(activity: Activity?, webview: WebView?, handler: SslErrorHandler?, error: SslError?) {

    }

    override fun onPageStarted(activity: Activity?, context: BrowserContext?, webView: WebView?, realUrl: String?, favicon: Bitmap?) {

    }

    override fun onPageFinished(activity: Activity?, webView: WebView?, realUrl: String?) {

    }

    override fun onLoadResource(activity: Activity?, webView: WebView?, realUrl: String?) {
        val url = realUrl?.lowercase()

        if (url!!.startsWith("file://") || url.startsWith("content://")) {
            activity!!.finish()
        }
    }

    override fun shouldOverrideUrlLoading(activity: Activity?, context: BrowserContext?, webView: WebView?, realUrl: String?): Boolean {
        // The lowercased copy is used only for the rtsp check; the api prefix check below is
        // case-sensitive.
        val url = realUrl?.lowercase()

        val uri = Uri.parse(realUrl)

        val isApiUrl = realUrl!!.startsWith("https://m.weibo.cn/api/")

        if (isApiUrl) {
            val scheme = WeiboBrowserUtils.getQueryParameter(uri, "scheme")
            if (dealWithScheme(activity, realUrl, scheme)) {
                return true
            }
        }

        if (WeiboBrowserUtils.isHttpUri(realUrl) || url!!.startsWith("rtsp://")) {
            val sinainternalbrowser = "sinainternalbrowser"
            val browserParameter = WeiboBrowserUtils.getQueryParameter(uri, sinainternalbrowser)
            // Only sinainternalbrowser=external, in any letter case, is reopened through openUrl.
            // That parameter is put into the bundle given to getCompleteUrl.
            if ("external".equals(browserParameter, ignoreCase = true)) {
                val bundle = Bundle()
                bundle.putString(sinainternalbrowser, "external")
                val newUrl = WeiboBrowserUtils.getCompleteUrl(realUrl, bundle)

                val schemeUtils = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!
                schemeUtils.openUrl(activity, newUrl, null, null)
                return true
            } else {
                return false
            }
        }

        // Here the whole URL is treated as a scheme.
        if (dealWithScheme(activity, realUrl, realUrl)) {
            return true
        }

        // When isIllegalUrl rejects the URL, isSuccess stays true, so the URL is reported as
        // handled without being opened.
        var isSuccess = true
        //满足条件的scheme直接跳转
        val schemeUtils = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!

        if (!schemeUtils.isIllegalUrl(realUrl, activity)) {
            isSuccess = JSBridgeSchemeUtils.getSchemelUtilsAdapter()!!.openSchemeWithActivity(activity, realUrl)
        }

        return isSuccess
    }

    override fun onReceivedError(activity: Activity?, webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

    }
}
