/*
 * Adapts the feed item button row for an immersive video stream by turning all button text white,
 * swapping in video icons, and placing the visible buttons right to left from the view's right
 * edge. Share, comment and like actions go to listeners set by the caller. After each layout pass,
 * the left edge reached by the last placed button is reported to locationChangedListener.
 */
package com.sina.wbsupergroup.video.immersionstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.utils.MblogShareUtils
import com.sina.wbsupergroup.feed.view.MBlogListItemButtonsView
import com.sina.wbsupergroup.foundation.share.ShareBuilder
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.toColor
import com.sina.weibo.wcff.WeiboContext

class VIVideoStreamButtonsView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null) : MBlogListItemButtonsView(context, attrs) {


    /**
     * Passed to the share dialog as its dismiss listener; may be null.
     */
    var shareDismissListener: ShareBuilder.OnDialogDismissListener? = null

    /**
     * Notified right after doShare has asked for the share dialog to be shown.
     */
    var onShareShow: OnShareShowListener? = null

    /**
     * Only handler of comment taps in this view; while null, tapping comment does nothing.
     */
    var onClickCommentListener : (()->Unit)? = null

    /**
     * Receives the x of the leftmost placed button after every onLayout.
     */
    var locationChangedListener: OnLocationChangedListener? = null

    /**
     * Gap in pixels added before the right and left buttons, but not to the right of the mid
     * button.
     */
    private val buttonSpace = getDp2px(9)

    /**
     * super runs first so base values exist, then text and highlight colors get the same white so
     * highlighting does not change text color.
     */
    override fun initTheme() {
        super.initTheme()
        val contextNcColor = R.color.white.toColor(context)
        mTextColor = contextNcColor
        mTextHighlightColor = contextNcColor
        mUnLikeDrawable = mTheme.getDrawableFromIdentifier(R.drawable.video_icon_like)
        mCommentDrawable = mTheme.getDrawableFromIdentifier(R.drawable.video_icon_comments)
    }

    override fun getShareDrawableResId(): Int {
        return R.drawable.video_icon_forward
    }

    override fun getShareTxtColorResId(): Int {
        return R.color.white
    }


    override fun originMeasureLayout(): Boolean {
        return true
    }

    /**
     * The cast requires the view's context to be a WeiboContext, otherwise it throws
     * ClassCastException.
     */
    override fun doShare() {
        MblogShareUtils.showMblogShareDialog(context as WeiboContext,
                MblogShareUtils.ShareConfig(mBlog)
                        .setSource(5)
                        .setShowDetailExtra(true),
                shareDismissListener)
        onShareShow?.onShareShow()
    }

    override fun doComment() {
       onClickCommentListener?.invoke()
    }

    /**
     * Ignores the given bounds and uses measuredWidth and paddingTop; non-visible buttons take no
     * space. Example with width 300, buttons 60 wide, buttonSpace 18: mid 240–300, right 162–222,
     * left 84–144, and 84 is reported.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val t = paddingTop
        var r = measuredWidth
        if (buttonViewMid.visibility == View.VISIBLE) {
            r -= buttonViewMid.measuredWidth
            buttonViewMid.layout(r, t, r + buttonViewMid.measuredWidth, t + buttonViewMid.measuredHeight)
        }
        if (buttonViewRight.visibility == View.VISIBLE) {
            r -= buttonViewRight.measuredWidth + buttonSpace
            buttonViewRight.layout(r, t, r + buttonViewRight.measuredWidth, t + buttonViewRight.measuredHeight)
        }
        if (buttonViewLeft.visibility == View.VISIBLE) {
            r -= buttonViewLeft.measuredWidth + buttonSpace
            buttonViewLeft.layout(r, t, r + buttonViewLeft.measuredWidth, t + buttonViewLeft.measuredHeight)
        }
        locationChangedListener?.onLocationChange(r)
    }

    interface OnLocationChangedListener {
        fun onLocationChange(left: Int)
    }

    fun setOnLocationChangedListener(listener: OnLocationChangedListener) {
        this.locationChangedListener = listener
    }

    interface OnShareShowListener {
        fun onShareShow()
    }

    /**
     * Runs buttonViewRight's own click handling rather than a separate like path.
     */
    fun exeDoLike() {
        buttonViewRight.performClick()
    }

    /**
     * Same as assigning onClickCommentListener; null clears it.
     */
    fun setClickCommentListener(onClickComment: (()->Unit)?){
        onClickCommentListener = onClickComment
    }

}
