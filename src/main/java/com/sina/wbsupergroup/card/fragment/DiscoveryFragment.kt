/*
 * Hosts the discovery channel list as a child ChannelCardListFragment under a search bar, with the
 * layout padded below the status bar. Each list result from the child resets the search bar's
 * default text. After the first non-empty load, every later one pops an update tip if the page is
 * still visible. Visibility changes arrive through setUserVisibleHint: the base hooks post
 * IsVisibleEvent, set the shared visible flag and clear tips, and then the hint is passed on to
 * the child and to page logging. onPageSelected needs onCreateView to have run, since it uses the
 * lateinit child.
 */
package com.sina.wbsupergroup.card.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import com.sina.wbsupergroup.card.event.IsVisibleEvent
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.interfaces.IPageSupport
import com.sina.wbsupergroup.page.channel.ChannelCardListFragment
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder
import com.sina.wbsupergroup.view.SearchBarView
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcff.statistics.GlobalStatistic
import com.sina.weibo.wcff.statistics.IStatistics
import com.sina.weibo.wcff.statistics.StatisticInfo
import com.sina.weibo.wcff.utils.TipsUtils
import java.lang.ref.WeakReference

/**
 * 发现frameFragment
 */

class DiscoveryFragment : BaseFrameFragment(), GroupSubFragment, IStatistics, IPageSupport {
    private lateinit var channelCardListFragment: ChannelCardListFragment
    /**
     * Weak reference to the same child, read by setUserVisibleHint; that call can come before
     * onCreateView, when this is still null and nothing is forwarded.
     */
    private var channelRef: WeakReference<ChannelCardListFragment>? = null
    private lateinit var searchBarView: SearchBarView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers with GlobalStatistic, passing this as the IStatistics whose statistic()
        // supplies uicode and fid; setUserVisibleHint registers again on every visibility change.
        GlobalStatistic.registerFragment(context, this, this)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = LayoutInflater.from(context).inflate(R.layout.ly_discovery_frame, container, false)
        searchBarView = contentView.findViewById(R.id.dicover_searchbar)
        searchBarView.updateStatus(SearchBarView.STATUS.NORMAL, null)
        val statusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(context)
        // Adds the status bar height to the existing top padding, so a top padding of 0 and a 24px
        // status bar start the content 24px down.
        contentView.setPadding(contentView.paddingLeft, contentView.paddingTop + statusBarHeight, contentView.paddingRight, contentView.paddingBottom)
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        channelCardListFragment = ChannelCardListFragment.newInstance(PageArgsBuilder().apply { setApiPath(API_PATH).setContainerId(DISCOVER_ID) }.build())
        channelCardListFragment.setOutputResultListener(object : PageBaseFragment.OutputRequestResult {
            override fun outputRequestData(cardList: CardList?) {
                cardList?.let { cardList ->
                    //重置搜索按钮上的搜索内容
                    cardList.info?.let { info ->
                        searchBarView.setDefaultSearchContent(info.searchInfo)
                    }

                    // Only non-empty results while attached to an activity count. The first one
                    // just clears isFirstLoad. Later ones schedule the tip 200 ms ahead, and it
                    // appears only if the page is still visible and added when the delay ends.
                    if (cardList.cardList.size > 0
                            && activity != null) {
                        if (isFirstLoad) {
                            isFirstLoad = false
                        } else {
                            contentView.postDelayed({
                                if (visible && isAdded) {
                                    TipsUtils.popupTips(requireActivity(), getString(R.string.update_content), 1500)
                                }
                            }, 200)
                        }
                    }
                }
            }
        })
        channelRef = WeakReference(channelCardListFragment)
        ft.replace(R.id.cardlist_fragment_container, channelCardListFragment)
        ft.commit()
        return contentView
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        BusProvider.getInstance().post(IsVisibleEvent(false))
        // visible and isFirstLoad live in the companion object, so they are shared by all
        // DiscoveryFragment instances rather than held per page.
        visible = false
        //Tips需要知道Fragment可见，如果一个Fragment处于不可见，尽快消除Tips。
        TipsUtils.recycleTips(false)
    }

    override fun onUserVisible() {
        super.onUserVisible()
        BusProvider.getInstance().post(IsVisibleEvent(true))
        visible = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // super runs first, so the immersive bar and the visible flag are updated before the child
        // and the page logs learn of the change.
        super.setUserVisibleHint(isVisibleToUser)
        GlobalStatistic.registerFragment(context, this, this)
        channelRef?.get()?.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            LogHelper.onFragmentPageStart(context)
        } else {
            LogHelper.onFragmentPageEnd(context)
        }
    }

    companion object {
        const val API_PATH = "/cardlist/discovery"
        const val DISCOVER_ID = "100803_-_find"
        var visible = false
        var isFirstLoad = true
    }

    override fun statistic(info: StatisticInfo) {
        // Fixed uicode plus the discovery container id as fid, added to each statistics record for
        // this page.
        info.putInfo("uicode", "30000268")
        info.putInfo("fid", DISCOVER_ID)
    }

    override fun getContainId(): String {
        return DISCOVER_ID
    }

    /**
     * The listener is not stored, so this page sends no dock or nav button updates to its host.
     */
    override fun setGroupSubListener(immersiveListener: GroupSubFragment.GroupSubListener) {}

    override fun showTitle(show: Boolean) {

    }

    override fun titleLight(): Boolean {
        return true
    }

    override fun isLightBar(): Boolean {
        return true
    }

    override fun onPageSelected() {
        // Reloads the child list; this throws if called before onCreateView has set the lateinit
        // child.
        channelCardListFragment.refreshCurrentList()
    }
}
