/*
 * Binds a list of GroupItem rows into a RecyclerView and forwards row clicks to one listener. Each
 * ViewHolder registers itself as its view's click listener once, at creation. Every bind refreshes
 * the listener, position and item the holder reports, so a click always carries the values from
 * the last bind.
 */
package com.sina.wbsupergroup.composer.dropdowncontainer

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.sina.weibo.wcff.WeiboContext

class DropDownAdapter(mContext: WeiboContext) : RecyclerView.Adapter<DropDownAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClickListener(view: View?, viewPosition: Int, item: GroupItem?)
    }

    private var mData: List<GroupItem> = ArrayList()
    private var mItemClickListener: ItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            // Only a GroupItemView gets its content refreshed; any other view keeps its look but
            // still receives the click data.
            val item = getItem(position)
            if (this is GroupItemView){
                this.updateView(item)
            }
            holder.update(mItemClickListener,position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The factory always receives viewType 0 from getItemViewType, and a null view from it
        // throws here.
        val view = DropDownViewFactory.instance.createViewByType(parent.context, viewType)!!
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        return ViewHolder(view)
    }

    fun getItem(position: Int): GroupItem {
        return mData[position]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Only swaps the list reference; rows on screen change once a notify call or relayout rebinds
     * them.
     */
    fun setData(data: List<GroupItem>) {
        mData = data
    }

    fun setItemClickListener(mItemClickListener: ItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var mItemClickListener: ItemClickListener? = null
        private var viewPosition = 0
        private var item: GroupItem? = null

        init {
            itemView.setOnClickListener(this);
        }


        override fun onClick(view: View) {
            if (mItemClickListener != null) {
                mItemClickListener?.onItemClickListener(view, viewPosition, item)
            }
        }

        fun update(mItemClickListener: ItemClickListener?, viewPosition: Int, item:GroupItem?) {
            this.mItemClickListener = mItemClickListener
            this.viewPosition = viewPosition
            this.item = item
        }
    }
}
