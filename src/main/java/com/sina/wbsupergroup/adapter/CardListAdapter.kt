/*
 * A RecyclerView adapter over mixed card models that picks each row's view by the item's runtime
 * class. getDiffItemViewType looks the class up in CardTypeProvider.typeMap, and
 * onCreateDiffViewHolder reflectively builds the BaseCardView class registered for that type,
 * passing the parent's WeiboContext. bind feeds the item to the card view and registers a card
 * observer that forwards changes, with the bound position and item, to the single observer set
 * through setCardListDataSetObserver. Unknown types and failed construction fall back to an empty
 * View that does not carry ID_ROOT_VIEW.
 */
package com.sina.wbsupergroup.adapter

import android.view.View
import android.view.ViewGroup

import com.sina.wbsupergroup.card.model.PageCardInfo
import com.sina.wbsupergroup.card.view.BaseCardView
import com.sina.wbsupergroup.foundation.adapter.BaseQuickAdapter
import com.sina.wbsupergroup.foundation.adapter.BaseViewHolder
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.WeiboContext

class CardListAdapter : BaseQuickAdapter<Any>(ArrayList(), 0) {
    /**
     * One outside listener for card changes; null until setCardListDataSetObserver is called, and
     * then callbacks are dropped.
     */
    private var onDataSetObserver: CardListDataSetObserver? = null

    override fun bind(holder: BaseViewHolder, item: Any, position: Int) {
        val baseCardView = holder.getViewOrNull<BaseCardView>(ID_ROOT_VIEW)
        baseCardView?.let { view ->
            view.update(item as PageCardInfo)
            // A fresh observer is registered on every bind; it captures position and item as they
            // were at bind time.
            view.registerDataSetObserver(object : com.sina.wbsupergroup.card.CardListDataSetObserver {
                override fun notifyAdapterChanged() {
                    onDataSetObserver?.notifyDataChanged(position, item)
                }
            })
        }
    }

    override fun getDiffItemViewType(position: Int): Int {
        val typeObj = datalist.get(position)
        return findViewType(typeObj.javaClass)
    }

    private fun findViewType(cardMode: Class<*>): Int {
        // Lookup is by exact runtime class, so a subclass missing from typeMap gets
        // TYPE_DEFAULT_OTHER.
        var viewType = CardTypeProvider.typeMap[cardMode]
        if (viewType == null) {
            viewType = TYPE_DEFAULT_OTHER
            LogUtils.i("CardListAdapter not found carMode: ${cardMode.name}")
        }
        return viewType
    }

    override fun onCreateDiffViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return onCreateCardViewHolder(parent, viewType)
    }

    private fun onCreateCardViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        var viewHolder: CardViewHolder
        val clsView = CardTypeProvider.cardViewMap[viewType]
        if (clsView != null) {
            try {
                // The card class needs a public constructor taking one WeiboContext, and
                // parent.context must itself be a WeiboContext; either failure is caught below.
                val construct = clsView.getConstructor(WeiboContext::class.java)
                val view = construct.newInstance(parent.context as WeiboContext) as BaseCardView
                // This id is what bind uses to find the card view inside the holder.
                view.id = ID_ROOT_VIEW
                viewHolder = CardViewHolder(view)
            } catch (e: Exception) {
                LogUtils.e("CardListAdapter create viwHolder exception: $e")
                viewHolder = CardViewHolder(View(parent.context))
            }
        } else {
            viewHolder = CardViewHolder(View(parent.context))
        }
        return viewHolder
    }

    fun setCardListDataSetObserver(dataSetObserver: CardListDataSetObserver) {
        onDataSetObserver = dataSetObserver
    }

    interface CardListDataSetObserver {
        fun notifyDataChanged(position: Int, bean: Any?)
    }

    companion object {
        /**
         * Type for classes missing from typeMap; unless cardViewMap has a class for it, such rows
         * get the empty placeholder View.
         */
        private const val TYPE_DEFAULT_OTHER = Int.MAX_VALUE - 3
        /**
         * Generated once, so every card view shares the same root id.
         */
        private val ID_ROOT_VIEW = View.generateViewId()
    }

}
