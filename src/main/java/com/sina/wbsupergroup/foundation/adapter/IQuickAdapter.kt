/*
 * The contract between a list screen and its adapter. It covers setting and adding data, a header,
 * the empty and error pages, and the paging state. The paging calls have the same names as the
 * methods of LoadMoreModule.
 */
package com.sina.wbsupergroup.foundation.adapter

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes

/**
 * What a list screen asks of its adapter: data, header, empty and error pages, and paging.
 */
interface IQuickAdapter<T> {

    var headerWithEmptyEnable: Boolean

    var emptyEnable: Boolean

    fun addHeader(view: View)

    fun addData(newData: Collection<T>)

    fun setEmptyView(view: View)

    /**
     * errorImg defaults to -1 when the caller passes no drawable.
     */
    fun showNoData(context: Context, title: CharSequence?, @DrawableRes errorImg: Int = -1)

    fun showError(context: Context, title: CharSequence?, @DrawableRes errorImg: Int = -1)

    fun clearData()

    fun setData(newData: Collection<T>?)

    fun loadMoreComplete()

    fun setOnLoadMoreListener(loadMore: () -> Unit)

    fun loadMoreEnd()

    fun loadMoreFail()

    fun setPreNumber(preNumber: Int)

    fun setOnErrorClickListener(click: (() -> Unit))
}
