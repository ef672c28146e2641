/*
 * Scroll listener that asks an OnMoreListener to load more items when the list nears its end. On
 * each scroll-state change, it compares the layout manager's item count with the last visible
 * position plus a threshold of 5.
 */
package com.sina.wbsupergroup.video.detail.interfaces

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class  LoadMoreScrollListener : RecyclerView.OnScrollListener {
    companion object {
        const val DEFAULT_THRESHOLD = 5
    }

    val onMoreListener: OnMoreListener

    constructor(onMoreListener: OnMoreListener) : super() {
        this.onMoreListener = onMoreListener
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager
        // Only LinearLayoutManager and its subclasses provide findLastVisibleItemPosition, so any
        // other layout manager never triggers loading.
        if (layoutManager != null && layoutManager is LinearLayoutManager) {
            val count = layoutManager.itemCount
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // Example: with 20 items, a last visible position of 15 gives 20 <= 20 and loads; 14
            // does not. An empty list with no visible item reports -1, and 0 <= 4, so it loads
            // too. Each state change can fire, so onLoadMore may be called repeatedly.
            if (count <= lastVisibleItem + DEFAULT_THRESHOLD) {
                onMoreListener.onLoadMore()
            }
        }
    }
}
