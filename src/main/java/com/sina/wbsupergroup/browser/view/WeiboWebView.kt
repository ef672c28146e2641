/*
 * Extends the platform WebView to do two things: after normal touch handling it hides the built-in
 * zoom buttons, and it passes each scroll change on to one optional listener set through
 * setScrollChangedListener.
 */
package com.sina.wbsupergroup.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ZoomButtonsController

import com.sina.wbsupergroup.browser.utils.WeiboBrowserUtils

/**
 * 扩展webview：隐藏缩放按钮，并对外通知滚动变化
 */
class WeiboWebView : WebView {

    /**
     * There is a single listener slot: each call to setScrollChangedListener replaces it, and
     * passing null stops forwarding.
     */
    private var mScrollChangedListener: WebViewScrollChangedListener? = null

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    override fun getUrl(): String? {
        return super.getUrl()
    }

    override fun reload() {
        super.reload()
    }

    fun setScrollChangedListener(scrollChangedListener: WebViewScrollChangedListener?) {
        this.mScrollChangedListener = scrollChangedListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        if (mScrollChangedListener != null) {
            mScrollChangedListener!!.onScrollChanged(l, t, oldl, oldt)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val result = super.onTouchEvent(event)

        // Hiding runs only after super has handled the event, and the default result is returned
        // unchanged.
        setZoomButtonsControllerInVisible()
        return result
    }

    private fun setZoomButtonsControllerInVisible() {
        val obj = WeiboBrowserUtils.getPrivateProperty(this, "mZoomButtonsController")
        // The call is skipped when no object was found under that name or the object is not a
        // ZoomButtonsController.
        if (obj != null && obj is ZoomButtonsController) {
            obj.setVisible(false)
        }
    }

    interface WebViewScrollChangedListener {
        fun onScrollChanged(currentX: Int, currentY: Int, oldx: Int, oldy: Int)
    }
}
