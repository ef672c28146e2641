/*
 * Shows a pager of card-list tabs with no header, for the container named by the launching URI.
 * The containerid and extparam query values go into a page-args bundle that builds the view model.
 * A CardPagerAdapter is set on the ViewPager, and the tab layout is bound to that pager. When the
 * view model posts channels, the loading view is hidden, the adapter and tabs are filled from the
 * user channel list, and the pager moves to the selected tab.
 */
package com.sina.wbsupergroup.adapter

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.observe
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.card.view.editchannel.ChannelModelList
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder
import com.sina.wbsupergroup.widget.loading.WBLoadingView
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcfc.utils.setPaddingTop

class CardListNoHeaderPagerActivity : AbstractActivity() {
    /**
     * The factory lambda runs only on first access of viewModel, which happens in onCreate once
     * the intent is set. A missing query parameter reaches the builder as null.
     */
    private val viewModel by viewModels<CardListPagerViewModel> {
        val containerId = intent?.data?.getQueryParameter("containerid")
        val extParam = intent?.data?.getQueryParameter("extparam")
        val build = PageArgsBuilder()
            .setContainerId(containerId)
            .setExtParam(extParam)
            .build()

        CardListPagerViewModel.provideFactory(build)
    }
    private lateinit var mAdapter: CardPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_list_no_header_pager)

        // Pads the root by the status bar height so the tabs sit below the status bar.
        findViewById<ConstraintLayout>(R.id.cl_root).setPaddingTop(ImmersiveManager.getInstance().getStatusBarHeight(this))

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        mAdapter = CardPagerAdapter(supportFragmentManager)
        viewPager.adapter = mAdapter
        // The tab layout is bound after the adapter is set, so it attaches to a pager that already
        // has pages.
        findViewById<ChannelCardListTabLayout>(R.id.tab_layout).init(findViewById(R.id.viewpager))
        findViewById<ChannelCardListTabLayout>(R.id.tab_layout).showBack(true)
        findViewById<ChannelCardListTabLayout>(R.id.tab_layout).showDivider(true)

        viewModel.channels.observe(this) {
            findViewById<WBLoadingView>(R.id.loading_view).visibility = View.GONE
            // it.first is the channel list and it.second is the tab index chosen by the view
            // model.
            mAdapter.notifyData(it.first.userChannel_list)
            findViewById<ChannelCardListTabLayout>(R.id.tab_layout).update(ChannelModelList(it.first))
            // The index is -1 when no user channel's containerid matches the loaded container.
            findViewById<ViewPager>(R.id.viewpager).currentItem = it.second
        }
        viewModel.error.observe(this) {

        }
        viewModel.noData.observe(this) {

        }

        // The load starts only after every observer is registered, so the first posted value is
        // not missed.
        viewModel.onLoadChannel(baseContext)
    }
}
