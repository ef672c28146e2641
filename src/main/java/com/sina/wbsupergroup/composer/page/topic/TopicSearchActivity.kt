/*
 * Shows a topic picker: it loads recent topics on open, searches as the user types or submits, and
 * returns the chosen topic to the caller. Network tasks run through ConcurrentManager and report
 * through OnSearchFinishCallback. Each result is posted to the main-thread handler, which switches
 * between the progress layout, the empty guide view and the list. recentTopics caches the recent
 * list so it can be shown again, and searchKeyWord holds the current query so stale search results
 * are ignored. onDestroy nulls the handler, so results that arrive afterwards are dropped.
 */
package com.sina.wbsupergroup.composer.page.topic

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.action.OnSearchFinishCallback
import com.sina.wbsupergroup.composer.page.task.RecentTopicNetTask
import com.sina.wbsupergroup.composer.page.task.SearchTopicNetTask
import com.sina.wbsupergroup.composer.page.topic.bean.TopicInfo
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.view.EmptyGuideCommonView
import com.sina.wbsupergroup.view.SearchBarView
import com.sina.wbsupergroup.view.SearchStateInfo
import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.KeyboardUtils

class TopicSearchActivity : AbstractActivity(), SearchBarView.OnSearchInteractionListener,
    SwipeRefreshLayout.OnRefreshListener, TopicListAdapter.OnItemClickListener {
    var layoutManager: LinearLayoutManager? = null
    var searchBarView: SearchBarView? = null
    var recyclerView: RecyclerView? = null
    var adapter: TopicListAdapter? = null
    private var recentTopics: List<TopicInfo>? = null
    private var recentTopicNetTask: RecentTopicNetTask? = null
    private var searchTopicNetTask: SearchTopicNetTask? = null
    private var searchKeyWord: String? = null
    /**
     * Read from the "softkeyboard" extra and passed back unchanged in the result intent.
     */
    private var isSoftKeyboard = false

    var progressLayout: ProgressFrameLayout? = null
    var emptyGuideCommonView: EmptyGuideCommonView? = null
    /**
     * Used to post results from the worker callbacks to the main thread; null means the activity
     * is destroyed.
     */
    private var mMainHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_search)
        // Must exist before searchRecentTopic runs, because the callbacks return early when it is
        // null.
        mMainHandler = Handler(mainLooper)
        layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        // The views must be bound before showLoading, which dereferences progressLayout.
        initView()
        initData()
        showLoading()
        searchRecentTopic()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mMainHandler != null) {
            // Passing null removes every pending post, so no result touches the views after
            // destroy.
            mMainHandler!!.removeCallbacksAndMessages(null)
            mMainHandler = null
        }
    }

    fun initView() {
        searchBarView = findViewById<View>(R.id.search_toolbar) as SearchBarView
        searchBarView!!.updateStatus(
            SearchBarView.STATUS.EDIT,
            SearchStateInfo(
                resources.getDrawable(R.drawable.searchbar_textfield_topic_icon3x),
                getString(R.string.search_topic_hint),
                SearchBarView.STATUS.EDIT
            )
        )
        searchBarView!!.setOnSearchInteractionListener(this)
        progressLayout = findViewById<View>(R.id.ly_progress) as ProgressFrameLayout
        emptyGuideCommonView = findViewById<View>(R.id.empty_ly) as EmptyGuideCommonView
        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.hasFixedSize()
        adapter = TopicListAdapter(this).apply {
            setOnItemClickListener(this@TopicSearchActivity)
        }
        recyclerView!!.setAdapter(adapter)
    }

    fun initData() {
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            isSoftKeyboard = extras.getBoolean("softkeyboard", false)
        }
    }

    override fun onEditViewClicked(status: SearchBarView.STATUS) {
        searchBarView!!.updateStatus(
            SearchBarView.STATUS.EDIT,
            SearchStateInfo(
                resources.getDrawable(R.drawable.searchbar_textfield_topic_icon3x),
                getString(R.string.search_topic_hint),
                SearchBarView.STATUS.EDIT
            )
        )
        // Only acts when no keyword is stored. It shows the cached recent list, or the "nothing
        // here" guide if that list is null or empty.
        if (TextUtils.isEmpty(searchKeyWord)) {
            if ((recentTopics != null)) {
                if (recentTopics!!.size > 0) {
                    progressLayout!!.visibility = View.GONE
                    progressLayout!!.showContent()
                    adapter!!.setPoiList(recentTopics, true)
                    return
                }
            }
            adapter!!.setPoiList(ArrayList(), true)
            val err = getString(R.string.nothing_here)
            showError(err)
        }
    }

    override fun onSearch(content: String) {
        // An empty submission is ignored, and the keyword and the bar status stay unchanged.
        if (TextUtils.isEmpty(content)) {
            return
        }
        searchKeyWord = content
        searchTopic()
        searchBarView!!.updateStatus(
            SearchBarView.STATUS.DONE,
            SearchStateInfo(
                resources.getDrawable(R.drawable.searchbar_textfield_topic_icon3x),
                getString(R.string.search_topic_hint),
                SearchBarView.STATUS.DONE
            )
        )
    }

    /**
     * Non-empty text starts a search. Empty text reloads recent topics, and searchKeyWord keeps
     * its previous value.
     */
    override fun onSearchAssociate(searchContent: String) {
        if (!TextUtils.isEmpty(searchContent)) {
            searchKeyWord = searchContent
            searchTopic()
        } else {
            searchRecentTopic()
        }
    }

    fun searchRecentTopic() {
        // Each call replaces the field with a new task. Its callback has no keyword check, unlike
        // searchTopic, so a late recent result is always applied.
        recentTopicNetTask = RecentTopicNetTask(
            this,
            object : OnSearchFinishCallback {
                override fun onStart() {

                }

                override fun onFinish(errorCode: Int, searchResult: List<TopicInfo>?) {
                    if (mMainHandler == null) return
                    mMainHandler!!.post {
                        // Codes 0, 1 and 2 mean success, no results and failure. Any other code
                        // changes nothing. On code 0 even a null or empty result is cached and
                        // shown.
                        when (errorCode) {
                            0 -> {
                                progressLayout!!.visibility = View.GONE
                                progressLayout!!.showContent()
                                emptyGuideCommonView!!.visibility = View.GONE
                                recyclerView!!.visibility = View.VISIBLE
                                recentTopics = searchResult
                                adapter!!.setPoiList(recentTopics, true)
                            }
                            1 -> {
                                // The list is cleared so that old rows are not left behind the
                                // error guide.
                                adapter!!.setPoiList(ArrayList(), true)
                                val err = getString(R.string.nothing_here)
                                showError(err)
                            }
                            2 -> {
                                adapter!!.setPoiList(ArrayList(), true)
                                val err = getString(R.string.something_wrong)
                                showError(err)
                            }
                        }
                    }
                }

            }
        )
        // Parameters are set before the task is queued.
        recentTopicNetTask!!.setmParams()
        ConcurrentManager.getInsance().execute(recentTopicNetTask)
    }

    fun searchTopic() {
        // Captured when the request starts and compared on delivery. For example, if the user
        // searches "a" and then "ab" and the "a" result arrives last, "a" != "ab", so that result
        // is dropped.
        val keyword = searchKeyWord
        searchTopicNetTask = SearchTopicNetTask(
            this,
            searchKeyWord,
            object : OnSearchFinishCallback {
                override fun onStart() {

                }

                override fun onFinish(errorCode: Int, searchResult: List<TopicInfo>?) {
                    if (mMainHandler == null) return
                    mMainHandler!!.post {
                        // Results for a keyword that is no longer current are dropped.
                        if (keyword != searchKeyWord) return@post
                        when (errorCode) {
                            0 -> {
                                progressLayout!!.visibility = View.GONE
                                progressLayout!!.showContent()
                                emptyGuideCommonView!!.visibility = View.GONE
                                recyclerView!!.visibility = View.VISIBLE
                                adapter!!.setPoiList(searchResult, false)
                                // Scrolls back to the top so that a new result list starts at its
                                // first row.
                                recyclerView!!.smoothScrollToPosition(0)
                            }
                            1 -> {
                                // Unlike the recent path, the adapter keeps its old rows here, but
                                // showError hides the list.
                                val err = getString(R.string.nothing_here)
                                showError(err)
                            }
                            2 -> {
                                val err = getString(R.string.something_wrong)
                                showError(err)
                            }
                        }
                    }
                }

            }
        )
        searchTopicNetTask!!.setmParams()
        ConcurrentManager.getInsance().execute(searchTopicNetTask)
    }

    override fun getUICode(): String {
        // A fixed code that this activity returns to its base class.
        return "30000278"
    }

    override fun onRefresh() {
        // Reruns the search for the current searchKeyWord on the UI thread.
        runOnUiThread { searchTopic() }
    }

    fun showError(err: String) {
        // The error view replaces both the list and the spinner. The guide's title is err, with a
        // fixed picture.
        val guideBuilder = EmptyGuideCommonView.GuideBuilder(true, true, false)
        guideBuilder.setTitle(err).setPicResid(EmptyGuideCommonView.getPromptPicRes(101))
        recyclerView!!.setVisibility(View.GONE)
        progressLayout!!.visibility = View.GONE
        emptyGuideCommonView!!.setVisibility(View.VISIBLE)
        emptyGuideCommonView!!.update(guideBuilder)
    }


    override fun onItemClick(item: TopicInfo?) {
        item ?: return
        // Topics without send_content are ignored, and the activity stays open.
        if (TextUtils.isEmpty(item.send_content)) {
            return
        }
        // Returns the title, content, containerid and softkeyboard flag with RESULT_OK, then
        // closes.
        val intent = Intent()
        intent.putExtra("title", item.title)
        intent.putExtra("content", item.send_content)
        intent.putExtra("containerid", item.containerid)
        intent.putExtra("softkeyboard", isSoftKeyboard)
        setResult(RESULT_OK, intent)
        finish()
    }

    fun showLoading() {
        // Stays visible until a success result or showError hides it again.
        progressLayout!!.visibility = View.VISIBLE
        progressLayout!!.showLoading()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the activity leaves the foreground.
        KeyboardUtils.hideSoftInput(this)
    }
}
