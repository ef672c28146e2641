/*
 * Shows a recommendation container card: a subtitle row with a tap target and arrow, a divider,
 * and a vertical list of child card views built from the container's items. initLayout inflates
 * the layout and records the starting margins of the subtitle row and the list, plus the divider's
 * visibility. update can then restore them when a non-feed card follows a feed card. update sets
 * the text, arrow, click handling and margins. Then showFollowItems reuses existing child views,
 * adds more through CardFactory when needed, binds each item and hides surplus children.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sina.wbsupergroup.card.model.CardAlbumRecommendContainer
import com.sina.wbsupergroup.card.widget.CardFactory
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.view.BaseSubCardView
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

@SuppressLint("ViewConstructor")
class CardAlbumReCommendView : BaseSubCardView {

    private lateinit var tvSubTitle: TextView
    private lateinit var tvSubTitleLv: View
    private lateinit var tvSubTitleIv: ImageView
    private lateinit var rv: LinearLayout
    private lateinit var dividingLine: View
    /**
     * These defaults are captured once in initLayout. update edits margins in place on the views'
     * LayoutParams, so the non-feed branch writes these values back.
     */
    private var defaultSubTitleLeft = 0
    private var defaultSubTitleTop = 0
    private var defaultRvLeft = 0
    private var defaultRvRight = 0
    private var defaultLineVisibility = View.VISIBLE

    constructor(context: WeiboContext) : super(context)
    constructor(context: WeiboContext, attrs: AttributeSet) : super(context, attrs)


    override fun initLayout(): View? {
        val view: View = LayoutInflater.from(context).inflate(R.layout.card_album_recommend_layout, this, true)
         tvSubTitle = view.findViewById(R.id.tv_sub_title)
         tvSubTitleLv = view.findViewById(R.id.tv_sub_title_lv)
         tvSubTitleIv = view.findViewById(R.id.tv_sub_title_iv)
         rv = view.findViewById(R.id.card_container_lv)
         dividingLine = view.findViewById(R.id.dividing_line)
        val subLp = tvSubTitleLv.layoutParams as LinearLayout.LayoutParams
        defaultSubTitleLeft = subLp.leftMargin
        defaultSubTitleTop = subLp.topMargin
        val listLp = rv.layoutParams as LinearLayout.LayoutParams
        defaultRvLeft = listLp.leftMargin
        defaultRvRight = listLp.rightMargin
        defaultLineVisibility = dividingLine.visibility

        return null
    }

    override fun update() {
        val card = mCardInfo
        if (card is CardAlbumRecommendContainer) {
            val container: CardAlbumRecommendContainer = card


            val desc = container.desc
            if (TextUtils.isEmpty(desc)) {
                tvSubTitle.visibility = View.GONE
            } else {
                tvSubTitle.text = desc
                tvSubTitle.visibility = View.VISIBLE

            }
            // Arrow visibility is read from the base card fields, but mCardInfo is the same object
            // just checked as the container.
            if (mCardInfo.displayArrow) {
                tvSubTitleIv.visibility = View.VISIBLE
            } else {
                tvSubTitleIv.visibility = View.GONE
            }

            // The listener is replaced on every update and reads mCardInfo when tapped, so it acts
            // on whichever card is bound at click time. An empty scheme makes the tap do nothing.
            // The action log is written only after the scheme is opened.
            tvSubTitleLv.setOnClickListener { v: View? ->
                if (!TextUtils.isEmpty(mCardInfo.scheme)) {
                    SchemeUtils.openScheme(mContext, mCardInfo.scheme)
                    LogHelper.logJSON(Utils.getContext(), mCardInfo.actionlog)
                }
            }

            // Margins change for "feed" and are restored to the layout defaults otherwise. The
            // negative 5dp right margin lets the list reach past the right edge.
            if (container.location == "feed") {

                val mlp = tvSubTitleLv.layoutParams as LinearLayout.LayoutParams
                val leftPadding: Int = getDp2px(18)
                mlp.leftMargin = leftPadding
                mlp.topMargin = getDp2px(10)
                val rvLp = rv.layoutParams as LinearLayout.LayoutParams
                rvLp.leftMargin = 0
                rvLp.rightMargin = -getDp2px(5)
                //显示tv下面的横线
                dividingLine.visibility = View.VISIBLE
            } else {
                val mlp = tvSubTitleLv.layoutParams as LinearLayout.LayoutParams
                mlp.leftMargin = defaultSubTitleLeft
                mlp.topMargin = defaultSubTitleTop
                val rvLp = rv.layoutParams as LinearLayout.LayoutParams
                rvLp.leftMargin = defaultRvLeft
                rvLp.rightMargin = defaultRvRight
                dividingLine.visibility = defaultLineVisibility
            }
            showFollowItems(container)
        }
    }

    private fun  showFollowItems(container: CardAlbumRecommendContainer) {
        val items = container.items
        // Hides all children from an earlier bind before returning.
        if (items == null || items.isEmpty()) {
            for (i in 0 until rv.childCount) {
                rv.getChildAt(i).visibility = View.GONE
            }
            return
        }
        val size = items.size
        val childCount = rv.childCount

        // This loop only adds views. With 5 items and 3 children, it adds 2 views. With fewer
        // items than children it runs zero times and removes nothing. Each added view is created
        // from the first item's cardType.
        for (i in 0 until size - childCount) {
            val instance = CardFactory.getInstance()
            rv.addView(instance.getBaseCardView(context as WeiboContext, items[0].cardType))
        }

        for (i in items.indices) {
            // Children and items pair up by index. Each child must be a BaseCardView, and
            // update(items[i]) rebinds it.
            val v = rv.getChildAt(i)
            (v as BaseCardView).update(items[i])

        }
        // Children past items.size stay attached but hidden, so a later, longer list can reuse
        // them.
        for (i in 0 until rv.childCount) {
            if (i < items.size) {
                val v = rv.getChildAt(i)
                v.visibility = View.VISIBLE

            } else {
                val v = rv.getChildAt(i)
                v.visibility = View.GONE
            }
        }

    }
}
