/*
 * Shows a horizontal strip of picked gallery items: the rows come from selectedItems, which
 * setData, setSelectItem and setSelectItems fill, add to or trim. setCurShowItem records which
 * item is currently on screen, and a row is drawn as highlighted only when it is both flagged
 * selected and has the same output path as that item. Every mutator redraws the whole list with
 * notifyDataSetChanged, and row clicks are passed to the listener set through
 * setOnItemClickListener.
 */
package com.sina.wbsupergroup.gallery.manager

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem
import com.sina.wbsupergroup.gallery.view.PreviewGalleryItemView
import com.sina.weibo.wcff.WeiboContext

class PreviewItemAdapter(private val mContext: WeiboContext) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val galleryitems = ArrayList<GalleryItem>()
    private val selectedItems = ArrayList<GalleryItem>()
    private var curShowItem: GalleryItem? = null

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Items are matched by picInfo.outPutPicPath, not by identity, and only the first match
     * counts; e.g. current item at path "a" and a selected entry at "a" gives true, while a null
     * curShowItem always gives false.
     */
    fun isSelected(item: GalleryItem): Boolean {
        for (temp in selectedItems) {
            if (temp.picInfo.outPutPicPath == item.picInfo.outPutPicPath) {
                val cur = curShowItem != null && curShowItem!!.picInfo.outPutPicPath == temp.picInfo.outPutPicPath
                return temp.picInfo.selected && cur
            }
        }
        return false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always builds a GalleryViewHolder around a
        // PreviewGalleryItemView.
        if ((holder as GalleryViewHolder).itemView is PreviewGalleryItemView) {
            val itemView = holder.itemView as PreviewGalleryItemView
            itemView.updateSelected(isSelected(selectedItems[position]))
            itemView.update(selectedItems[position])

            // The click handler looks up selectedItems with the position captured at bind time.
            holder.itemView.setOnClickListener {
                if (null != itemClickListener) {
                    itemClickListener!!.onItemClick(selectedItems[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = PreviewGalleryItemView(mContext.activity)
        return GalleryViewHolder(view, parent)
    }

    /**
     * The highlight of both the old and new current item changes, so every row is rebound.
     */
    fun setCurShowItem(galleryItem: GalleryItem) {
        curShowItem = galleryItem
        notifyDataSetChanged()
    }


    /**
     * A null list leaves everything unchanged; otherwise both lists are replaced, so every given
     * item starts out shown in the strip.
     */
    fun setData(list: List<GalleryItem>?) {
        if (list == null) {
            return
        }
        galleryitems.clear()
        galleryitems.addAll(list)
        selectedItems.clear()
        selectedItems.addAll(list)
        notifyDataSetChanged()

    }

    /**
     * The item's own selected flag decides the action: adding does not check for an existing entry
     * with the same path, while removing drops every entry whose output path matches.
     */
    fun setSelectItem(selectedItem: GalleryItem) {
        if (selectedItem.picInfo.selected) {
            selectedItems.add(selectedItem)
        } else {
            val iterator = selectedItems.iterator()
            while (iterator.hasNext()) {
                val temp = iterator.next()
                if (temp.picInfo.outPutPicPath == selectedItem.picInfo.outPutPicPath) {
                    iterator.remove()
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the shown rows wholesale without consulting each item's selected flag.
     */
    fun setSelectItems(selectedItems: List<GalleryItem>) {
        this.selectedItems.clear()
        this.selectedItems.addAll(selectedItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return selectedItems.size
    }

    /**
     * Returns the adapter's own list object, so later mutator calls are visible through it.
     */
    fun getSelectItems(): List<GalleryItem> {
        return selectedItems
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }


    class GalleryViewHolder(itemView: View, val parent: ViewGroup) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(item: GalleryItem)
    }
}
