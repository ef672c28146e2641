/*
 * Provides the IDetailSection for a scored section: a grey label followed by a RatingBarView, laid
 * out horizontally. The bar starts from item.score, and each star tap writes the 1 to 5 count back
 * into that same item object. The score therefore lives in the item rather than in the view, and
 * any holder of that object sees the change.
 */
package com.sina.wbsupergroup.composer.view.section

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.model.SectionItemModel
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.toColor

/**
 * 团体板块型 评分view
 */
class ScoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    item: SectionItemModel
) : LinearLayout(context, attrs, defStyleAttr), IDetailSection {

    private val ratingBarView: RatingBarView

    override var item: SectionItemModel = item
    override val view: View
        get() = this

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val scoreText = TextView(context).apply {
            text = "评分"
            textSize = 14f
            setTextColor(R.color.common_gray_63.toColor(context))
        }
        val scoreTextLp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = getDp2px(12)
        }
        addView(scoreText, scoreTextLp)

        ratingBarView = RatingBarView(context)
        val ratingBarLp = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = getDp2px(12)
        }
        addView(ratingBarView, ratingBarLp)

        // A score of -1 or 0 shows no stars.
        ratingBarView.setStarNum(this.item.score)
        // The listener fires only on the user's touches, not on the setStarNum call above, so
        // building the view leaves item.score unchanged.
        ratingBarView.setOnStarClickListener {
            this.item.score = it
        }
    }
}
