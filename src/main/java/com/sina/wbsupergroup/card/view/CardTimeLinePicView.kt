/*
 * Shows a timeline card whose content is a single picture, scaled to a fixed 274dp width while
 * keeping the source's aspect ratio. inflateContentView puts an ImageView in the timeline stub,
 * and update loads the card's image URL into it or clears it. onMeasure sets the view's size from
 * the card's width and height just before measuring.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import com.sina.wbsupergroup.card.model.CardTimeLinePic
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.glide.GlideApp

@SuppressLint("ViewConstructor")
class CardTimeLinePicView @JvmOverloads constructor(
        weiboContext: WeiboContext, attrs: AttributeSet? = null
) : CardBaseTimeLView(weiboContext, attrs) {
    private var mIvPic: ImageView? = null
    private var mPicCard: CardTimeLinePic? = null

    /**
     * Runs only when both source dimensions are positive; otherwise the layout params keep their
     * earlier size. For example, a 1000x500 source at density 2 gives a width of 548px, a ratio of
     * 0.548 and a height of 274px.
     */
    private fun setPicSize() {
        // 时间线卡片宽度
        if (mPicCard!!.height > 0 && mPicCard!!.width > 0) {
           val width = getDp2px(274).toFloat()
            // 缩放倍数
            val ratio = width / mPicCard!!.width
            val height = ratio * mPicCard!!.height
            setViewSize(mIvPic!!, width.toInt(), height.toInt())
        }
    }

    /**
     * Changes the params in place without requesting a layout; this works because it is called
     * from onMeasure just before super.onMeasure measures with them.
     */
    private fun setViewSize(view: View, width: Int, height: Int) {
        val params = view.layoutParams
        params.width = width
        params.height = height
    }

    override fun inflateContentView() {
        (mLayout.findViewById<View>(R.id.timeline_viewstub) as ViewStub).run {
            layoutResource = R.layout.card_tl_pic_content
            // The root of the stub's layout is the ImageView itself.
            mIvPic = inflate() as ImageView
        }
    }

    override fun initMarginValues() {
        mCardMarginLeft = 0
        mCardMarginRight = getDp2px(18)

        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // setPicSize reads mPicCard with !!, so it relies on update having run before the first
        // measure.
        if (mIvPic != null) setPicSize()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun update() {
        super.update()
        // pageCardInfo is cast without a check, so the card given here must be a CardTimeLinePic.
        mPicCard = pageCardInfo as CardTimeLinePic
        // An empty URL loads nothing and clears and hides any image left from an earlier card, so
        // its size goes too.
        if (mIvPic != null && !mPicCard!!.imgUrl.isNullOrEmpty()) {

            mIvPic!!.visibility = View.VISIBLE
            GlideApp.with(mIvPic!!)
                    .load(mPicCard!!.imgUrl)
                    .into(mIvPic!!)
        } else if (mIvPic != null) {
            GlideApp.with(mIvPic!!).clear(mIvPic!!)
            mIvPic!!.setImageDrawable(null)
            mIvPic!!.visibility = View.GONE
        }
    }
}
