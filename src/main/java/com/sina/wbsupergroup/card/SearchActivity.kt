/*
 * Shows a search screen by hosting a SearchContentFragment in the content_main layout. It hands
 * the fragment an optional default query from the launching intent and hides the soft keyboard
 * when the page closes.
 */
package com.sina.wbsupergroup.card

import android.os.Bundle
import com.sina.wbsupergroup.card.fragment.SearchContentFragment
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.weibo.wcfc.utils.FragmentUtils
import com.sina.weibo.wcfc.utils.KeyboardUtils

class SearchActivity : AbstractActivity() {

    private lateinit var historyFramgnet: SearchContentFragment

    /**
     * A new fragment is built every time the activity is created; when state is restored, it
     * replaces whatever is in the container instead of being added.
     */
    private fun initFragment(savesState: Bundle?) {
        historyFramgnet = SearchContentFragment()
        historyFramgnet.attachWeiboContext(this)
        if (savesState == null) {
            FragmentUtils.addFragment(supportFragmentManager, historyFramgnet, R.id.fragment_container)
        } else {
            FragmentUtils.replaceFragment(supportFragmentManager, historyFramgnet, R.id.fragment_container, false)
        }
    }

    override fun finish() {
        super.finish()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun getFid(): String {
        var fid = ""
        val uri = intent.data
        // Opaque URIs are skipped because getQueryParameter throws on them, and a missing
        // containerid leaves the empty string.
        if (uri != null && uri.isHierarchical) {
            uri.getQueryParameter("containerid")?.let { fid = it }
        }
        return fid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_main)
        // This call must come before the next lines, which read the lateinit fragment that it
        // sets.
        initFragment(savedInstanceState)
        val defaultSearchContent = intent.getStringExtra("DEFAULT_SEARCH_CONTENT_KEY")
        historyFramgnet.setDefaultSearchContent(defaultSearchContent)
    }

    override fun getUICode() = "30000269"
}
