/*
 * Card view that shows one timeline post by inflating a post view from a ViewStub and feeding it
 * display settings. On update it reads the card's CardTimeLineMblog, builds a BlogViewData, sizes
 * the picture areas from the screen width and registers itself as the sub-layout click handler.
 * onClick then opens the stored post's retweet_scheme.
 */
package com.sina.wbsupergroup.feed.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub

import com.sina.wbsupergroup.card.view.CardBaseTimeLView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.model.BlogViewData
import com.sina.wbsupergroup.sdk.model.CardTimeLineMblog
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.utils.Utils
import com.sina.wbsupergroup.video.interfaces.IVideoAction
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

@SuppressLint("ViewConstructor")
class CardTimeMblogView @JvmOverloads constructor(
    weiboContext: WeiboContext,
    attrs: AttributeSet? = null,
) : CardBaseTimeLView(weiboContext,
    attrs), IVideoAction, View.OnClickListener {
    /**
     * Null until inflateContentView runs, so getVideoView returns null before then.
     */
    private var mBlogView: MBlogListItemView? = null
    private var mBlog: Status? = null

    override fun inflateContentView() {
        // The inflated layout must have an MBlogListItemView root, or the cast throws.
        mBlogView =
            (mLayout.findViewById<View>(R.id.timeline_viewstub) as ViewStub).apply {
                layoutResource = R.layout.card_tl_viewstub_layout
            }.inflate() as MBlogListItemView
    }

    override fun initMarginValues() {
        mCardMarginLeft = 0
        mCardMarginRight = getDp2px(18)
        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0
    }

    override fun initViews(view: View) {
        super.initViews(view)
        setCardOnClickListener { handleClickEvent() }
    }

    override fun onClick(v: View) {
        // Only clicks on the subLayout view open a link, and only when retweet_scheme is
        // non-empty.
        if (v.id == R.id.subLayout) {
            mBlog?.let {
                it.retweet_scheme.let {
                    if (!it.isNullOrEmpty()) {
                        SchemeUtils.openSchemeWithContext(context, it.toString())
                    }
                }
            }
        }
    }

    override fun getVideoView(): View? {
        return mBlogView?.videoView
    }

    override fun enableAuto(): Boolean {
        return true
    }

    override fun update() {
        super.update()
        getPageCardInfo()?.let {
            // Throws ClassCastException if the page card info is of any other type.
            val cardTimeLineMblog = it as CardTimeLineMblog
            mBlog = cardTimeLineMblog.status

            val data =
                BlogViewData().apply {
                    setMblog(mBlog)
                    contentMaxLine = 0
                    setReadMode(0)
                    isShowMarkName = true
                    setShowPortrait(true)
                    isHighlightTime = true
                    setCanbeDelete(true)
                    setMarginLR(intArrayOf(0, 0))
                    setSubMarginLR(intArrayOf(SUB_MARGIN_L_R, SUB_MARGIN_L_R))
                    isHideHeader = true
                    backgroundDrawable = com.sina.wbsupergroup.foundation.R.drawable.cardlist_blog_bg
                    // Hides component group 4 when the card asks for hidden buttons, otherwise
                    // hides none.
                    hideComponent = if (cardTimeLineMblog.hideButtons) 4 else 0
                }

            val screenWidth = DisplayUtils.getScreenWidth(Utils.getActivityFromView(this))
            mBlogView!!.run {
                // The sub picture area is narrower by both sub margins: with a 1080px screen,
                // getContentMaxWidth() of 100 and a 21px margin, the widths are 980 and 938.
                setPicViewWidth(screenWidth - getContentMaxWidth())
                setSubPicViewWidth(screenWidth - (getContentMaxWidth() + SUB_MARGIN_L_R * 2))
                update(data)
                // Sends sub-layout clicks to onClick above.
                setSubLayoutClickListener(this@CardTimeMblogView)
            }
        }
    }

    companion object {
        /**
         * Computed once, when the companion is first loaded, at that time's display density.
         */
        private val SUB_MARGIN_L_R = getDp2px(7)
    }
}
