/*
 * Lets the user pick a super topic: on open it fetches a recent-topic list, and as the user types
 * or submits text it runs a keyword search, shows results in a RecyclerView and returns the chosen
 * item to the caller. Both network tasks run on ConcurrentManager and report through
 * OnSearchSuperTopicCallback, whose onFinish posts onto mMainHandler so view changes happen on the
 * main looper. searchKeyWord is shared state: the search entry points set it before searchTopic
 * reads it, and a search result is dropped if the keyword changed while it was in flight. Result
 * codes 0, 1 and 2 choose between showing the list, an empty message and an error message.
 */
package com.sina.wbsupergroup.composer.page.supertopic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.action.OnSearchSuperTopicCallback
import com.sina.wbsupergroup.composer.page.supertopic.bean.SuperTopicInfo
import com.sina.wbsupergroup.composer.page.task.RecentSuperTopicNetTask
import com.sina.wbsupergroup.composer.page.task.SearchSuperTopicNetTask
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.view.EmptyGuideCommonView
import com.sina.wbsupergroup.view.SearchBarView
import com.sina.wbsupergroup.view.SearchStateInfo
import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.KeyboardUtils

class SuperTopicSearchActivity : AbstractActivity(),
    SearchBarView.OnSearchInteractionListener,
    SwipeRefreshLayout.OnRefreshListener,
    SuperTopicAdapter.OnItemClickListener {
    var titleGroupLayout: LinearLayout? = null
    var recyclerView: RecyclerView? = null
    var progressLayout: ProgressFrameLayout? = null
    var searchBarView: SearchBarView? = null
    var emptyGuideCommonView: EmptyGuideCommonView? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Main-looper handler that carries network callbacks back to the UI thread; it is nulled in
     * onDestroy so that later callbacks return early.
     */
    private var mMainHandler: Handler? = null

    /**
     * Last non-empty keyword from onSearch or onSearchAssociate; it stays null until the first
     * search, which is what makes onEditViewClicked fall back to recent topics.
     */
    private var searchKeyWord: String? = null
    var searchSuperTopicNetTask: SearchSuperTopicNetTask? = null
    private var recentTopicNetTask: RecentSuperTopicNetTask? = null
    /**
     * Last successful recent-topic result, kept so onEditViewClicked can show it again without
     * another request.
     */
    private var recentTopics: MutableList<SuperTopicInfo>? = null
    var adapter: SuperTopicAdapter? = null

    override fun getUICode() = "30000279"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_search)
        // Created before searchRecentTopic starts, so that the request's callback finds a handler
        // to post to.
        mMainHandler = Handler(mainLooper)
        layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        initView()
        // initView must run first because the callback dereferences progressLayout, recyclerView
        // and adapter with !!.
        searchRecentTopic()
    }

    override fun onRefresh() {
        // Re-runs the search for whatever searchKeyWord currently holds.
        runOnUiThread { searchTopic() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeCallbacksAndMessages(null) drops every pending posted UI update, and nulling the
        // field makes any later onFinish return before posting.
        mMainHandler?.apply {
            removeCallbacksAndMessages(null)
            mMainHandler = null
        }
    }

    override fun onEditViewClicked(status: SearchBarView.STATUS) {
        searchBarView!!.updateStatus(
            SearchBarView.STATUS.EDIT,
            SearchStateInfo(
                resources.getDrawable(R.drawable.icon_supertopic),
                getString(R.string.search_supertopic_hint),
                SearchBarView.STATUS.EDIT
            )
        )
        // Only acts when no keyword has been set: a cached non-empty recent list is shown again,
        // and otherwise the list is cleared and the empty message appears.
        if (TextUtils.isEmpty(searchKeyWord)) {
            // 无搜索词时展示最近超话
            if (recentTopics != null && recentTopics!!.size > 0) {
                progressLayout!!.visibility = (View.GONE)
                progressLayout!!.showContent()
                adapter!!.setPoiList(recentTopics)
                return
            }
            adapter!!.setPoiList(emptyList<SuperTopicInfo>().toMutableList())
            showError(getString(R.string.nothing_here))
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    fun initView() {
        searchBarView = findViewById(R.id.search_toolbar)
        searchBarView!!.updateStatus(
            SearchBarView.STATUS.EDIT,
            SearchStateInfo(
                resources.getDrawable(R.drawable.icon_supertopic),
                getString(R.string.search_supertopic_hint),
                SearchBarView.STATUS.EDIT
            )
        )
        searchBarView!!.setOnSearchInteractionListener(this)
        progressLayout = findViewById(R.id.ly_progress)
        emptyGuideCommonView = findViewById(R.id.empty_ly)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView!!.apply {
            layoutManager = this@SuperTopicSearchActivity.layoutManager
            hasFixedSize()
        }
        adapter =
            SuperTopicAdapter(this)
        adapter!!.setOnItemClickListener(this)
        recyclerView!!.adapter = adapter
    }

    /**
     * Empty submissions are ignored; the request is started before the bar switches to DONE state.
     */
    override fun onSearch(content: String) {
        if (TextUtils.isEmpty(content)) return
        searchKeyWord = content
        searchTopic()
        searchBarView!!.updateStatus(
            SearchBarView.STATUS.DONE,
            SearchStateInfo(
                resources.getDrawable(R.drawable.icon_supertopic),
                getString(R.string.search_supertopic_hint),
                SearchBarView.STATUS.DONE
            )
        )
    }

    /**
     * Called as the text changes; a non-empty text searches at once, while an empty one reloads
     * recent topics without touching searchKeyWord.
     */
    override fun onSearchAssociate(searchContent: String) {
        if (!TextUtils.isEmpty(searchContent)) {
            searchKeyWord = searchContent
            searchTopic()
        } else {
            searchRecentTopic()
        }
    }

    /**
     * 搜索最近超话
     */
    fun searchRecentTopic() {
        recentTopicNetTask = RecentSuperTopicNetTask(this, object : OnSearchSuperTopicCallback {
            override fun onStart() {

            }

            // Code 0 shows and caches the list, 1 shows the nothing_here message and 2 the
            // something_wrong message; any other code leaves the screen unchanged.
            override fun onFinish(errorcode: Int, searchResult: MutableList<SuperTopicInfo>?) {
                if (mMainHandler == null) return
                mMainHandler!!.post {
                    when (errorcode) {
                        0 -> {
                            progressLayout!!.visibility = (View.GONE)
                            progressLayout!!.showContent()
                            emptyGuideCommonView!!.visibility = (View.GONE)
                            recyclerView!!.visibility = (View.VISIBLE)
                            recentTopics = searchResult
                            adapter!!.setPoiList(searchResult)
                        }
                        1 -> showError(getString(R.string.nothing_here))
                        2 -> showError(getString(R.string.something_wrong))
                    }
                }


            }
        }).apply {
            setmParams()
        }
        // The task runs off the UI thread, and its result arrives later through onFinish above.
        ConcurrentManager.getInsance().execute(recentTopicNetTask)
    }

    /**
     * Hides the list and the progress layout, then shows the empty-guide view titled with msg and
     * using the picture returned by getPromptPicRes(101).
     */
    fun showError(msg: String) {
        val emptyGuide =
            EmptyGuideCommonView.GuideBuilder(true, true, false)
        emptyGuide.setTitle(msg)
            .setPicResid(
                EmptyGuideCommonView.getPromptPicRes(101)
            )
        recyclerView!!.visibility = (View.GONE)
        progressLayout!!.visibility = (View.GONE)
        emptyGuideCommonView!!.visibility = (View.VISIBLE)
        emptyGuideCommonView!!.update(emptyGuide)
    }

    fun searchTopic() {
        // The keyword is captured when the request is made so that the callback can compare it
        // with the current searchKeyWord.
        val keyWord = searchKeyWord
        searchSuperTopicNetTask = SearchSuperTopicNetTask(this, keyWord, object : OnSearchSuperTopicCallback {
            override fun onStart() {
            }

            override fun onFinish(errorcode: Int, searchResult: MutableList<SuperTopicInfo>?) {
                if (mMainHandler == null) return
                mMainHandler!!.post {
                    // Drops stale results. For example, if a request for "ab" finishes after
                    // searchKeyWord has become "abc", it is ignored, so only results for the
                    // latest keyword are shown.
                    if (keyWord != searchKeyWord) return@post
                    when (errorcode) {
                        0 -> {
                            progressLayout!!.visibility = (View.GONE)
                            progressLayout!!.showContent()
                            emptyGuideCommonView!!.visibility = (View.GONE)
                            recyclerView!!.visibility = (View.VISIBLE)
                            adapter!!.setPoiList(searchResult)
                            // Scrolls back to the top so that a new result list starts at its
                            // first item.
                            recyclerView!!.smoothScrollToPosition(0)
                        }
                        1 -> {
                            // Failure codes clear the old results before the message is shown,
                            // unlike the recent-topic callback, which leaves the adapter contents
                            // as they were.
                            adapter!!.setPoiList(emptyList<SuperTopicInfo>().toMutableList())
                            showError(getString(R.string.nothing_here))
                        }
                        2 -> {
                            adapter!!.setPoiList(emptyList<SuperTopicInfo>().toMutableList())
                            showError(getString(R.string.something_wrong))
                        }
                    }

                }
            }
        }).apply {
            setmParams()
        }
        ConcurrentManager.getInsance().execute(searchSuperTopicNetTask)
    }

    fun showLoading() {
        progressLayout!!.visibility = (View.VISIBLE)
        progressLayout!!.showLoading()
    }

    override fun onItemClick(info: SuperTopicInfo?) {
        // Items with no send_content are ignored. Otherwise the item's title and url_struct
        // content are returned to the caller with RESULT_OK, and the screen closes.
        if (info != null && !TextUtils.isEmpty(info.send_content)) {
            val intent = Intent().apply {
                putExtra("title", info.title)
                putExtra("content", info.url_struct!!.content)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
