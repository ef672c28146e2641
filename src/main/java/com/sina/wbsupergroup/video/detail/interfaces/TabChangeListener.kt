/*
 * Callback contract for the detail header tabs: it extends the order-select state listener and
 * adds calls for tab switches, order icon visibility and comment count changes.
 */
package com.sina.wbsupergroup.video.detail.interfaces

import com.sina.wbsupergroup.feed.detail.DetailOrderSelectHeaderView
import com.sina.wbsupergroup.sdk.models.Status

interface TabChangeListener : DetailOrderSelectHeaderView.OnOrderSelectStateChangeListener {
    /**
     * Tab改变时回调
     */
    fun changeState(isVideo :Boolean, sendCount : Int)

    /**
     * 是否显示排序图标
     */
    fun needShowOrderIcon(isShowOrderIcon : Boolean)

    /**
     * 评论量改变时回调
     */
    fun updateCommentCount(status : Status)
}
