/*
 * Inflates the contact search screen and acts as the view side of the search contract. bindView
 * inflates the layout, caches the search bar, result list, progress frame and empty-state view,
 * and leaves the search bar in edit mode. A presenter is handed in through setPresenter. Callers
 * then switch between the loading, content and empty states and reach the list and search bar
 * through the getters and setters. bindView must run before any other member: the cached views are
 * lateinit fields, and reading them earlier throws UninitializedPropertyAccessException.
 */
package com.sina.wbsupergroup.contact.search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.contact.search.core.ContactSearchContract
import com.sina.wbsupergroup.view.EmptyGuideCommonView
import com.sina.wbsupergroup.view.SearchBarView
import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout
import com.sina.weibo.wcff.WeiboContext

class ContactSearchView(private val mContext: WeiboContext) : ContactSearchContract.View {
    private var mPresenter: ContactSearchContract.Presenter? = null

    private lateinit var mProgressView: ProgressFrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyGuideCommonView: EmptyGuideCommonView
    private lateinit var mSearchBarView: SearchBarView

    @SuppressLint("InflateParams")
    override fun bindView(): View? {
        // Inflated with a null parent, so the returned view is not attached to anything here and
        // no parent layout params are applied.
        val view = LayoutInflater.from(mContext.activity).inflate(R.layout.activity_contact_search, null)
        mSearchBarView = view.findViewById(R.id.search_toolbar)
        mSearchBarView.updateStatus(SearchBarView.STATUS.EDIT, null)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext.activity)
        mProgressView = view.findViewById(R.id.ly_progress)
        emptyGuideCommonView = view.findViewById(R.id.empty_ly)
        return view
    }

    /**
     * Hides both the progress frame and the empty view, so it undoes either showLoading or
     * showError.
     */
    override fun showContent() {
        mProgressView.visibility = View.GONE
        mProgressView.showContent()
        emptyGuideCommonView.visibility = View.GONE
        getRecyclerView().visibility = View.VISIBLE
    }

    override fun showError(message: String?) {
        val builder = EmptyGuideCommonView.GuideBuilder(
                true,
                true,
                false
        )
        builder.setTitle("暂无相关结果").setPicResid(EmptyGuideCommonView.getPromptPicRes(101))
        getRecyclerView().visibility = View.GONE
        mProgressView.visibility = View.GONE
        emptyGuideCommonView.visibility = View.VISIBLE
        emptyGuideCommonView.update(builder)
    }

    /**
     * Only shows the progress frame, while the list and empty view keep whatever visibility they
     * had.
     */
    override fun showLoading() {
        mProgressView.visibility = View.VISIBLE
        mProgressView.showLoading()
    }

    override fun setPresenter(mPresenter: ContactSearchContract.Presenter?) {
        this.mPresenter = mPresenter
    }

    override fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    override fun setOnSearchInteractionListener(listener: SearchBarView.OnSearchInteractionListener?) {
        mSearchBarView.setOnSearchInteractionListener(listener)
    }

    override fun setSearchBarStatus(status: SearchBarView.STATUS?) {
        mSearchBarView.updateStatus(status, null)
    }
}
