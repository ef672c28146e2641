/*
 * Shows a container card with a full-size background image, a title, an optional subtitle with an
 * optional arrow, and a horizontal list of items. initLayout inflates the layout straight into
 * this view and binds the child views, so it must run before update. update reads mCardInfo, fills
 * those views and passes the items to the list. A tap on the subtitle area opens the card's scheme
 * and logs its action log.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.sina.wbsupergroup.card.model.CardFollowContainer
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.SchemeUtils

@SuppressLint("ViewConstructor")
class CardFollowContainerView : BaseCardView {

    /**
     * These are set only in initLayout; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var background: RoundedImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var rv: CardContainerRecyclerView
    private lateinit var tvSubTitleLv: View
    private lateinit var tvSubTitleIv: ImageView
    constructor(context: WeiboContext?) : super(context)
    constructor(context: WeiboContext?, attrs: AttributeSet?) : super(context, attrs)

    private fun showFollowItems(cardFollowContainer: CardFollowContainer) {
    // With a null or empty list setData is not called, so the list keeps whatever it held before.
    cardFollowContainer.items?.let {
        if (it.isNotEmpty()) {
        rv.setData(cardFollowContainer.items)
        // The list starts at its first item after each update.
        rv.scrollToPosition(0)
    }
    }
    }

    override fun initLayout(): View? {
        // Inflated with attachToRoot true, so the content is already inside this view and null is
        // returned instead of a separate view.
        val view = LayoutInflater.from(context).inflate(R.layout.card_follow_container_layout, this, true)
        with(view) {
            // Qualified because a bare background inside with(view) would resolve to the inflated
            // view's own background property.
            this@CardFollowContainerView.background = findViewById(R.id.background)
            tvTitle = findViewById(R.id.tv_title)
            tvSubTitle = findViewById(R.id.tv_sub_title)
            tvSubTitleLv = findViewById(R.id.tv_sub_title_lv)
            tvSubTitleIv = findViewById(R.id.tv_sub_title_iv)
            rv = findViewById(R.id.card_container_rv)
        }
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        return null
    }

    override fun getvCardForSubCard(): View = this

    override fun initMarginValues() {
        // Only the side margins are set, and the base implementation is not called here.
        mCardMarginLeft = 2.getDp2px()
        mCardMarginRight = 2.getDp2px()
    }

    override fun update() {
        val cardInfo = mCardInfo
        if (cardInfo is CardFollowContainer) {
            val cardFollowContainer = cardInfo
            background.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            background.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Assigning the params back makes the view apply the changed width and height.
            background.layoutParams = background.layoutParams
            // With an empty URL no load starts and the image view keeps what it showed.
            if (cardFollowContainer.background.isNotEmpty()) {
                Glide.with(context)
                        .load(cardFollowContainer.background)
                        .into(background)
            }
            tvTitle.text = cardFollowContainer.cardTitle
            val subTitle = cardFollowContainer.subTitle
            if (TextUtils.isEmpty(subTitle)) {
                tvSubTitle.visibility = View.GONE
            } else {
                tvSubTitle.text = subTitle
                tvSubTitle.visibility = View.VISIBLE
            }
            tvSubTitleIv.visibility = if (mCardInfo.displayArrow) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // A new listener is set on each update; it reads mCardInfo at click time, and the log
            // is written only when a scheme is opened.
            tvSubTitleLv.setOnClickListener { view: View? ->
                if (!TextUtils.isEmpty(mCardInfo.scheme)) {
                    SchemeUtils.openScheme(mContext, mCardInfo.scheme)
                    LogHelper.logJSON(Utils.getContext(), mCardInfo.actionlog)
                }
            }
            showFollowItems(cardFollowContainer)
        }
    }
}
