/*
 * Base RecyclerView adapter that lays its rows out as one optional header container, one
 * empty/error container, the data rows and one trailing load-more row, all worked out from shared
 * state rather than stored positions. The header LinearLayout and the empty FrameLayout are
 * created lazily by addHeader, setEmptyView, showNoData or showError. getItemCount,
 * getItemViewType and get_headerCount read those containers, the emptyEnable and
 * headerWithEmptyEnable flags and datalist to decide which slot each position falls in.
 * onCreateViewHolder hands out the same two container views for the header and empty types, and
 * onBindViewHolder triggers auto load-more before passing data rows to the subclass's bind. Paging
 * state lives in LoadMoreModule, which setData resets and the loadMore* methods forward to.
 */
package com.sina.wbsupergroup.foundation.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.sina.wbsupergroup.foundation.R
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getScreenSize
import com.sina.weibo.wcfc.utils.getTAG

/**
 * 快速基础适配器，统一管理各类Header，Empty，Footer
 *
 */
abstract class BaseQuickAdapter<T>(val datalist: MutableList<T> = ArrayList(), @LayoutRes val layoutId: Int) :
    androidx.recyclerview.widget.RecyclerView.Adapter<BaseViewHolder>(), IQuickAdapter<T> {

    /**
     * Each bind installs this listener afresh on the row's itemView; while it is null, bindClick
     * leaves existing click listeners in place.
     */
    private var itemClickListener: OnItemClickListener? = null
    private var itemChildClickListener: OnItemChildClickListener? = null

    /**
     * Single container reused for the no-data, error and custom empty views; removeAllViews is
     * called before each new child, so it holds at most the view added last.
     */
    private lateinit var mEmptyLayout: FrameLayout
    private lateinit var mHeaderLayout: LinearLayout

    /**
     * Set while attached to a RecyclerView; showNoData and showError read its layout manager to
     * size the empty container.
     */
    var recyclerViewOrNull: androidx.recyclerview.widget.RecyclerView? = null
        private set

    /**
     * Created on first use by setData, getItemCount, onBindViewHolder or a load-more call, and
     * handed this adapter so it can look at the adapter's state.
     */
    private val mLoadMoreModule: LoadMoreModule by lazy {
        LoadMoreModule(this)
    }

    val loadMoreCount: Int = 1

    private var emptyClick: (() -> Unit)? = null

    override var headerWithEmptyEnable: Boolean = true
    override var emptyEnable = true

    /**
     * LinkedHashSet drops repeated ids and keeps them in the order added.
     */
    private val childClickViewIds = LinkedHashSet<Int>()

    var listeners: Map<String, OnItemChildClickListener> = HashMap()


    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, item: Any)
    }

    interface OnItemChildClickListener {
        fun onItemChildClick(view: View, position: Int, item: Any)
    }

    /**
     * @param viewHolder
     * @param position the adapter position, header included
     */
    abstract fun bind(viewHolder: BaseViewHolder, item: T, position: Int)

    /**
     * position is the adapter position, header included, and is captured when the row is bound. A
     * row that moves without being rebound still reports its old position.
     */
    private fun bindClick(viewHolder: BaseViewHolder, position: Int, item: T) {
        itemClickListener?.let { listener ->
            viewHolder.itemView.setOnClickListener { v ->
                listener.onItemClick(v, position, item as Any)
            }
        }
        itemChildClickListener?.let { listener ->
            childClickViewIds.forEach {
                // Ids that are not in this row's layout are skipped.
                viewHolder.itemView.findViewById<View>(it)?.let { childView ->
                    if (!childView.isClickable) {
                        // Without this, a child that isn't clickable would not report taps to the
                        // listener set below.
                        childView.isClickable = true
                    }
                    childView.setOnClickListener {
                        listener.onItemChildClick(it, position, item as Any)
                    }
                }
            }
        }
    }

    fun addClickChildViewId(@IdRes vararg ids: Int) {
        for (id in ids) {
            childClickViewIds.add(id)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        itemChildClickListener = listener
    }

    /**
     * Counts as having a header only once addHeader has created the layout and it holds a child.
     */
    private fun get_hasHeaderView(): Boolean {
        return if (this::mHeaderLayout.isInitialized) {
            mHeaderLayout.childCount > 0
        } else {
            false
        }
    }

    /**
     * True only when the empty container exists, holds a child, emptyEnable is on and datalist is
     * empty; adding any data hides it again without touching the container.
     */
    internal fun get_hasEmptyView(): Boolean {
        return if (this::mEmptyLayout.isInitialized) {
            if (mEmptyLayout.childCount > 0) {
                if (!emptyEnable) {
                    false
                } else {
                    datalist.isEmpty()
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    val headerCount: Int
        get() {
            return get_headerCount()
        }

    internal fun get_headerCount(): Int {
        // The header is hidden only while the empty view is showing and headerWithEmptyEnable is
        // off; the result is 0 or 1 and is the offset between adapter positions and datalist
        // indices.
        val hasHeaderView = get_hasHeaderView() && (headerWithEmptyEnable || !get_hasEmptyView())

        return if (hasHeaderView) {
            1
        } else {
            0
        }
    }

    // Only the first header view is added; the header layout is created together with it
    override fun addHeader(view: View) {
        if (!this::mHeaderLayout.isInitialized) {
            val headerLayout = LinearLayout(view.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams =
                    androidx.recyclerview.widget.RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            mHeaderLayout = headerLayout
            headerLayout.addView(view)
        }
    }

    /**
     * Example with a header and 4 items: adding 3 makes size 7 and inserts at 7 - 3 + 1 = 5. The
     * count passed is always newData.size, even when it is empty.
     */
    override fun addData(newData: Collection<T>) {
        this.datalist.addAll(newData)
        notifyItemRangeInserted(datalist.size - newData.size + get_headerCount(), newData.size)
        // True when the list was empty before. The empty-view row may have been showing then, and
        // it drops out now that data exists, so the whole list is refreshed.
        if (datalist.size == newData.size) {
            notifyDataSetChanged()
        }
    }

    /**
     * 设置空页面视图
     */
    override fun setEmptyView(view: View) {
        // The container keeps the layout params from its first creation, even if a later
        // showNoData or showError call would have sized it differently.
        if (!this::mEmptyLayout.isInitialized) {
            val emptyLayout = android.widget.FrameLayout(view.context).apply {
                layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            mEmptyLayout = emptyLayout
        }
        mEmptyLayout.removeAllViews()
        mEmptyLayout.addView(view, android.widget.FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
    }

    /**
     * 显示无数据的状态页
     */
    override fun showNoData(context: Context, title: CharSequence?, @DrawableRes errorImg: Int) {
        if (title.isNullOrEmpty()) {
            Log.i(getTAG(), "noData title is null")
        }
        // Under VirtualLayoutManager the container is screen height minus 60dp; otherwise it fills
        // the parent. The size is chosen only when the container is first created.
        if (!this::mEmptyLayout.isInitialized) {
            val emptyLayout = FrameLayout(context).apply {
                layoutParams = if (recyclerViewOrNull?.layoutManager is VirtualLayoutManager) {
                    androidx.recyclerview.widget.RecyclerView.LayoutParams(
                        MATCH_PARENT,
                        getScreenSize(context).second - getDp2px(60)
                    )
                } else androidx.recyclerview.widget.RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
            mEmptyLayout = emptyLayout
        }

        mEmptyLayout.removeAllViews()
        val emptyView = LayoutInflater.from(context).inflate(R.layout.item_view_empty, mEmptyLayout, false)
        emptyView.findViewById<View>(R.id.empty_no_data)!!.visibility = View.VISIBLE
        emptyView.findViewById<View>(R.id.empty_error)!!.visibility = View.GONE
        emptyView.findViewById<TextView>(R.id.empty_no_data_title)?.text = title
        // -1 leaves the image set in the layout resource.
        if (errorImg != -1) {
            emptyView.findViewById<ImageView>(R.id.empty_no_data_img)?.setImageResource(errorImg)
        }

        mEmptyLayout.addView(emptyView)

        // Clearing the data is what makes get_hasEmptyView true, so that the container is shown as
        // a row.
        datalist.clear()
        notifyDataSetChanged()
    }

    override fun showError(context: Context, title: CharSequence?, @DrawableRes errorImg: Int) {
        if (title.isNullOrEmpty()) {
            Log.i(getTAG(), "noData title is null")
        }

        if (!this::mEmptyLayout.isInitialized) {
            val emptyLayout = android.widget.FrameLayout(context).apply {
                // Same sizing as showNoData, but the error case subtracts 80dp.
                layoutParams = if (recyclerViewOrNull?.layoutManager is VirtualLayoutManager) {
                    androidx.recyclerview.widget.RecyclerView.LayoutParams(
                        MATCH_PARENT,
                        getScreenSize(context).second - getDp2px(80)
                    )
                } else androidx.recyclerview.widget.RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
            mEmptyLayout = emptyLayout
        }

        mEmptyLayout.removeAllViews()
        val emptyView = android.view.LayoutInflater.from(context).inflate(R.layout.item_view_empty, mEmptyLayout, false)

        emptyView.findViewById<View>(R.id.empty_no_data)!!.visibility = View.GONE
        emptyView.findViewById<View>(R.id.empty_error)!!.visibility = View.VISIBLE
        emptyView.findViewById<TextView>(R.id.empty_error_title)!!.text = title
        if (errorImg != -1) {
            emptyView.findViewById<ImageView>(R.id.empty_error_img)!!.setImageResource(errorImg)
        }
        // The retry button calls whatever setOnErrorClickListener stored when tapped; before one
        // is set, tapping does nothing.
        emptyView.findViewById<Button>(R.id.empty_error_btn)!!.setOnClickListener {
            emptyClick?.invoke()
        }

        mEmptyLayout.addView(emptyView)

        datalist.clear()
        notifyDataSetChanged()
    }

    override fun clearData() {
        this.datalist.clear()
        this.notifyDataSetChanged()
    }

    override fun setData(newData: Collection<T>?) {
        // Passing datalist itself needs the copy in the else branch: clearing first would also
        // empty newData, since it is the same list, and nothing would be added back.
        if (this.datalist !== newData) {
            this.datalist.clear()
            if (newData != null && newData.isNotEmpty()) {
                this.datalist.addAll(newData)
            }
        } else {
            if (newData != null && newData.isNotEmpty()) {
                val temp = ArrayList(newData)
                this.datalist.clear()
                this.datalist.addAll(temp)
            } else {
                this.datalist.clear()
            }
        }
        // Paging state is reset and any empty or error view is dropped before the refresh.
        // checkDisableLoadMoreIfNotFullPage runs after notifyDataSetChanged, when the new count is
        // in place.
        mLoadMoreModule.reset()
        if (this::mEmptyLayout.isInitialized) {
            mEmptyLayout.removeAllViews()
        }
        notifyDataSetChanged()
        mLoadMoreModule.checkDisableLoadMoreIfNotFullPage()
    }

    @Suppress("NAME_SHADOWING")
    override fun getItemCount(): Int {
        // With the empty view showing, the count is 1, or 2 when a header also shows; data and the
        // load-more row are not counted. Example otherwise: header, load-more view and 5 items
        // give 1 + 1 + 5 = 7.
        var count = if (get_hasEmptyView()) {
            if (!headerWithEmptyEnable) {
                1
            } else {
                if (!get_hasHeaderView()) {
                    1
                } else {
                    2
                }
            }
        } else {
            val headerCount = (if (mLoadMoreModule.hasLoadMoreView()) {
                1
            } else {
                0
            }) + get_headerCount()
            headerCount + datalist.size
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        var position = position
        // Positions 0 and 1 are handled here only in the empty state; any other position falls
        // through to the data mapping below.
        if (get_hasEmptyView()) {
            val hasHeader: Boolean
            if (headerWithEmptyEnable) {
                hasHeader = get_hasHeaderView()
              if (position == 0) {
                  return if (hasHeader) {
                      TYPE_HEADER
                  } else {
                      TYPE_EMPTY
                  }
              } else if (position == 1 && hasHeader) {
                  return TYPE_EMPTY
              }
            } else {
                if (position == 0) {
                    return TYPE_EMPTY
                }
            }
        }

        if (get_hasHeaderView() && position == 0) {
            return TYPE_HEADER
        }
        // Example with a header and 3 items: position 4 becomes index 3, which is not below 3, so
        // it is the load-more row.
        if (get_hasHeaderView()) {
            position -= 1
        }
        return if (position < datalist.size) {
            getDiffItemViewType(position)
        } else {
            TYPE_LOADER_MORE
        }
    }

    /**
     * Subclasses return their own row types here by datalist index; they must not use the three
     * reserved values in the companion object.
     */
    protected open fun getDiffItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * 创建不同 type 对应的 ViewHolder
     */
    protected open fun onCreateDiffViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Every data row type inflates the one layoutId unless a subclass overrides this.
        val view = LayoutInflater.from(parent.context)
                .inflate( layoutId, parent, false)
        return BaseViewHolder(view)

    }

    override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewOrNull = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerViewOrNull = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            TYPE_EMPTY -> {
                // The same container view is used for every empty holder, and a View can have only
                // one parent, so it is taken off any earlier parent before it is wrapped again.
                if (mEmptyLayout.parent is ViewGroup) {
                    val parent = mEmptyLayout.parent as ViewGroup
                    parent.removeView(mEmptyLayout)
                }
                return BaseViewHolder(mEmptyLayout)
            }
            TYPE_LOADER_MORE -> {
                // The load-more row's view comes from the module's loadMoreView for this parent.
                val view = mLoadMoreModule.loadMoreView.getRootView(parent)
                return BaseViewHolder(view)
            }
            TYPE_HEADER -> {
                // Same detaching as for the empty container, since one header layout is reused.
                if (mHeaderLayout.parent is ViewGroup) {
                    val parent = mHeaderLayout.parent as ViewGroup
                    parent.removeView(mHeaderLayout)
                }
                return BaseViewHolder(mHeaderLayout)
            }
            else -> {
                return onCreateDiffViewHolder(parent, viewType)
            }
        }
    }

    @Suppress("NAME_SHADOWING")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Runs for every bound position, header and empty rows included, so the module can decide
        // from the position whether to start loading more.
        mLoadMoreModule.autoLoadMore(position)
        when (holder.itemViewType) {
            // Header and empty rows need no binding; their containers already hold their child
            // views.
            TYPE_EMPTY -> {
            }
            TYPE_HEADER -> {
            }
            TYPE_LOADER_MORE -> {
                mLoadMoreModule.loadMoreView.convert(holder, position, mLoadMoreModule.loadMoreStatus)
                mLoadMoreModule.setOnClick(holder)
            }
            else -> {
                // The adapter position minus the header offset gives the datalist index, while
                // bind and bindClick still receive the adapter position.
                bind(holder, datalist[position - get_headerCount()], position)
                bindClick(holder, position, datalist[position - get_headerCount()])
            }
        }
    }

    override fun loadMoreComplete() {
        mLoadMoreModule.loadMoreComplete()
    }

    override fun setOnLoadMoreListener(loadMore: () -> Unit) {
        mLoadMoreModule.setOnLoadMoreListener(loadMore)
    }

    override fun loadMoreEnd() {
        mLoadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFail() {
        mLoadMoreModule.loadMoreFail()
    }

    override fun setPreNumber(preNumber: Int) {
        mLoadMoreModule.setPreNumber(preNumber)
    }

    override fun setOnErrorClickListener(click: (() -> Unit)) {
        emptyClick = click
    }

    companion object {
        /**
         * Reserved at the top of the Int range so they sit apart from the small type values that
         * data rows usually use.
         */
        private const val TYPE_HEADER: Int = Int.MAX_VALUE
        private const val TYPE_LOADER_MORE: Int = Int.MAX_VALUE - 1
        private const val TYPE_EMPTY: Int = Int.MAX_VALUE - 2
    }

}
