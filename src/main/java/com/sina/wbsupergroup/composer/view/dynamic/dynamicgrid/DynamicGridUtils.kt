/*
 * Helpers for moving or swapping entries in a list, and for half a view's width or height.
 */
package com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid

import android.view.View

object DynamicGridUtils {

    /**
     * 调整两个元素的位置
     * @param list
     * @param originalPosition
     * @param newPosition
     */
    @JvmStatic
    fun <T> reorder(list: MutableList<T>, originalPosition: Int, newPosition: Int) {
        // This moves the item rather than swapping it. For example, [A,B,C,D] moved from 0 to 2
        // becomes [B,C,A,D].
        val item = list.removeAt(originalPosition)
        list.add(newPosition, item)
    }

    fun <T> swap(list: MutableList<T>, originalPosition: Int, newPosition: Int) {
        // A null element at either index throws before anything changes.
        val firstItem = list[originalPosition]!!
        val secondItem = list[newPosition]!!
        list[originalPosition] = secondItem
        list[newPosition] = firstItem
    }


    fun getViewX(view: View?): Float {
        return if (view == null) {
            0f
        } else Math.abs((view.right - view.left) / 2).toFloat()
    }

    fun getViewY(view: View?): Float {
        // Unlike getViewX, a null view throws here.
        return Math.abs((view!!.bottom - view.top) / 2).toFloat()
    }
}
