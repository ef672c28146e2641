/*
 * Shows a horizontal row of icon-and-title entries built from a Card1047 item list, and each entry
 * opens its scheme when tapped. initLayout inflates the row and builds the entries. update either
 * rebinds the existing views in place or rebuilds the whole row when the item count has changed.
 * childItems holds each entry's image and title in item order, which lets update pair view i with
 * data i. The draft box entry also gets a badge driven by its draft state.
 */
package com.sina.wbsupergroup.card.view

import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sina.wbsupergroup.card.model.Card1047
import com.sina.wbsupergroup.card.model.Card1047Item
import com.sina.wbsupergroup.card.view.draftdot.DraftBoxDot
import com.sina.wbsupergroup.card.view.draftdot.DraftBoxDotHelper
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.unread.dot.DotUtils
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.toWeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.SchemeUtils

class CardView1047 @JvmOverloads constructor(ctx: WeiboContext,
                                             attrs: AttributeSet? = null): BaseCardView(ctx, attrs) {

    private lateinit var mItemContainer: LinearLayout
    /**
     * Image/title pairs in the same order as the items they were built from; the list is cleared
     * and refilled on every rebuild.
     */
    private val childItems = mutableListOf< Pair<ImageView, TextView> >()
    /**
     * Image wrapper of the draft box entry, where the badge is attached; it stays null while no
     * entry with the draft box scheme has been built.
     */
    private var mDraftDotTargetView: View? = null

    /**
     * Builds one vertical entry: a 31dp image aligned bottom-left in a 33x32dp box, which leaves
     * 2dp spare on the right and 1dp above, then the title 5.5dp below. The item data is stored as
     * the entry's tag so that clicks read it at tap time.
     */
    private fun getChildItemView(itemData: Card1047Item): LinearLayout {
        val item = LinearLayout(getContext())
        item.orientation = LinearLayout.VERTICAL
        item.gravity = Gravity.CENTER_HORIZONTAL

        val image = ImageView(item.context)
        ImageLoader.with(item.context).url(itemData.pic).into(image)

        val imageContainer = RelativeLayout(item.context)

        val imageParams = RelativeLayout.LayoutParams(getDp2px(31),getDp2px(31))
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        imageContainer.addView(image,imageParams)

        val container = RelativeLayout(item.context)
        val containerParams = RelativeLayout.LayoutParams(getDp2px(33),getDp2px(32))
        container.addView(imageContainer,containerParams)

        val containerParams1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)

        item.addView(container,containerParams1)
        // the draft box entry carries the badge showing draft state
        if ("wbchaohua://draftbox" == itemData.scheme) {
            // Set before updateDraftBox is called, because that method does nothing while this
            // field is null.
            mDraftDotTargetView = imageContainer
            updateDraftBox(itemData)
        }

        val title = TextView(item.context)
        title.text = itemData.title

        val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleParams.topMargin = getDp2px(5.5f)
        item.addView(title,titleParams)

        item.tag =  itemData
        // Appended in build order, so index i here matches items[i].
        childItems.add(Pair(image,title))

        return item
    }

    private fun initItemLayout(items: List<Card1047Item>?) {
        // Clearing both the views and the pairs keeps childItems the same size as the shown
        // entries, which update relies on when it compares counts.
        mItemContainer.removeAllViews()
        childItems.clear()
        items?.let {
            for ((index, item) in items.withIndex()) {
                val itemView = getChildItemView(item)
                itemView.setOnClickListener {
                    if ( it.tag is Card1047Item){
                        // Reads the tag at click time, so the data that update rebound is what
                        // gets logged and opened.
                        LogHelper.log(context, (it.tag as Card1047Item).actLog?.log)
                        SchemeUtils.openScheme(mContext ?: context?.toWeiboContext, (it.tag as Card1047Item).scheme)
                    }
                }
                mItemContainer.addView(itemView)

                // flexible spacer between items
                if (index != items.lastIndex) {
                    val emptyView = View(context)
                    val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)

                    // Zero-width weighted spacers share the leftover width equally; with 3 items
                    // there are 2 spacers, so the first and last entries sit at the row edges.
                    param.weight = 1.0f
                    mItemContainer.addView(emptyView, param)
                }
            }
        }
    }

    /**
     * Maps draft state to a dot type. Uploading wins over any count and gives 3. Otherwise a count
     * below zero gives 1, zero gives 0, and a count of 4 gives 2 with the value "4". Entries with
     * any other scheme are skipped.
     */
    private fun updateDraftBox(itemData: Card1047Item) {
        if (mDraftDotTargetView != null && "wbchaohua://draftbox" == itemData.scheme) {
            val isUploading = itemData.draftUploading
            val unreadNum = itemData.draftCount

            val badgeView = DraftBoxDotHelper.getViewBadge(mDraftDotTargetView, isUploading)

            val dot = DraftBoxDot()
            when {
                isUploading -> dot.dotType = 3
                unreadNum < 0 -> dot.dotType = 1
                unreadNum == 0 -> dot.dotType = 0
                unreadNum > 0 -> {
                    dot.dotType = 2
                    dot.dotValue = unreadNum.toString()
                }
            }
            DraftBoxDotHelper.updateDraftBoxDot(badgeView, dot)
            DotUtils.updateBadgeByData(badgeView, dot)
        }
    }

    override fun initLayout(): View? {
        mItemContainer =  LayoutInflater.from(context).inflate(R.layout.card_1047, this, true).findViewById(R.id.ll_item)
        val items = (pageCardInfo as? Card1047)?.items
        // A null or empty list leaves the inflated row without entries until update runs.
        if (items?.isNotEmpty() == true) {
            initItemLayout(items)
        }
        return null
    }

    override fun update() {
        val cardInfo = (pageCardInfo as? Card1047)
        val items = cardInfo?.items
        // Missing data or a changed count rebuilds the row from scratch; a null list just empties
        // it.
        if (  items == null || items.size != childItems.size) {
            initItemLayout(cardInfo?.items)
            return
        }

        val length = childItems.size
        for( i in 0 until length ){
            val pair = childItems[i]
            val itemData = items[i]

            // With the same count, the existing views are rebound in place instead of being
            // recreated.
            ImageLoader.with(context).url(itemData.pic).into(pair.first)
            pair.second.text = itemData.title
            (pair.second.parent as LinearLayout).tag = itemData

            // Called for every item, but only the entry with the draft box scheme changes the
            // badge.
            updateDraftBox(itemData)
        }
    }
}
