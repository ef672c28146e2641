/*
 * Hosts a WeiboWebView inside an Activity. onCreate creates the JS bridge manager, installs the
 * chrome, page and download clients, applies the WebView settings, starts a cookie load, registers
 * a login broadcast receiver and finally binds the bridge. Page callbacks go first to the host's
 * WeiboWebClient, then to the JS bridge. Login broadcasts and cookie results become numbered
 * events sent to every listener added through addBrowserEventListener. setCustomViewContainer and
 * setWeiboWebClient have to run before onCreate, because initWebViewParams hands both values to
 * the chrome client at that moment. The host forwards onResume, onPause, onActivityResult and
 * onDestroy, and onDestroy undoes what onCreate set up.
 */
package com.sina.wbsupergroup.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.sina.wbsupergroup.browser.cookie.CookieData
import com.sina.wbsupergroup.browser.cookie.CookieTask
import com.sina.wbsupergroup.browser.interfaces.BrowserBaseAction
import com.sina.wbsupergroup.browser.interfaces.BrowserContext
import com.sina.wbsupergroup.browser.interfaces.WeiboWebClient
import com.sina.wbsupergroup.browser.utils.WeiboBrowserUtils
import com.sina.wbsupergroup.browser.view.WeiboWebView
import com.sina.wbsupergroup.browser.webviewclient.WeiboWebChromeClient
import com.sina.wbsupergroup.jsbridge.JSBridgeManager
import com.sina.wbsupergroup.jsbridge.WeiboJSBridgeInterface
import com.sina.wbsupergroup.jsbridge.interfaces.BrowserEventListener
import com.sina.wbsupergroup.jsbridge.local.LocalWebResourceManager
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeAccountManagerUtils
import com.sina.wbsupergroup.jsbridge.utils.SslProcessController
import com.sina.weibo.wcfc.common.exttask.Reflection
import com.sina.weibo.wcfc.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * WebView提供内置的辅助程序。
 */
class BrowserManager(override val activity: Activity, private val mWebView: WeiboWebView?) : BrowserContext {
    // 实际获取Cookie
    private var mCookieTask: CookieTask? = null
    // Cookie加载成功的回调
    private var mCookieListener: CookieTask.LoadCookieListener? = null
    // Feed浏览的JSBridge
    private var mJSBridgeManager: JSBridgeManager? = null
    // 全屏视频容器
    private var mCustomViewContainer: FrameLayout? = null
    // 客户端的一些操作
    private var mWeiboWebClient: WeiboWebClient? = null
    // Feed浏览广播
    private var mBrowserBroadcastReceiver: BrowserBroadcastReceiver? = null
    // webview监听
    private var mWebViewClient: WebViewClient? = null
    // chrome客户端
    private var mWeiboWebChromeClient: WeiboWebChromeClient? = null
    /**
     * Listeners keyed by id. Adding with an id that is already present replaces the earlier
     * listener, and HashMap also accepts a null id.
     */
    private val mEventListenerMap = HashMap<String?, BrowserEventListener?>()
    override var browserBaseAction: BrowserBaseAction? = null
    /**
     * Per-page values. onPageStarted clears it, so anything stored here lasts only until the next
     * navigation.
     */
    val pageSession: PageSession = PageSession(
    )
    /**
     * Receives every SSL error after the super call and the host client have seen it.
     */
    private val mSslProcessController: SslProcessController = SslProcessController(
    )

    /**
     * 从父布局移除并销毁WebView.
     *
     * @param webView 要销毁的WebView
     */
    private fun clearWebView(webView: WebView?) {
        // A null view is ignored. The view is detached from its parent and its download listener
        // dropped before destroy(), so neither the layout nor the WebView keeps references
        // afterwards.
        if (webView != null) {
            val parent = webView.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(webView)
            }
            webView.removeAllViews()
            webView.setDownloadListener(null)
            webView.destroy()
        }
    }

    /**
     * Null until something stores a value under this key for the current page, and null again
     * after each page start. A stored value that is not a String makes the cast throw.
     */
    val jsbridgeTitle: String?
        get() {
            return pageSession["s_k_jsbridge_title"] as String?
        }

    /**
     * Always yields {"initTextPercent":100}. LoadWeiboJSListener passes this text as the argument
     * of the loaded bridge script call.
     */
    private fun getJSBridgeInitParams(context: Context): String {
        val jo = JSONObject()
        try {
            jo.put("initTextPercent", 100)
        } catch (e: JSONException) {
        }
        return jo.toString()
    }

    /**
     * Must be called before onCreate. The chrome client copies the container only once, in
     * initWebViewParams.
     */
    fun setCustomViewContainer(mCustomViewContainer: FrameLayout?) {
        this.mCustomViewContainer = mCustomViewContainer
    }

    /**
     * Must be set before onCreate. The page and download callbacks dereference it with !!, so a
     * null client throws when the first page event arrives.
     */
    fun setWeiboWebClient(mWeiboWebClient: WeiboWebClient?) {
        this.mWeiboWebClient = mWeiboWebClient
    }

    /**
     * The two actions are turned into events 0 and 1 by BrowserBroadcastReceiver. removeReceiver
     * unregisters the receiver in onDestroy.
     */
    private fun initReceiver() {
        mBrowserBroadcastReceiver = BrowserBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction("com.sina.weibo.browser.LOGIN_DONE")
        filter.addAction("com.sina.weibo.browser.LOGIN_CANCELLED")
        activity.registerReceiver(mBrowserBroadcastReceiver, filter)
    }

    /**
     * The clients are installed before the settings, and both steps need mWebView to be non-null.
     */
    private fun initWebView() {
        initWebViewParams()
        initWebViewSettings()
    }

    private fun initWebViewParams() {
        // The chrome client gets the WeiboWebClient and the container as they are now. Setter
        // calls made after onCreate do not reach it.
        mWeiboWebChromeClient = WeiboWebChromeClient(activity)
        mWeiboWebChromeClient?.setWeiboWebClient(mWeiboWebClient)
        mWeiboWebChromeClient!!.setCustomViewContainer(mCustomViewContainer)
        // Page callbacks go through the inner WeiboWebViewClientBase, which has access to this
        // manager's fields.
        mWebViewClient = WeiboWebViewClientBase(this)
        // A null mWebView makes this !! throw, so the manager cannot be created into a working
        // state without a view.
        mWebView!!.webChromeClient = mWeiboWebChromeClient
        mWebView.webViewClient = mWebViewClient
        val listener = WeiboDownloadListener()
        mWebView.setDownloadListener(listener)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewSettings() {
        mWebView!!.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        mWebView.requestFocusFromTouch()
        mWebView.settings.javaScriptEnabled = true
        // Exposes the bridge object to page script under this name. It receives mJSBridgeManager,
        // which onCreate creates before calling initWebView.
        mWebView.addJavascriptInterface(WeiboJSBridgeInterface(activity, mJSBridgeManager, mWebView),
                "WeiboJSBridgeDataTransfer")
        // These settings go through the reflection helper, called by name with the given
        // arguments.
        WeiboBrowserUtils.invokeVoidMethod(mWebView.settings, "setPluginsEnabled", true)
        mWebView.settings.setSupportZoom(true)
        mWebView.settings.builtInZoomControls = true
        mWebView.settings.allowFileAccess = false
        mWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        mWebView.settings.useWideViewPort = true
        mWebView.settings.textSize = WebSettings.TextSize.NORMAL
        val defaultUserAgent = mWebView.settings.getUserAgentString()
        val wm = WeiboBrowserUtils.getWM()
        // The user agent becomes the default string followed by " Chaohua (", then generateUA(),
        // then ") wm/" and the wm value. For generateUA() = A and wm = B, the suffix is " Chaohua
        // (A) wm/B".
        val ext = " Chaohua (" + WeiboBrowserUtils.generateUA() + ") " + "wm/" + wm
        val userAgent = defaultUserAgent + ext
        mWebView.settings.userAgentString = userAgent
        WeiboBrowserUtils.invokeVoidMethod(mWebView.settings, "setLoadWithOverviewMode", true)
        WeiboBrowserUtils.invokeVoidMethod(mWebView.settings, "setDisplayZoomControls", false)
        // The app's files directory is reused as the database, geolocation database and app cache
        // path.
        val appPath = activity.filesDir.absolutePath
        WeiboBrowserUtils.invokeVoidMethod(mWebView.settings, "setDatabaseEnabled", true)
        WeiboBrowserUtils.invokeMethod(mWebView.settings, "setDatabasePath",
                arrayOf<Class<*>?>(String::class.java), arrayOf<Any?>(appPath))
        WeiboBrowserUtils.invokeVoidMethod(mWebView.settings, "setDomStorageEnabled", true)
        WeiboBrowserUtils.invokeVoidMethod(mWebView.settings, "setGeolocationEnabled", true)
        WeiboBrowserUtils.invokeMethod(mWebView.settings, "setGeolocationDatabasePath",
                arrayOf<Class<*>?>(String::class.java), arrayOf<Any?>(appPath))
        WeiboBrowserUtils.invokeVoidMethod(mWebView.settings, "setAppCacheEnabled", true)
        WeiboBrowserUtils.invokeMethod(mWebView.settings, "setAppCachePath",
                arrayOf<Class<*>?>(String::class.java), arrayOf<Any?>(appPath))
        mWebView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        // 8 * 1024 * 1024 = 8388608 bytes for the app cache.
        WeiboBrowserUtils.invokeMethod(mWebView.settings, "setAppCacheMaxSize",
                arrayOf<Class<*>?>(Long::class.javaPrimitiveType), arrayOf<Any?>(8 * 1024 * 1024))
        // Removes these three named JavaScript interfaces from the view, so page script cannot
        // reach them.
        WeiboBrowserUtils.removeJavascriptInterface(mWebView, "searchBoxJavaBridge_")
        WeiboBrowserUtils.removeJavascriptInterface(mWebView, "accessibility")
        WeiboBrowserUtils.removeJavascriptInterface(mWebView, "accessibilityTraversal")
        // Accepts third-party cookies for this view, and mixed content is loaded in compatibility
        // mode.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    private fun removeReceiver() {
        // Only the receiver created by initReceiver is unregistered. The reference is kept
        // afterwards.
        if (mBrowserBroadcastReceiver != null) {
            activity.unregisterReceiver(mBrowserBroadcastReceiver)
        }
    }

    private fun setUpCookie() {
        // CookieTask is obtained through getInstance. The listener is registered only on the first
        // call, but every call, from onCreate and from each onResume, starts a new network load.
        mCookieTask = CookieTask.getInstance(activity)
        if (null == mCookieListener) {
            mCookieListener = CookieListener()
            mCookieTask?.setLoadCookieListener(mCookieListener!!)
        }
        mCookieTask?.loadCookieFromNet()
    }

    /**
     * Returns true only when a fullscreen custom view was showing and has now been hidden.
     * Otherwise it returns false and changes nothing.
     */
    fun hideCustomView(): Boolean {
        if (mWeiboWebChromeClient!!.isCustomViewVisibile) {
            mWeiboWebChromeClient!!.onHideCustomView()
            return true
        }
        return false
    }

    /**
     * Calls loadUrl(String, Map) by reflection with an X-User-Agent header. On any exception it
     * logs the error and loads the URL without headers.
     */
    fun loadUrlWithHeaders(context: Context?, url: String) {
        val headers = HashMap<String, String>()
        headers["X-User-Agent"] = WeiboBrowserUtils.generateUA()
        val reflection = Reflection()
        try {
            reflection.invokeMethod(mWebView, "loadUrl",
                    arrayOf(String::class.java, MutableMap::class.java),
                    arrayOf(url, headers))
        } catch (e: Exception) {
            LogUtils.e(e)
            mWebView!!.loadUrl(url)
        }
    }

    @JvmOverloads
    fun notifyEvent(eventId: Int, bundle: Bundle? = null) {
        // A key removed by an earlier listener during dispatch looks up null here and is skipped
        // by the safe call.
        val keySet: Set<String?>? = mEventListenerMap.keys
        val list = ArrayList<String?>(keySet)
        for (key in list) {
            val eventListener = mEventListenerMap[key]
            eventListener?.onEvent(eventId, bundle)
        }
    }

    /**
     * Uses the same copy-then-dispatch pattern as notifyEvent.
     */
    fun notifyOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val keySet: Set<String?>? = mEventListenerMap.keys
        val list = ArrayList<String?>(keySet)
        for (key in list) {
            val eventListener = mEventListenerMap[key]
            eventListener?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Uses the same copy-then-dispatch pattern, passing the caller's state value unchanged.
     */
    fun notifyOnStateChanged(state: Int) {
        val keySet: Set<String?>? = mEventListenerMap.keys
        val list = ArrayList<String?>(keySet)
        for (key in list) {
            val eventListener = mEventListenerMap[key]
            eventListener?.onStateChanged(state)
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param intent 数据
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The chrome client handles the result first, then every registered listener receives it.
        mWeiboWebChromeClient!!.onActivityResult(requestCode, resultCode, intent)
        notifyOnActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Order matters. The bridge manager must exist before initWebView, which passes it to the
     * JavaScript interface. bind runs last, once the view is configured.
     */
    fun onCreate() {
        WeiboBrowserUtils.setWebContentsDebugging()
        mJSBridgeManager = JSBridgeManager(this)
        initWebView()
        setUpCookie()
        initReceiver()
        mJSBridgeManager!!.bind(activity, mWebView)
    }

    /**
     * Requires onCreate to have run, since mJSBridgeManager is dereferenced with !!. The WebView
     * is destroyed last, after the receiver, cookie listener and bridge are released.
     */
    fun onDestroy() {
        if (null != mWeiboWebChromeClient) {
            mWeiboWebChromeClient?.destory()
        }
        if (null != mCookieTask) {
            mCookieTask?.removeLoadCookieListener(mCookieListener)
        }
        removeReceiver()
        mJSBridgeManager!!.unbind(activity, mWebView)
        mJSBridgeManager!!.destory()
        clearWebView(mWebView)
    }

    /**
     * Pauses this view and, through a static call by name, WebView platform notifications. It also
     * hides any fullscreen custom view.
     */
    fun onPause() {
        if (null != mWebView) {
            WeiboBrowserUtils.invokeVoidMethod(mWebView, "onPause")
        }
        WeiboBrowserUtils.invokeVoidMethod(WebView::class.java, "disablePlatformNotifications")
        mWeiboWebChromeClient!!.onHideCustomView()
    }

    fun onResume() {
        if (null != mWebView) {
            WeiboBrowserUtils.invokeVoidMethod(mWebView, "onResume")
            // Resumes JavaScript timers. WebView timers are shared by every WebView in the
            // process.
            mWebView.resumeTimers()
        }
        WeiboBrowserUtils.invokeVoidMethod(WebView::class.java, "enablePlatformNotifications")
        // Each resume starts another cookie load, and its result arrives as event 2 or 3.
        setUpCookie()
    }

    /**
     * Ids usually come from generateEventListenerId. Reusing an id overwrites the earlier
     * listener.
     */
    override fun addBrowserEventListener(id: String?, listener: BrowserEventListener?) {
        mEventListenerMap[id] = listener
    }

    override fun removeBrowserEventListener(id: String?) {
        mEventListenerMap.remove(id)
    }

    /**
     * WeiboWebViewClient的基类.
     */
    private inner class WeiboWebViewClientBase(browserContext: BrowserContext?) :
            WeiboWebViewClientInternal(browserContext!!) {
        /**
         * The host is told first. The bridge script is injected only while the activity is not
         * finishing, then the default handling runs.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            mWeiboWebClient!!.onWebViewPageFinished(view, url)
            if (!activity.isFinishing) {
                mJSBridgeManager!!.getWeiboJsString(activity.applicationContext, LoadWeiboJSListener(
                        activity.applicationContext, view))
            }
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.d("BrowserManager", "onPageStarted " + url)
            // The session and the bridge event dispatchers are reset before the host callback, so
            // state from the previous page does not reach the new one.
            pageSession.clear()
            mWeiboWebClient!!.onWebViewPageStarted(view, url, favicon)
            mJSBridgeManager!!.unregisterAllEventDispatchers()
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            mWeiboWebClient!!.onWebViewReceivedError(view, errorCode, description, failingUrl)
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            LogUtils.d("BrowserManager", "onReceivedSslError " + error.url)
            // The same handler is passed to the super call, then to the host, then to the SSL
            // controller, in that order.
            super.onReceivedSslError(view, handler, error)
            mWeiboWebClient!!.onWebViewReceivedSslError(view, handler, error)
            mSslProcessController.onReceivedSslError(view, handler, error, activity)
        }

        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            LogUtils.d("BrowserManager", "shouldInterceptRequest " + url)
            // A locally held resource for the URL is served first. When the lookup returns null,
            // the default handling decides.
            val response = LocalWebResourceManager.instance!!
                    .getWebResourceResponse(url)
            return response ?: super.shouldInterceptRequest(view, url)
        }

        /**
         * Checks run in order: the host client, bridge invoke (sendMessage), bridge data transfer
         * (invoke with the parsed Uri), and bridge initialize (inject script). The first match
         * consumes the URL by returning true. Any other URL goes to the default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (mWeiboWebClient!!.onWebViewShouldOverrideUrlLoading(view, url)) {
                return true
            }
            if (JSBridgeManager.isJSBridgeInvoke(url)) {
                mJSBridgeManager!!.sendMessage(view)
                return true
            }
            if (JSBridgeManager.isJSBridgeTransferData(url)) {
                mJSBridgeManager!!.invoke(activity, view, Uri.parse(url))
                return true
            }
            if (JSBridgeManager.isJSBridgeinitialize(url)) {
                if (!activity.isFinishing) {
                    mJSBridgeManager!!.getWeiboJsString(activity.applicationContext, LoadWeiboJSListener(
                            activity.applicationContext, view))
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * 界面Cookie加载成功的回调.
     */
    private inner class CookieListener
        : CookieTask.LoadCookieListener {
        // Listeners get event 2 first. The downloaded cookie is then written to WebKit for the
        // active user id.
        override fun onLoadSuccess(cookieData: CookieData) {
            notifyEvent(2)
            // 网下载完Cookie，同步到WebKit
            mCookieTask!!.setAndSyncCookie(JSBridgeAccountManagerUtils.getAccountManagerAdapter().getActiveUserId())
        }

        // Both failure and cancellation are reported as event 3, so listeners cannot tell them
        // apart.
        override fun onLoadError() {
            notifyEvent(3)
        }

        override fun onLoadCancelled() {
            notifyEvent(3)
        }
    }

    /**
     * DownloadListener的实现.
     */
    private inner class WeiboDownloadListener : DownloadListener {
        /**
         * Every download is handed to the host client. This requires setWeiboWebClient to have
         * been called.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String,
                                     contentLength: Long) {
            mWeiboWebClient!!.onWebViewDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    private inner class LoadWeiboJSListener internal constructor(private val mContext: Context, private val mWebView: WebView?) :
            JSBridgeManager.LoadWeiboJSListener {
        /**
         * Builds a call expression from the loaded script. For a script text S, it evaluates
         * S({"initTextPercent":100}). Nothing happens when the view is null.
         */
        override fun onLoadEnd(wbjs: String) {
            if (null != mWebView) {
                val jsBridge: String = wbjs + "(" + getJSBridgeInitParams(mContext) + ")"
                WeiboBrowserUtils.evaluateJavascript(mWebView, jsBridge, null)
            }
        }
    }

    /**
     * 广播Receiver.
     */
    private inner class BrowserBroadcastReceiver : BroadcastReceiver() {
        /**
         * Actions other than the two login actions are ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.sina.weibo.browser.LOGIN_DONE" == action) {
                notifyEvent(0)
            } else if ("com.sina.weibo.browser.LOGIN_CANCELLED" == action) {
                notifyEvent(1)
            }
        }
    }

    companion object {
        /**
         * The id is the current time in milliseconds as decimal text, so two calls within the same
         * millisecond return the same string.
         */
        fun generateEventListenerId(): String {
            return System.currentTimeMillis().toString() + ""
        }
    }
}
