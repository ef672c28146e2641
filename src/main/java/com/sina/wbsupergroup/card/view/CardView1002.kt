/*
 * Lays out CardModel1002 topic items in a two-column vertical grid, where each cell shows a
 * rounded picture, a title and a subtitle. A tap on a cell routes to the item's scheme and sends
 * its action log. initLayout creates the RecyclerView and adapter, setCardInfo casts and keeps the
 * model, and update hands the model's topicItems to the adapter. That order is required, because
 * update dereferences both with !! and throws if either is still null. The adapter owns the
 * current list, and each view holder keeps the last item bound to it so that click handling uses
 * that item.
 */
package com.sina.wbsupergroup.card.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.card.model.CardModel1002
import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.card.model.TopicItem
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.router.Router
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.ScaleMode

@SuppressLint("ViewConstructor")
class CardView1002 @JvmOverloads constructor(
    weiboContext: WeiboContext,
    attrs: AttributeSet? = null
) :
        BaseCardView(weiboContext, attrs) {

    private var mAdapter: GirdAdapter? = null
    private var mCard: CardModel1002? = null

    override fun initLayout(): View {
        val valuesRecycle = RecyclerView(context)
        // Two spans, so items fill left to right and then wrap to a new row.
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        valuesRecycle.layoutManager = layoutManager
        mAdapter = GirdAdapter(context)
        valuesRecycle.adapter = mAdapter
        return valuesRecycle
    }

    override fun initMarginValues() {
        // Horizontal card margins are 13dp and vertical ones are 7dp, converted to pixels for the
        // current density.
        mCardMarginLeft = 13.getDp2px()
        mCardMarginRight = 13.getDp2px()
        mCardMarginTop = 7.getDp2px()
        mCardMarginBottom = 7.getDp2px()
    }

    override fun setCardInfo(cardInfo: PageCardInfo) {
        super.setCardInfo(cardInfo)
        // Any other model type throws ClassCastException here.
        mCard = mCardInfo as CardModel1002
    }

    override fun update() {
        mAdapter!!.updateData(mCard!!.topicItems)
    }

    inner class GirdAdapter constructor(context: Context?) : RecyclerView.Adapter<GirdAdapter.ItemViewHolder>() {
        private val mLayoutInflater: LayoutInflater

        var mItems: List<TopicItem>? = null

        /**
         * The whole list is swapped and every row is rebound; a null list shows zero items through
         * getItemCount.
         */
        fun updateData(items: List<TopicItem>?) {
            mItems = items
            notifyDataSetChanged()
        }

        init {
            mLayoutInflater = LayoutInflater.from(context)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindModel(mItems!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = mLayoutInflater.inflate(R.layout.card_topic_board_item_layout, parent, false)
            return ItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            if (mItems == null) return 0
            return mItems!!.size
        }


        inner class ItemViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Views are looked up once per holder and reused as rows recycle.
             */
            var imageView: RoundedImageView = itemView.findViewById<View>(R.id.topic_pic) as RoundedImageView
            var titleView: TextView = itemView.findViewById<View>(R.id.topic_title) as TextView
            var subTitleView: TextView = itemView.findViewById<View>(R.id.topic_sub_title) as TextView
            var model: TopicItem? = null

            init {
                imageView.setCornerRadius(4f.getDp2px().toFloat())
                // The click reads model at tap time, so it follows whatever item was bound last; a
                // holder that was never bound ignores taps.
                view.setOnClickListener {
                    val itemData: TopicItem? = model
                    if (itemData != null) {
                        val uri = Uri.parse(itemData.scheme)
                        val router = Router.getInstance().build(uri)
                        router.navigationNormally(this@CardView1002.context)
                        val logJson = itemData.actionlog
                        // Only a non-blank action log is sent; null or whitespace-only values are
                        // skipped.
                        if (logJson != null && logJson.isNotBlank()) {
                            LogHelper.logJSON(mContext.activity, logJson)
                        }
                    }
                }
            }

            fun bindModel(model: TopicItem?) {
                // A null item returns early, so the holder keeps its previous item and views.
                if (model == null) return
                this.model = model
                val builder = ImageLoader.with(this@CardView1002.context)
                // The picture is center-cropped to fill the rounded view, whose corner radius of
                // 4dp was set when the holder was created.
                builder.url(model.pic)
                    .scale(ScaleMode.CENTER_CROP)
                    .into(imageView)
                titleView.text = model.itemTitle
                subTitleView.text = model.itemDesc
            }


        }

    }
}
