/*
 * Makes the browser fragment see-through. After the base view is built, the web view and root
 * layout get a transparent background and both bars are hidden. Progress handling is replaced, so
 * only 100 sets isLoadFinish.
 */
package com.sina.wbsupergroup.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.sina.weibo.lightning.browser.R

class TransparentWeiboBrowserFragment : WeiboBrowserFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The members below are dereferenced with !!, so super.onCreateView must have assigned
        // them.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Color 0 is fully transparent ARGB.
        mWeiboWebView!!.setBackgroundColor(0)
        mWeiboWebView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        //标题栏总是隐藏
        mTitleBar!!.visibility = View.GONE
        mLoadingBar!!.visibility = View.GONE
        view!!.findViewById<View>(R.id.ly_weibo_browser)
            .setBackgroundColor(0)
        return view
    }

    override fun onWebViewProgressChanged(view: WebView?, newProgress: Int) {
        // Below 100, nothing happens and super is not called.
        if (newProgress == 100) {
            isLoadFinish = true
        }
    }
}
