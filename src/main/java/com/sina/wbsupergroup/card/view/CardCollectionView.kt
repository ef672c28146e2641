/*
 * Shows a collection card with title, description, rule and an action button, filled from a
 * CardCollection. initLayout inflates the layout and binds the four text views, so it must run
 * before update touches them. update casts pageCardInfo to CardCollection, copies the texts,
 * styles the button from buttonJson.state and sets a click listener that runs the button's action.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.sina.wbsupergroup.card.model.CardCollection
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.action.ActionOperator
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getParseColor
import com.sina.weibo.wcff.WeiboContext

class CardCollectionView @JvmOverloads constructor(val weiboContext: WeiboContext, attrs: AttributeSet? = null) : BaseCardView(weiboContext, attrs) {

    lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView

    private lateinit var tvRule: TextView

    private lateinit var tvOperate: TextView

    override fun initLayout(): View? {
        LayoutInflater.from(context).inflate(R.layout.card_collection_layout, this, true)
        tvTitle = findViewById(R.id.tv_title)
        tvDesc = findViewById(R.id.tv_desc)
        tvRule = findViewById(R.id.tv_rule)
        tvOperate = findViewById(R.id.tv_operate)
        return null
    }

    override fun update() {
        (pageCardInfo as CardCollection).let { cardInfo ->
            // Truncate long titles with an ellipsis
            tvTitle.text = cardInfo.title?.let {
                // Titles over 13 characters keep their first 11 and get "…#" appended. For
                // example, a 20-character title becomes 11 + 2 = 13 characters.
                if (it.length > 13)
                    it.replaceRange(11, it.length, "…#")
                else it
            }
            tvDesc.text = cardInfo.desc
            tvRule.text = cardInfo.rule

            cardInfo.buttonJson?.apply {
                state?.apply {
                    // A new rounded background is built only when both colours are present.
                    // Otherwise the button keeps whatever background it already had.
                    if (!borderColor.isNullOrEmpty() && !bgColor.isNullOrEmpty()){
                            val drawable = GradientDrawable()
                            drawable.setColor(bgColor.getParseColor())
                            // The stroke is 0.5 dp and the corner radius is 12.5 dp, both
                            // converted to pixels.
                            val strokeWidth = 0.5f.getDp2px()
                            drawable.setStroke(strokeWidth, borderColor.getParseColor())
                            drawable.cornerRadius = 12.5f.getDp2px().toFloat()
                            tvOperate.background = drawable
                    }
                    // The text and text colour are set whenever state exists, even when no
                    // background was built.
                    tvOperate.text = title
                    tvOperate.setTextColor(titleColor.getParseColor())
                }

            }

            // The listener is replaced on every update and reads the cardInfo captured here.
            // Nothing happens when there is no buttonJson or no action.
            tvOperate.setOnClickListener {
                cardInfo.buttonJson?.let {
                    if (it.action != null) {
                        ActionOperator(context as WeiboContext).action(it.action!!, object : CommonAction.SimpleOperationListener() {})
                    }
                }
            }

        }
    }

    override fun getvCardForSubCard(): View {
        return this
    }


}
