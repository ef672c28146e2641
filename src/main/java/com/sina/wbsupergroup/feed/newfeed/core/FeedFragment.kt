/*
 * Hosts a channel card-list page whose view and presenter are the feed-specific FeedView and
 * FeedPresenter, wired together in initPresenter. onCreateView inflates the layout, pads it below
 * the status bar, finds the draft notification view and installs a result listener that pops an
 * update tip. initPresenter then passes that draft view to FeedView, and passes
 * outputResultListener to both the view and the presenter. FeedView is added to DraftManager in
 * initPresenter and removed in onDestroyView, so those two calls must stay paired. Visibility
 * changes drive page-start and page-end logging and tip recycling, and statistic tags each record
 * with fixed page identifiers.
 */
package com.sina.wbsupergroup.feed.newfeed.core

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.card.fragment.PageBaseFragment
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.draft.manager.DraftManager
import com.sina.wbsupergroup.draft.view.DraftNotifyView
import com.sina.wbsupergroup.foundation.interfaces.IPageSupport
import com.sina.wbsupergroup.page.channel.ChannelCardListFragment
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListPresenter
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListView
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcff.statistics.GlobalStatistic
import com.sina.weibo.wcff.statistics.IStatistics
import com.sina.weibo.wcff.statistics.StatisticInfo
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.weibo.wcff.utils.TipsUtils

class FeedFragment : ChannelCardListFragment(), IStatistics, IPageSupport {
    /**
     * Assigned in onCreateView. Because it is lateinit, reading it before then throws, so
     * initPresenter relies on the view having been created first.
     */
    private lateinit var mDraftNotifyView: DraftNotifyView

    override fun initPresenter() {
        val mTabLayout: ChannelCardListTabLayout = mRoot.findViewById(R.id.tab_layout)
        // Back button and divider visibility both follow mHeaderTop.
        mTabLayout.showBack(mHeaderTop)
        mTabLayout.showDivider(mHeaderTop)

        val mViewPage: ViewPager = mRoot.findViewById(R.id.viewpager)
        val view: ChannelCardListView = FeedView(
            getWeiboContext(),
            getChildFragmentManager(),
            mRoot,
            mTabLayout,
            mViewPage,
            mDraftNotifyView
        )
        // mView must be set before the presenter is built, because the presenter constructor
        // receives mView as its view.
        mView = view
        view.setOutputResultListener(outputResultListener)

        val presenter: ChannelCardListPresenter = FeedPresenter(
            getContext(),
            mContainerId,
            mApiPath,
            mExtParam,
            mNeedLocation,
            ignoreInitCards,
            isForbidPullDownView,
            searchContent,
            topicId,
            mView
        )
        mPresenter = presenter

        // mPresenter was just created as a FeedPresenter, so the casts below hold as long as
        // nothing reassigns it in between.
        presenter.setChannelPath(mChannelPath)
        (mPresenter as FeedPresenter).setUseWrapper(needWrapper)
        mPresenter.setOutputResultListener(outputResultListener)

        // A preloaded card list is handed over once and then cleared, so a later call does not
        // apply it again.
        if (mInitCardList != null) {
            (mPresenter as FeedPresenter).setCardList(mInitCardList!!)
            mInitCardList = null
        }

        // Registers the view as a draft observer so it receives notifyData events. onDestroyView
        // removes this same instance.
        DraftManager.getInstance()!!.add(mView as FeedView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passes this fragment both as the page and as the IStatistics source, so statistic below
        // fills its records.
        GlobalStatistic.registerFragment(context, this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are set after super.onCreate and read later by initPresenter: needWrapper goes to
        // setUseWrapper, and ignoreInitCards goes into the presenter constructor.
        needWrapper = false
        ignoreInitCards = true

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        mRoot = inflater.inflate(R.layout.feed_cardlist_fragment, container, false) as RelativeLayout
        mRoot.setBackgroundColor(Color.WHITE)
        // Top padding grows by the status bar height, keeping content below the bar. For example,
        // a 24 px bar over 8 px of padding gives 32 px.
        val statusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(getContext())
        mRoot.setPadding(
            mRoot.paddingLeft,
            statusBarHeight + mRoot.paddingTop,
            mRoot.paddingRight,
            mRoot.paddingBottom
        )
        // This event bus registration is undone in onDestroyView.
        BusSaferUtil.safeRegister(this)

        // 草稿箱提示
        mDraftNotifyView = mRoot.findViewById(R.id.feed_draft_notification)
        // Tapping opens the draft box and hides the notice at once. FeedView may show it again on
        // a later draft event.
        mDraftNotifyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SchemeUtils.openScheme(weiboContext, "wbchaohua://draftbox")
                mDraftNotifyView.setVisibility(View.GONE)
            }
        })

        setOutputResultListener(object : PageBaseFragment.OutputRequestResult {
            override fun outputRequestData(cardList: CardList?) {
                // The tip is shown only for a non-empty result while the fragment is attached to
                // an activity.
                if (cardList != null && cardList.getCardList().size > 0 && activity != null) {
                    mRoot.postDelayed(object : Runnable {
                        override fun run() {
                            // Visibility is checked again when the 200 ms delay ends, since the
                            // page may have been hidden in the meantime.
                            if (mIsVisible) {
                                TipsUtils.popupTips(
                                    requireActivity(), getString(R.string.update_content), 1500
                                )
                            }
                        }
                    }, 200)
                }
            }
        })
        return mRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusSaferUtil.safeUnRegister(this)
        // Removes the same FeedView that initPresenter added, so the manager stops notifying a
        // view whose layout is gone.
        DraftManager.getInstance()!!.remove(mView as FeedView)
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        if (!visible) {
            // A page that is being hidden drops any shown tip.
            TipsUtils.recycleTips(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Registration repeats on every visibility change, not only in onAttach.
        GlobalStatistic.registerFragment(getContext(), this, this)
        // Page start and page end are logged in pairs as the page is shown and hidden.
        if (isVisibleToUser) {
            ImmersiveManager.getInstance().updateImmersiveStatus(this, true)
            LogHelper.onFragmentPageStart(getContext())
        } else {
            LogHelper.onFragmentPageEnd(getContext())

        }
    }

    override fun statistic(info: StatisticInfo) {
        // fid carries the same value as CONTAINER_ID.
        info.putInfo("uicode", "30000266")
        info.putInfo("fid", "100803_-_lchome")
    }

    override fun onPageSelected() {
        // Reselecting this page reloads the current list.
        refreshCurrentList()
    }

    companion object {
        private const val CONTAINER_ID: String = "100803_-_lchome"
        private const val CHANNEL_PATH: String = "/home/fragment"
        private const val API_PATH: String = "/cardlist/basic"

        /**
         * Creates the fragment with location enabled, and fixes its container id, channel path and
         * API path in the arguments bundle.
         */
        fun newInstance(): FeedFragment {
            val fragment = FeedFragment()
            val args = PageArgsBuilder()
                .setContainerId(CONTAINER_ID)
                .setChannelPath(CHANNEL_PATH)
                .setmNeedLocation(true)
                .setApiPath(API_PATH)
                .build()
            fragment.setArguments(args)
            return fragment
        }
    }
}
