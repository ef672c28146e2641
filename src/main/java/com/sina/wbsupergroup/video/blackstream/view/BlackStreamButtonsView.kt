/*
 * A dark-themed button bar for stream items. It reuses MBlogListItemButtonsView but swaps in a
 * dark share icon and text color, opens the share dialog with a fixed configuration, and lays out
 * the buttons flush right. setWeiboContext must be called before doShare runs, because reading the
 * lateinit field first throws. When the dialog's callback runs, it resumes playback through
 * VideoPlayManager.
 */
package com.sina.wbsupergroup.video.blackstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.utils.MblogShareUtils
import com.sina.wbsupergroup.feed.view.MBlogListItemButtonsView
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.weibo.wcff.WeiboContext

class BlackStreamButtonsView : MBlogListItemButtonsView {
    private lateinit var weiboContext: WeiboContext

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getShareDrawableResId(): Int {
        return R.drawable.timeline_icon_share_selector_dark
    }

    override fun getShareTxtColorResId(): Int {
        return R.color.common_text_color_dark
    }

    override fun doShare() {
        val config = MblogShareUtils.ShareConfig(mBlog).setShowDetailExtra(true).setActCode("3855").setSource(5)
        // The lambda is the dialog's callback, and it resumes the shared player instance.
        MblogShareUtils.showMblogShareDialog(weiboContext, config) { VideoPlayManager.getInstance().resume() }
    }

    /**
     * Places the visible buttons from right to left, starting at the right edge, each at its
     * measured size and at the top padding, so a hidden button leaves no gap. Example: width 1000
     * with right, mid and left buttons 200 wide each gives 800–1000, 600–800 and 400–600; if mid
     * is gone, left takes 600–800.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val measuredWidth = measuredWidth
        val buttonTop = paddingTop
        var currentLeft = measuredWidth

        if (buttonViewRight.visibility == View.VISIBLE) {
            currentLeft -= buttonViewRight.measuredWidth
            buttonViewRight.layout(
                    currentLeft,
                    buttonTop,
                    currentLeft + buttonViewRight.measuredWidth,
                    buttonTop + buttonViewRight.measuredHeight
            )
        }

        if (buttonViewMid.visibility == View.VISIBLE) {
            currentLeft -= buttonViewMid.measuredWidth
            buttonViewMid.layout(
                    currentLeft,
                    buttonTop,
                    currentLeft + buttonViewMid.measuredWidth,
                    buttonTop + buttonViewMid.measuredHeight
            )
        }

        if (buttonViewLeft.visibility == View.VISIBLE) {
            currentLeft -= buttonViewLeft.measuredWidth
            buttonViewLeft.layout(
                    currentLeft,
                    buttonTop,
                    currentLeft + buttonViewLeft.measuredWidth,
                    buttonTop + buttonViewLeft.measuredHeight
            )
        }
    }

    fun setWeiboContext(weiboContext: WeiboContext) {
        this.weiboContext = weiboContext
    }
}
