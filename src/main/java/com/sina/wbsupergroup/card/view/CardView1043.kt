/*
 * Shows one TextView whose text, color, size and alignment come from CardModel1043, and collapses
 * it to the model's line limit. After the next layout pass, layoutListener measures the laid-out
 * text and, if it runs past limit lines, builds a shortened string once. That string ends in
 * ELLIPSIS_STR, whose END_FLAG tail is drawn as a down-arrow icon, and is cached on the model as
 * shortContent. Tapping flips the model's expand flag and switches between the full text and
 * shortContent, registering the listener again if shortContent is still empty. expand and
 * shortContent live on the model, so they survive repeated update calls.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.sina.wbsupergroup.card.model.CardModel1043
import com.sina.wbsupergroup.foundation.R
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.spannableparse.ParseManager

class CardView1043 : BaseCardView {

    var textView: TextView? = null

    /**
     * Always "...END". END_FLAG's initializer runs before either constructor body, so it is
     * already set when concatenated.
     */
    val ELLIPSIS_STR: String
    val END_FLAG: String = "END"


    constructor(context: WeiboContext?, attrs: AttributeSet?) :
            super(context, attrs) {
        ELLIPSIS_STR = "..." + END_FLAG
    }

    constructor(context: WeiboContext?) :
            super(context) {
        ELLIPSIS_STR = "..." + END_FLAG
    }

    override fun initLayout(): View? {
        context?.let {
            textView = TextView(context)
            return textView
        }

        return null
    }

    /**
     * Sides are fixed at 18dp and the triangle margins at 0. The model's top and bottom margins
     * override the base values only when they are nonzero and pageCardInfo is already set.
     */
    override fun initMarginValues() {
        super.initMarginValues()

        mCardMarginLeft = 18.getDp2px()
        mCardMarginRight = mCardMarginLeft
        mIvTriangMarginLeft = 0
        mIvTriangMarginRight = 0

        pageCardInfo?.let {
            val pageCardInfo = it as CardModel1043
            if (pageCardInfo.marginTop != 0) {
                mCardMarginTop = pageCardInfo.marginTop.getDp2px()
            }
            if (pageCardInfo.marginBottom != 0) {
                mCardMarginBottom = pageCardInfo.marginBottom.getDp2px()
            }
        }
    }

    override fun postInit() {
        super.postInit()
        setMarginValues(SizeUtils.dp2px(18f), SizeUtils.dp2px(18f))
    }

    override fun update() {

        val pageCardInfo = this.pageCardInfo as CardModel1043
        val content = pageCardInfo.text

        textView?.text = content

        // Falls back to black whenever parseColor rejects the model's textColor.
        var color = Color.BLACK
        try {
            color = Color.parseColor(pageCardInfo.textColor)
        } catch (e: Exception) {

        }
        textView?.setTextColor(color)
        textView?.textSize = pageCardInfo.fontSize.toFloat()
        // Any align value other than "right" or "center" gives left alignment.
        textView?.gravity = when(pageCardInfo.align) {
            "right" -> Gravity.RIGHT
            "center" -> Gravity.CENTER
            else -> Gravity.LEFT
        }

        // The click listener captures this update's model and content, so it toggles the model
        // that was current when update ran.
        textView?.setOnClickListener {
            pageCardInfo.expand = !pageCardInfo.expand
            if (pageCardInfo.expand) {
                textView?.text = content
            } else {
                if (TextUtils.isEmpty(pageCardInfo.shortContent)) {
                    //全文内容
                    //延时设置一次缩短内容
                    textView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
                } else {
                    textView?.text = pageCardInfo.shortContent
                }
            }
        }
        // Shortening waits for the next layout pass, because line counts and offsets come from
        // textView.layout, which exists only after layout.
        textView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Removes itself first, so each registration runs exactly once.
            textView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            val pageCardInfo = pageCardInfo as CardModel1043
            if (TextUtils.isEmpty(pageCardInfo.shortContent)) {
                // 未生成过缩短后的文案
                var limit = pageCardInfo.limit
                var content = pageCardInfo.text
                // A limit of 0 or less, or an expanded card, keeps the full text.
                if (limit <= 0 || pageCardInfo.expand) {
                    return
                }
                val layout = textView?.layout
                if ((layout?.lineCount ?: 0) <= limit) {
                    return
                }
                var lineEnd = layout?.getLineEnd(limit - 1) ?: content?.length ?: 0
                val lineStart = content?.substring(layout?.getLineStart(limit - 1) ?: 0, lineEnd)
                val paint = layout?.paint
                var width = paint?.measureText(lineStart)?.toInt() ?: 0
                val screenWidth = textView?.measuredWidth ?: 0
                val desWidth = paint?.measureText(ELLIPSIS_STR)?.toInt() ?: 0
                var count = 0
                // trim the last visible line until it fits together with the ellipsis
                while (width + desWidth > screenWidth) {
                    // Drops one more trailing character on each pass. Example: a 300px line, a
                    // 40px ellipsis and a 320px view keep trimming until the line measures 280px
                    // or less.
                    count += 1
                    width = paint?.measureText(lineStart?.substring(0, lineStart.length - count))?.toInt() ?: 0
                }

                // Keeps content up to lineEnd - count, which is the text through the trimmed last
                // line, and then appends ELLIPSIS_STR.
                val shortContent = SpannableString(content?.substring(0, (lineEnd - count)) + ELLIPSIS_STR)
                val drawable = resources.getDrawable(R.drawable.sg_widget_icon_down)
                drawable.setBounds(0, 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(5f))
                // The span covers the final END_FLAG.length characters, so END is drawn as the
                // 12×5dp icon.
                shortContent.setSpan(ParseManager.EmotionImageSpan(drawable),
                        shortContent.length - END_FLAG.length,
                        shortContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Cached on the model, so later collapses reuse this text without measuring again.
                pageCardInfo.shortContent = shortContent
            }

            // Applies the short text only while the card is collapsed.
            if (!pageCardInfo.expand) {
                textView?.text = pageCardInfo.shortContent
            }


        }

    }
}
