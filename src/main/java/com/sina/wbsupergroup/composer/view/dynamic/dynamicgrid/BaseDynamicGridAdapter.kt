/*
 * Holds the grid's items in an ordered list and keeps the stable ids inherited from
 * AbstractDynamicGridAdapter in step with every change: each add, remove and clear updates the ids
 * together with the list and then calls notifyDataSetChanged. Bulk loading goes through init,
 * which registers ids before copying. set clears first, so ids from the old data do not remain.
 * getCount can cap how many items the grid shows.
 */
package com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid

import android.content.Context

abstract class BaseDynamicGridAdapter : AbstractDynamicGridAdapter {
    private val mItems = ArrayList<Any>()
    /**
     * getCount treats 0 or any negative value as no cap.
     */
    private var maxShowCount: Int = 0
    /**
     * 是否展示右上角删除按钮
     */
    var isShowRightDelete = true

    private var mColumnCount: Int = 0

    /**
     * 是否展示添加按钮
     */
    var isShowAddBtn = true

    protected var context: Context? = null


    /**
     * 返回dataList数据
     * @return
     */
    val items: List<Any>?
        get() = mItems


    constructor(context: Context?, columnCount: Int) {
        this.context = context
        mColumnCount = columnCount
    }

    constructor(context: Context?, items: List<*>, columnCount: Int) {
        this.context = context
        mColumnCount = columnCount
        init(items)
    }

    private fun init(list: List<*>) {
        addAllStableId(list)
        // copy the given elements into the adapter's own list
        mItems.addAll(list as Collection<Any>)
    }

    fun add(item: Any) {
        addStableId(item)
        mItems.add(item)
        notifyDataSetChanged()
    }

    fun clear() {
        clearStableIdMap()
        mItems.clear()
        notifyDataSetChanged()
    }

    /**
     * A position past the end returns Unit instead of throwing. For example, position 3 with 3
     * items gives Unit.
     */
    override fun getItem(position: Int): Any {
        return if (mItems.size > position) {
            mItems[position]
        } else Unit
    }

    /**
     * Only the first equal element is removed, and then its stable id.
     */
    fun remove(item: Any) {
        mItems.remove(item)
        removeStableID(item)
        notifyDataSetChanged()
    }

    override fun reorderItems(originalPosition: Int, newPosition: Int) {
        // If either index is not below the size, nothing moves and no redraw is requested.
        if (newPosition < mItems.size && originalPosition < mItems.size) {
            DynamicGridUtils.reorder(mItems, originalPosition, newPosition)
            notifyDataSetChanged()
        }
    }

    fun set(items: List<*>) {
        // Clearing first drops the old stable ids before init registers the new ones.
        clear()
        init(items)
        notifyDataSetChanged()
    }

    open fun setColumnCount(columnCount: Int) {
        mColumnCount = columnCount
        notifyDataSetChanged()
    }

    fun add(index: Int, item: Any) {
        addStableId(item)
        mItems.add(index, item)
        notifyDataSetChanged()
    }

    fun add(list: List<*>?) {
        // A null list throws here, before any id is added.
        addAllStableId(list!!)
        mItems.addAll(list as Collection<Any>)
        notifyDataSetChanged()
    }

    override fun getColumnCount(): Int {
        return mColumnCount
    }

    override fun getCount(): Int {
        // For example, with maxShowCount 9, 12 items give 9 and 5 items give 5.
        return if (maxShowCount <= 0 || mItems.size <= maxShowCount) {
            mItems.size
        } else maxShowCount
    }

}
