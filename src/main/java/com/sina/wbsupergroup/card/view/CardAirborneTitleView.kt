/*
 * Shows an AirborneTitleCard's text, parsed as HTML, in one TextView and aligns it by the card's
 * alignment value. initLayout must run before update so that the lateinit title exists.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sina.wbsupergroup.card.model.AirborneTitleCard
import com.sina.wbsupergroup.cardlist.R
import com.sina.weibo.wcff.WeiboContext

@SuppressLint("ViewConstructor")
class CardAirborneTitleView @JvmOverloads constructor(weiboContext: WeiboContext,
                                                      attrs: AttributeSet? = null) : BaseCardView(weiboContext, attrs) {
    private lateinit var title: TextView

    override fun initLayout(): View? {
        LayoutInflater.from(context).inflate(R.layout.card_title_airborne, this, true)
        title = findViewById(R.id.title_tv)
        return null
    }

    @SuppressLint("RtlHardcoded")
    override fun update() {

        // The bound card must be an AirborneTitleCard. Any other type makes this cast throw
        // ClassCastException.
        val card = mCardInfo as AirborneTitleCard
        // Text is parsed as HTML. When it is empty, the title is cleared.
        if (!TextUtils.isEmpty(card.text)) {
            title.text = Html.fromHtml(card.text)
        } else {
            title.text = ""
        }

        // Only the exact strings "center" and "right" change the alignment. Null, any other value
        // or other casing falls back to left.
        when(card.alignment){
            "center" -> {
                title.gravity = Gravity.CENTER
            }
            "right" -> {
                title.gravity = Gravity.RIGHT
            }
            else -> {
                title.gravity = Gravity.LEFT
            }
        }
    }
}
