/*
 * Renders a welcome card from a Card1053: a title, up to three lines of content cut with an
 * ellipsis, an optional action button and a background image loaded from a URL. initLayout must
 * run first, since it binds the lateinit views and saves the background's original layout params.
 * update then reads pageCardInfo as a Card1053 and fills the views. getBreakText inserts the
 * content's line breaks itself against a fixed width, and the button's action result is written
 * back into the card so later updates show the new button state.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.sina.wbsupergroup.card.model.Card1053
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader

import kotlin.jvm.JvmOverloads

class CardView1053@JvmOverloads constructor(context: WeiboContext, attrs: AttributeSet ?= null)
    :BaseCardView(context, attrs) {


    private lateinit var tvTitleInfo: TextView

    private lateinit var tvContentInfo: TextView

    private lateinit var actionButton: CommonButton

    private lateinit var operationLV: LinearLayout

    /**
     * Width budget, in pixels, that each content line is measured against in getBreakText.
     */
    private val cardWidth = 234.dp2px

    /**
     * Budget for the final line; the ellipsis suffix must fit inside it.
     */
    private val lastLineMaxLength = cardWidth

    private lateinit var contentLV: LinearLayout

    private lateinit var contentStyleLV: LinearLayout

    private lateinit var welcomeBG: LinearLayout

    /**
     * Original layout params of welcomeBG, kept so update can restore them after shrinking the
     * background for empty content.
     */
    private lateinit var welcomeBGParams: ViewGroup.LayoutParams

    override fun initLayout(): View? {

        // Inflated with attachToRoot true, so the views become children of this card and no
        // separate view is returned.
        LayoutInflater.from(context).inflate(R.layout.card_view_1053, this, true)

        tvTitleInfo = findViewById(R.id.tv_welcome_title)

        tvContentInfo = findViewById(R.id.contentTextView)

        actionButton = findViewById(R.id.common_button)

        operationLV = findViewById(R.id.operation_lv)

        contentLV = findViewById(R.id.content_lv)

        contentStyleLV = findViewById(R.id.welcome_content_style_lv)

        welcomeBG = findViewById(R.id.welcome_bg)

        welcomeBGParams = welcomeBG.layoutParams

        return null
    }

    private fun expandActionButton(card: Card1053) {
        if(card.button == null) {
            // Without a button, the whole operation row is hidden and no listener is set.
            operationLV.visibility = View.GONE
            return
        } else {
            operationLV.visibility = View.VISIBLE
        }
        // When the button's action finishes, the button parsed from the result replaces
        // card.button; a null parse keeps the old one.
        actionButton.setOperationListener(object :  CommonAction.SimpleOperationListener() {
            override fun onActionDone(actionModel: ActionModel, succ: Boolean, data: Any?, throwable: Throwable?) {
                val commonButton = CommonButtonUtils.getCommonButtonFromJson(data)
                commonButton?.let {
                    card.button = it
                }
            }
        })
        actionButton.update(card.button)
    }

    override fun update() {
        val card: Card1053 = pageCardInfo as Card1053

        tvTitleInfo.text = card.title

        // Empty or null content collapses the content area and fixes the background to full width
        // and a 44 dp height.
        if(card.content.isNullOrEmpty()) {
            contentLV.visibility = View.GONE

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                44.dp2px
            )

            welcomeBG.layoutParams = layoutParams

        } else {
            contentLV.visibility = View.VISIBLE

            // Restores the saved params, since a reused view may still carry the 44 dp height from
            // an earlier card with empty content.
            welcomeBG.layoutParams = welcomeBGParams

            // Limited to three lines: two full lines plus a last line that may end in the suffix.
            val formatStr2 = getBreakText(tvContentInfo, card.content, 3)
            tvContentInfo.visibility = View.VISIBLE
            tvContentInfo.text = formatStr2
        }
        expandActionButton(card)
        // The bitmap arrives asynchronously with 8 dp rounded corners; only onSuccess changes the
        // background, so on start or failure the previous background stays.
        ImageLoader.with(context).url(card.bgImg).rectRoundCorner(8.dp2px)
            .loadBitmapAsync(object : ImageConfig.BitmapListener {
                override fun onSuccess(url: String?, bitmap : Bitmap?) {
                    val drawable = BitmapDrawable(resources, bitmap)
                    welcomeBG.background = drawable
                }

                override fun onStart(url: String?) {

                }

                override fun onFail() {

                }

            })
    }

    /**
     * Returns text with explicit line breaks that fits maxLine lines, or the original text when it
     * already fits; null or empty text, or a maxLine of Int.MAX_VALUE, comes back unchanged.
     */
    private fun getBreakText(textView: TextView, oriStr: String?, maxLine: Int): Spannable {
        if(oriStr.isNullOrEmpty() || maxLine == Int.MAX_VALUE) {
            return SpannableStringBuilder(oriStr)
        }
        val totalWidth = cardWidth * (maxLine - 1) + lastLineMaxLength
        if(totalWidth <= 0) {
            return SpannableStringBuilder("")
        }
        val paint = textView.paint

        // Becomes the longer bracketed suffix when the card has a non-empty scheme; its measured
        // width is reserved on the last line.
        var ellipsisStr = "..."

        if(mCardInfo != null) {
            val scheme = mCardInfo!!.scheme
            if(scheme != null && !scheme.isEmpty()) {
                ellipsisStr = "...  [更多]"
            }
        }

        val ellipsisWidth = paint.measureText(ellipsisStr) + 0.5f
        val lines: List<String> = oriStr.split("\n")

        if(lines.isNotEmpty()) {
            //计算折行和省略号处理
            val displayName = StringBuilder()
            var currLine: String = if(lines.size > 0) {
                lines[0]
            } else {
                ""
            }
            var i = 0
            var j = i
            // Each pass emits one display line: either the part of currLine that fits cardWidth,
            // keeping the rest for the next pass, or the whole line, after which the next source
            // line is taken. For "a\nb\nc\nd" with maxLine 3, two passes emit "a\n" and "b\n",
            // leaving i = 2 and j = 2 with currLine "c".
            while (i < maxLine - 1 && j < lines.size) {

                val displayCount = paint.breakText(currLine, true, cardWidth.toFloat(), null)
                if (displayCount < currLine.length) {
                    displayName.append(currLine.substring(0, displayCount)).append("\n")

                    currLine = currLine.substring(displayCount)

                } else {
                    displayName.append(currLine).append("\n")
                    j++
                    if (j == lines.size)
                        // All source lines fit before the last line, so i stays below maxLine - 1,
                        // the truncation branch is skipped and the original text is returned.
                        break
                    currLine = lines[j]
                }

                i++
            }

            //计算最后一行， 加省略号
            if (i == maxLine - 1 && (paint.breakText(currLine, true, lastLineMaxLength.toFloat(), null) < currLine.length || j < lines.size - 1)) {
                val displayCount = paint.breakText(currLine, true, (lastLineMaxLength - ellipsisWidth).toInt().toFloat(), null)
                val contentStr = StringBuilder(currLine.substring(0, displayCount))
                contentStr.append(ellipsisStr)
                val spannedContent = SpannableStringBuilder(displayName.append(contentStr.toString()))
                if(mCardInfo != null) {
                    if (!TextUtils.isEmpty(mCardInfo!!.scheme)) {
                        val length = spannedContent.length
                        // The last four characters are the bracketed tag of the longer suffix,
                        // colored as a link.
                        spannedContent.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_link_text_color)), length - 4, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                return spannedContent
            }

            return SpannableStringBuilder(oriStr)
        } else {
            return SpannableStringBuilder(oriStr)
        }
    }
}
