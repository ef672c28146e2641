/*
 * Renders a ranking card as a title, a rounded top-to-bottom gradient background and a vertical
 * list of picture-text sub cards. initLayout inflates the layout, hides the title underline and
 * sends card clicks to handleClickEvent. update fills the view from mCardInfo once it is set.
 * onLayout keeps the background image sized to the whole view.
 */
package com.sina.wbsupergroup.card.view

import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.sina.wbsupergroup.card.model.CardTopRank
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.view.BaseSubCardView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext

class CardTopRankView @JvmOverloads constructor(context: WeiboContext, attrs: AttributeSet? = null)
    : BaseSubCardView(context, attrs) {

    private lateinit var tv: UnderLineTextView
    private lateinit var mLinear: LinearLayout
    private lateinit var mCard: CardTopRank
    private lateinit var ivBackGround: ImageView

    override fun initLayout(): View {
        var view = View.inflate(context, R.layout.top_rank_layout, null)
        tv = view.findViewById(R.id.underline_tv)
        mLinear = view.findViewById(R.id.line_list)
        // The title's underline is hidden once here, and update never turns it back on.
        tv.setUnderlineVisibility(View.GONE)
        ivBackGround = view.findViewById(R.id.iv_background)
        setCardOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                handleClickEvent()
            }

        })
        return view
    }

    /**
     * The children are laid out by the base class first. The background image is then stretched
     * over the view's full bounds, so the gradient covers the whole card and not only its measured
     * area.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        ivBackGround.layout(0, 0, right - left, bottom - top)
    }

    override fun update() {
        // Only a CardTopRank is bound, and any other card type leaves the view as it was. mCard is
        // lateinit, so it is set only on this path.
        var card = mCardInfo
        if (card is CardTopRank) {
            mCard = card
            tv.setText(mCard.title)
            tv.setTextColor(mCard.titleColor)
            var gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mCard.gradientColors)
            // The gradient's corners are rounded to 5dp.
            gradientDrawable.cornerRadius = getDp2px(5).toFloat()
            ivBackGround.background = gradientDrawable
            // The list is rebuilt from scratch on every update, so rebinding never duplicates
            // rows. Each sub card adds two children: an 8dp spacer, then its CardPicTextView. For
            // example, three sub cards give six children.
            mLinear.removeAllViews()
            var size = mCard.subCards.size
            for (i in 0 until size) {
                // spacer above each sub card
                var view = View(context)
                view.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp2px(8))
                mLinear.addView(view)
                var pictext = CardPicTextView(context as WeiboContext, false)
                // Each sub card is cast to PageCardInfo, then bound and updated before it is added
                // to the list.
                pictext.setCardInfo(mCard.subCards.get(i) as PageCardInfo)
                pictext.update()
                mLinear.addView(pictext)
            }
        }
    }
}
