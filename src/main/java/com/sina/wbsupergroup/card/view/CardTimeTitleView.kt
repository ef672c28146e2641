/*
 * Shows a title card with a main title and two corner texts, each rendered from HTML held in the
 * card model. initLayout inflates the layout into this view and sets a fixed background. update
 * fills the texts and installs a click handler that opens the card's scheme.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.card.model.TimeTitleCard
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

@SuppressLint("ViewConstructor")
class CardTimeTitleView @JvmOverloads constructor(
        weiboContext: WeiboContext, attrs: AttributeSet? = null
) : BaseCardView(weiboContext, attrs) {
    private lateinit var title: TextView
    private lateinit var topLeftText: TextView
    private lateinit var topRightText: TextView

    override fun initLayout(): View? {
        // Inflating with attachToRoot set to true makes the children part of this view, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.card_time_title_layout, this, true)
        title = findViewById(R.id.title_tv)
        topLeftText = findViewById(R.id.top_left_tv)
        topRightText = findViewById(R.id.top_right_tv)
        background = ResourcesCompat.getDrawable(resources,
                R.drawable.bg_card_1038, null);
        return null
    }

    /**
     * Because the body is empty, the inherited handling does not run, and nothing here changes the
     * background set in initLayout.
     */
    override fun adjustBackgroundAndPadding(pageCardInfo: PageCardInfo) {
    }

    override fun update() {
        // The cast throws when mCardInfo holds another type.
        val cardModel: TimeTitleCard = mCardInfo as TimeTitleCard
        title.text = Html.fromHtml(cardModel.titleText)
        topLeftText.text = Html.fromHtml(cardModel.topLeftText)
        topRightText.text = Html.fromHtml(cardModel.topRightText)
        // Each update replaces the listener, so a click uses the model from the latest update. A
        // missing or empty scheme makes the click do nothing, and the action log is sent only
        // after the scheme is opened.
        setOnClickListener {
            if (!cardModel.scheme.isNullOrEmpty()) {
                SchemeUtils.openSchemeWithContext(context, cardModel.scheme!!)
                LogHelper.logJSON(context, cardModel.actionlog)
            }
        }
    }
}
