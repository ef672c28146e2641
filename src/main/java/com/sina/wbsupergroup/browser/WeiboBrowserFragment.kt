/*
 * Hosts a web page inside a fragment. It reads the target address from the launching activity's
 * intent and builds the title bar, loading bar, error layer and a full-screen container. It then
 * hands the web view to a BrowserManager, which loads the address and reports back through the
 * WeiboWebClient callbacks. Order matters: onCreate fills mUrl, onCreateView creates the views,
 * and onViewCreated creates mBrowserManager and starts loading, so anything that touches the
 * manager or the views must run after that. The callbacks drive the UI: page start resets the
 * title and progress flag, progress moves the loading bar, and received errors set a flag that
 * page finish turns into the error layer. Share data and bridge titles are kept in the manager's
 * pageSession map, which the share menu reads back.
 */
package com.sina.wbsupergroup.browser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sina.wbsupergroup.browser.interfaces.BrowserBaseAction
import com.sina.wbsupergroup.browser.interfaces.WeiboWebClient
import com.sina.wbsupergroup.browser.view.WeiboWebView
import com.sina.wbsupergroup.foundation.share.ShareBuilder
import com.sina.wbsupergroup.foundation.share.ShareManager
import com.sina.wbsupergroup.jsbridge.action.BaseShareAction
import com.sina.wbsupergroup.jsbridge.models.JSBridgeShareData
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeAccountManagerUtils
import com.sina.weibo.lightning.browser.R
import com.sina.weibo.lightning.widget.LoadingBar
import com.sina.weibo.lightning.widget.toolbar.ToolBar
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext

import java.net.URLDecoder

import kotlin.jvm.JvmField

open class WeiboBrowserFragment : Fragment(), WeiboWebClient, BrowserBaseAction {

    /**
     * Stores the bridge share data in the manager's per-page session under the same key that
     * getShareData reads; a null argument throws because of the non-null assertion.
     */
    override fun setJSBridgeShareData(shareData: JSBridgeShareData?) {
        val map = mBrowserManager!!.pageSession
        map.put("s_k_jsbridge_share_data", shareData!!)
    }

    override fun onWebViewReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        handleReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onWebViewDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        downloadFile(url)
    }

    override fun onWebViewShouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false

    override fun onWebViewReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {}
    /**
     * 标题
     */
    private var mTitle: String? = null
    /**
     * Title passed in the intent extra "title"; updateTitleName ranks it against the bridge title
     * and the page's own title.
     */
    private var mSpecifyTitle: String? = null
    /**
     * Last title reported by the page, overwritten with the loading text at every page start.
     */
    private var mHtmlTitle: String? = null
    /**
     * url
     */
    private var mUrl: String? = null

    /**
     * 是否加载完成
     */
    @JvmField
    protected var isLoadFinish = false
    /**
     * Set by handleReceivedError and read only when the page finishes, so an error shows the error
     * layer only at that point.
     */
    private var isErrorPage = false
    private var isLoaded = false

    @JvmField
    protected var mTitleBar: ToolBar? = null

    /**
     * Created in onViewCreated; every use before that point throws on the non-null assertions.
     */
    private var mBrowserManager: BrowserManager? = null
    @JvmField
    protected var mWeiboWebView: WeiboWebView? = null
    @JvmField
    protected var mLoadingBar: LoadingBar? = null

    private var mTitleText: TextView? = null
    private var lyReceivedError: ViewGroup? = null
    private var emptyButton: LinearLayout? = null
    private var tvErrorMsg: TextView? = null
    private var mshutdownButton: TextView? = null

    private var mWebViewContainer: RelativeLayout? = null
    /**
     * Video Player View
     */
    private var mCustomViewContainer: FrameLayout? = null;
    /**
     *  if more button hide
     */
    private var mIsHideMore: Boolean = false
    /**
     * 是否显示关闭按钮
     */
    private var isShowShutDown: Boolean = false

    /**
     * Builds a black, initially hidden full-screen layer on the activity's decor view, so a custom
     * view (such as a video) can cover the whole window, title bar included; it is handed to the
     * manager in onViewCreated.
     */
    private fun addCustomViewContainer() {
        if (activity == null) {
            return
        }
        mCustomViewContainer = FrameLayout(activity!!).apply { setBackgroundColor(Color.BLACK) }
        mCustomViewContainer!!.visibility = View.GONE
        val param = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        (activity!!.window.decorView as ViewGroup).addView(mCustomViewContainer, param)
    }


    /**
     * Returns true when the web history absorbed the back press. It also reveals the close button,
     * so after stepping back the user can still leave the browser in one tap.
     */
    fun onBackPressed(): Boolean {
        if (mWeiboWebView!!.canGoBack()) {
            mWeiboWebView!!.goBack()
            mshutdownButton!!.visibility = View.VISIBLE
            return true
        } else {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity != null) {
            val intent = activity.intent
            if (intent != null) {
                val uri = intent.data
                // A hierarchical URI with its own scheme carries the real address in its encoded
                // "url" query parameter; an http or https URI is itself the address to load.
                if (uri != null && uri.isHierarchical) {
                    if ("http" != uri.scheme && "https" != uri.scheme) {
                        mUrl = uri.getQueryParameter("url")
                        if (!TextUtils.isEmpty(mUrl)) {
                            // Undoes percent encoding, e.g. a parameter holding "%2F" yields "/".
                            mUrl = URLDecoder.decode(mUrl)
                            // parseParamsFromUri sets mIsHideMore to true for any argument, so
                            // whenever an address is found here the more button ends up hidden.
                            parseParamsFromUri(uri)
                            if (!TextUtils.isEmpty(mUrl)) {
                                val tempUri = Uri.parse(mUrl)
                                parseParamsFromUri(tempUri)
                            }

                        }
                    } else {
                        mUrl = uri.toString()
                        parseParamsFromUri(uri)
                    }
                } else {
                    // Intent without usable data: the address and optional title come from extras
                    // instead.
                    mUrl = intent.getStringExtra("com_sina_weibo_weibobrowser_url")
                    mSpecifyTitle = intent.getStringExtra("title")
                    if (!TextUtils.isEmpty(mUrl)) {
                        val tempUri = Uri.parse(mUrl)
                        parseParamsFromUri(tempUri)
                    }
                }

                // With no address there is nothing to show, so the host activity is finished at
                // once.
                if (TextUtils.isEmpty(mUrl)) {
                    finishBrowser()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.weibobrowser_fragment_layout, null)

        mWebViewContainer = view.findViewById(R.id.webview_container) as RelativeLayout
        // The web view is created in code rather than inflated, and added to the container that
        // promptError and hiddenErrorPrompt toggle.
        mWeiboWebView = WeiboWebView(this.activity)
        mWebViewContainer!!.addView(mWeiboWebView)
        /**
         * init Video Player View
         */
        addCustomViewContainer()

        mLoadingBar = view.findViewById(R.id.loading_bar) as LoadingBar
        lyReceivedError = view.findViewById(R.id.ly_received_error) as ViewGroup
        tvErrorMsg = view.findViewById(R.id.tvContent) as TextView
        emptyButton = view.findViewById(R.id.empty_button) as LinearLayout
        // Retry button: reloads mUrl and clears the error flag, so the next page finish hides the
        // error layer again.
        emptyButton!!.setOnClickListener {
            openUrl()
            isErrorPage = false
        }

        mTitleBar = view.findViewById(R.id.tb_title) as ToolBar
        mTitleBar!!.setBackgroundColor(resources.getColor(R.color.white))
        mTitleBar!!.setLeftButtonBackgroundResource(R.drawable.title_back)
        mTitleBar!!.setRightButtonBackgroundResource(R.drawable.navigationbar_more)

        // mIsHideMore was set in onCreate, which runs before this, so the flag is already final
        // here.
        if (mIsHideMore) {
            mTitleBar!!.setRightButtonVisibility(View.INVISIBLE)
        }
        val viewTitle  = inflater.inflate(R.layout.weibobrowser_title_content, null)
        mTitleBar!!.addContentView(viewTitle, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mTitleText = mTitleBar!!.findViewById(R.id.titleText) as TextView?
        mshutdownButton = mTitleBar!!.findViewById(R.id.title_shutdown) as TextView?
        mshutdownButton?.setOnClickListener {
            finishBrowser()
        }

        // Left button finishes the activity directly, without stepping back through web history;
        // the right button opens the share menu unless more is hidden.
        mTitleBar!!.setButtonClickListener(
                View.OnClickListener {
                    val activity = activity
                    if (activity != null) {
                        activity.finish()
                    }
                },
                View.OnClickListener {
                    if (mIsHideMore) {
                    } else {
                        showMore()
                    }
                }
        )

        initSkin()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        mBrowserManager!!.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The manager needs both the activity and the web view, so it can only be built once
        // onCreateView has run; loading starts right after it is wired up.
        mBrowserManager = BrowserManager(activity!!, mWeiboWebView)
        mBrowserManager!!.setWeiboWebClient(this)
        mBrowserManager!!.setCustomViewContainer(mCustomViewContainer)
        mBrowserManager!!.browserBaseAction = this
        mBrowserManager!!.onCreate()
        openUrl()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogUtils.e("fragment", "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mBrowserManager!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        mBrowserManager!!.onPause()
        // Manager's own pause runs first, then the state listeners receive 1; onResume mirrors
        // this with 0.
        mBrowserManager!!.notifyOnStateChanged(1)
    }

    override fun onDestroyView() {
        // Leaving the view logs out whichever user the bridge account adapter reports as active.
        if (JSBridgeAccountManagerUtils.getAccountManagerAdapter().getActiveUserState()) {
            JSBridgeAccountManagerUtils.getAccountManagerAdapter().logoutActiveUser()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        mBrowserManager!!.onResume()
        mBrowserManager!!.notifyOnStateChanged(0)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onWebViewPageFinished(view: WebView?, url: String?) {
        // Error layer replaces the web content only if an error was recorded for this load;
        // otherwise any earlier error layer is hidden.
        if (isErrorPage) {
            promptError()
        } else {
            isErrorPage = false
            hiddenErrorPrompt()
        }
    }

    override fun onWebViewPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isLoadFinish = false
        onPageStarted(url)
    }

    override fun onWebViewHideCustomView() {
        setStatusBarVisibility(true)
    }

    override fun onWebViewShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        setStatusBarVisibility(false)
    }

    /**
     * isLoadFinish is reset on page start, so for one page: progress 40 shows the bar at 40,
     * progress 100 hides it, and later values below 100 keep it hidden until the next page start.
     */
    override fun onWebViewProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) {
            isLoadFinish = true
        }
        if (!isLoadFinish) {
            mLoadingBar!!.visibility = View.VISIBLE
            mLoadingBar!!.drawProgress(newProgress)
        } else {
            mLoadingBar!!.visibility = View.GONE
        }
    }

    override fun onWebViewReceivedTitle(view: WebView?, title: String?) {
        mHtmlTitle = title
        updateTitleName()
    }

    /**
     * Saves the bridge-supplied title in the page session, then recomputes the visible title,
     * whose first choice is the manager's jsbridgeTitle.
     */
    override fun setTitleName(name: String?) {
        val map = mBrowserManager!!.pageSession
        val key = "s_k_jsbridge_title"
        map.put(key, name!!)
        updateTitleName()
    }

    override fun getOriginalUrl(): String? {
        return mWeiboWebView!!.getOriginalUrl()
    }

    override fun getTitle(): String? {
        return mWeiboWebView!!.getTitle()
    }

    /**
     * Returns the address of the most recently started page, since onPageStarted overwrites mUrl.
     */
    override fun getMURL(): String? {
        return mUrl
    }

    override fun getShareData(): JSBridgeShareData? {
        val map = mBrowserManager!!.pageSession
        return map.get("s_k_jsbridge_share_data") as JSBridgeShareData?
    }

    override fun openMoreMenu() {
        showMore()
    }

    /**
     * Records a page error unless the failure is an unsupported scheme or a sinaweibo address; the
     * UI reacts later in onWebViewPageFinished.
     */
    protected fun handleReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // 不支持的 scheme 不算页面错误
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            return
        }
        // sinaweibo 开头的地址不算页面错误
        if (failingUrl != null && failingUrl.startsWith("sinaweibo")) {
            return
        }

        // 加载页面错误
        isErrorPage = true
    }

    private fun hiddenErrorPrompt() {
        lyReceivedError!!.visibility = View.GONE
        mWebViewContainer!!.visibility = View.VISIBLE
    }

    private fun initSkin() {
        tvErrorMsg!!.setTextColor(resources.getColor(R.color.empty_view_text_color));
        mLoadingBar!!.initSkin()
    }

    /**
     * Loads the current mUrl through the manager with its headers; an empty address is skipped.
     */
    private fun openUrl() {
        if (!TextUtils.isEmpty(mUrl)) {
            val context = activity
            mBrowserManager!!.loadUrlWithHeaders(context, mUrl!!)
        }
    }

    private fun promptError() {
        lyReceivedError!!.visibility = View.VISIBLE
        mWebViewContainer!!.visibility = View.GONE
    }

    /**
     * Does nothing unless the host activity is a WeiboContext. The share dialog uses the
     * page-session share data, converted by the same BaseShareAction the bridge uses.
     */
    private fun showMore() {
        val context = activity as? WeiboContext ?: return
        // the page's share data (setSharingContent), read as the bridge's share actions read it
        val shareAction = BaseShareAction()
        shareAction.startAction(activity, mBrowserManager, null, null)
        ShareBuilder(context).setShareData(shareAction.parseShareData(getShareData()))
                .setShareType(ShareManager.ShareType.TYPE_DEFAULT).showShareDialog()
    }

    /**
     * Chooses the shown title by priority. With no back history it is bridge title, then intent
     * title, then page title; once the user has navigated, the page title ranks above the intent
     * title. If none applies, the previous mTitle stays.
     */
    private fun updateTitleName() {
        var tempTitle: String? = null
        tempTitle = mBrowserManager!!.jsbridgeTitle
        if (!mWeiboWebView!!.canGoBack()) {
            if (!TextUtils.isEmpty(tempTitle)) {
                mTitle = tempTitle
            } else if (!TextUtils.isEmpty(mSpecifyTitle)) {
                mTitle = mSpecifyTitle
            } else if (!TextUtils.isEmpty(mHtmlTitle)) {
                // The stored mHtmlTitle only gates this branch; the value used is re-read from the
                // web view.
                mHtmlTitle = mWeiboWebView!!.getTitle()
                val url = mWeiboWebView!!.getUrl()
                if (!mHtmlTitle.isNullOrEmpty() && !url.isNullOrEmpty() && url.contains(mHtmlTitle!!)) {
                    val uri = Uri.parse(url)
                    if (url.contains("${uri.scheme}://" + mHtmlTitle)) {
                        // 标题只是去掉 scheme 的 url 时不显示
                        mHtmlTitle = " "
                    }
                }
                mTitle = mHtmlTitle
            }
        } else {
            if (!TextUtils.isEmpty(tempTitle)) {
                mTitle = tempTitle
            } else if (!TextUtils.isEmpty(mHtmlTitle)) {
                mHtmlTitle = mWeiboWebView!!.getTitle()
                mTitle = mHtmlTitle
            } else if (!TextUtils.isEmpty(mSpecifyTitle)) {
                mTitle = mSpecifyTitle
            }
        }
        mTitleText!!.text = mTitle
    }

    /**
     * Shows the loading text as both the title and the page title, so a later
     * onWebViewReceivedTitle replaces it and updateTitleName's page-title branch is always
     * entered.
     */
    protected fun onPageStarted(url: String?) {
        mUrl = url
        mTitle = Utils.getContext().resources.getString(R.string.loadinfo)
        mHtmlTitle = mTitle
        mTitleText!!.text = mTitle
        isLoaded = false
    }

    /**
     * 设置URL
     */
    fun setUrl(mUrl: String?) {
        // The assigned address is loaded only by a later openUrl, either the one in onViewCreated
        // or a retry tap. onCreate overwrites mUrl whenever it finds an intent, so a value set
        // before onCreate does not survive.
        this.mUrl = mUrl
    }

    /**
     * 下载文件
     */
    private fun downloadFile(url: String?) {

    }

    private fun parseParamsFromUri(uri: Uri) {
        mIsHideMore = true
    }

    private fun finishBrowser() {
        if (getActivity() != null) {
            getActivity()!!.finish()
        }
    }

    /**
     * FLAG_FULLSCREEN is the mask, so true clears it and shows the status bar, while false sets it
     * while a custom view is on screen.
     */
    private fun setStatusBarVisibility(isVisible: Boolean) {
        activity!!.window.setFlags(if (isVisible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private fun backprocess() {
        isShowShutDown = true
        if (mWeiboWebView!!.canGoBack()) {
            mWeiboWebView!!.goBack()
        } else {
            finishBrowser()
        }
    }
}
