/*
 * Drives the paging footer row of a BaseQuickAdapter through the four LoadMoreStatus states. When
 * autoLoadMore is given a position near the end, it moves Complete to Loading and invokes the
 * listener. The caller then answers with loadMoreComplete, loadMoreEnd or loadMoreFail, and each
 * redraws the footer just after the header and data rows. A tap on a Fail footer retries the load,
 * and reset returns the state to Complete with paging turned on.
 */
package com.sina.wbsupergroup.foundation.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.foundation.R

enum class LoadMoreStatus {
    Complete, Loading, Fail, End
}

/**
 * The last row of a BaseQuickAdapter that loads the next page: it asks for it when the list
 * nears its end, and shows loading, failure (tap to retry) or the end.
 */
class LoadMoreModule(private val adapter: BaseQuickAdapter<*>) {

    val loadMoreView = LoadMoreView()

    var loadMoreStatus = LoadMoreStatus.Complete
        private set

    private var loadMoreListener: (() -> Unit)? = null
    private var enableLoadMore = true
    /**
     * The number of rows from the end that triggers the next page. setPreNumber ignores any value
     * of 1 or less.
     */
    private var preNumber = 1

    fun setOnLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    fun setPreNumber(preNumber: Int) {
        if (preNumber > 1) {
            this.preNumber = preNumber
        }
    }

    /**
     * The footer exists only when there is a listener, paging is enabled and there is at least one
     * data row. An empty list shows no footer.
     */
    fun hasLoadMoreView(): Boolean {
        return loadMoreListener != null && enableLoadMore && adapter.datalist.isNotEmpty()
    }

    /**
     * For example, 1 header and 20 items put the footer at position 21.
     */
    private val loadMoreViewPosition: Int
        get() = adapter.headerCount + adapter.datalist.size

    fun autoLoadMore(position: Int) {
        // Only the Complete state starts a load, so scrolling does not repeat a load that is
        // running, has failed or has ended.
        if (!hasLoadMoreView() || loadMoreStatus != LoadMoreStatus.Complete) {
            return
        }
        // For example, with itemCount 22 and preNumber 3, loading starts once the position reaches
        // 19. With the default of 1, it starts at position 21.
        if (position < adapter.itemCount - preNumber) {
            return
        }
        loadMoreStatus = LoadMoreStatus.Loading
        // When a RecyclerView is attached, the listener is posted to run later, outside the
        // current pass. Otherwise it runs at once.
        adapter.recyclerViewOrNull?.post { loadMoreListener?.invoke() } ?: loadMoreListener?.invoke()
    }

    fun setOnClick(holder: BaseViewHolder) {
        holder.itemView.setOnClickListener {
            // A tap does nothing unless the state is Fail. In Fail, the footer is redrawn as
            // Loading before the listener retries.
            if (loadMoreStatus == LoadMoreStatus.Fail) {
                loadMoreStatus = LoadMoreStatus.Loading
                adapter.notifyItemChanged(loadMoreViewPosition)
                loadMoreListener?.invoke()
            }
        }
    }

    fun loadMoreComplete() {
        setStatus(LoadMoreStatus.Complete)
    }

    fun loadMoreEnd() {
        setStatus(LoadMoreStatus.End)
    }

    fun loadMoreFail() {
        setStatus(LoadMoreStatus.Fail)
    }

    private fun setStatus(status: LoadMoreStatus) {
        loadMoreStatus = status
        // With no footer the status still changes, but no row is redrawn.
        if (hasLoadMoreView()) {
            adapter.notifyItemChanged(loadMoreViewPosition)
        }
    }

    fun reset() {
        loadMoreStatus = LoadMoreStatus.Complete
        enableLoadMore = true
    }

    /**
     * A first page that doesn't fill the list is all there is: paging stops for it.
     */
    fun checkDisableLoadMoreIfNotFullPage() {
        val recyclerView = adapter.recyclerViewOrNull ?: return
        recyclerView.post {
            // This runs after layout because it is posted. A list that cannot scroll either way
            // fits on the screen, so paging stays off until reset.
            if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                enableLoadMore = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    class LoadMoreView {

        fun getRootView(parent: ViewGroup): View {
            val textView = TextView(parent.context)
            textView.gravity = Gravity.CENTER
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.resources.getDimensionPixelSize(R.dimen.load_more_height))
            return textView
        }

        fun convert(holder: BaseViewHolder, position: Int, status: LoadMoreStatus) {
            val textView = holder.itemView as TextView
            textView.setText(when (status) {
                LoadMoreStatus.Loading -> R.string.load_more_loading
                LoadMoreStatus.Fail -> R.string.load_more_fail
                LoadMoreStatus.End -> R.string.load_more_end
                LoadMoreStatus.Complete -> R.string.load_more_complete
            })
        }
    }
}
