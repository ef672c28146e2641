/*
 * Single callback that LoadMoreScrollListener calls when the list scrolls near its last item.
 */
package com.sina.wbsupergroup.video.detail.interfaces

interface OnMoreListener {
    fun onLoadMore()
}
