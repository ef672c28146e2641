/*
 * Runs a channel page inside a RelativeLayout: a tab strip over a ViewPager that holds one
 * fragment per user channel, plus an error overlay laid on top when loading fails. bindData is the
 * entry point. It compares the incoming ChannelList with the current one. If the channel set is
 * unchanged and an adapter already exists, it pushes the new data into that adapter. Otherwise it
 * builds a fresh fragment list through createFragments and the adapter wrapper. Tab listeners send
 * taps on the current tab to refreshCurrentList and channel edits to the ViewActionDelegate, while
 * the error page's retry button goes through the DataRequestDelegate. mViewParams carries init
 * data that the first bind uses once and then clears.
 */
package com.sina.wbsupergroup.vrccard.common.vrcview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.card.view.PageSlidingTabLayout;
import com.sina.wbsupergroup.card.view.editchannel.ChannelModelList;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.page.cardlist.CardListPresenter;
import com.sina.wbsupergroup.page.channel.PageChannelContract;
import com.sina.wbsupergroup.page.channel.adapter.DefaultPageChannelAdapter;
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.ChannelList;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.wbsupergroup.vrccard.common.StargedPageFragmentFactory;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StargedPageChannelView implements PageChannelContract.View {

    private WeiboContext mContext;
    // data
    private ChannelList mChannelList;
    private FragmentManager mFragmentManager;

    // view
    private RelativeLayout mChannelContainer;
    private ChannelCardListTabLayout mTabLayout;
    private ViewPager mViewPager;
    private EmptyGuideCommonView mErrView;


    // others
    private int mInitSelectIndex;
    private String mFragmentMVPName;
    private PageChannelContract.AdapterCreator mAdapterCreator;
    private PageChannelContract.AdapterWrapper mPagerAdapterWrapper;
    private PageChannelContract.FragmentFactory mFragmentFactory;
    private PageStreamContract.PresenterInitListener mFragmentPresenterInitListener;
    private PageChannelContract.View.DataRequestDelegate mDataRequestDelegate;
    private PageChannelContract.View.ViewActionDelegate mViewActionDelegate;
    /**
     * How many pages the ViewPager keeps alive on each side of the current one; it is applied once
     * in initView.
     */
    private int mPageOfflineScreenLimit = 1;
    /**
     * Holds the page-level api path, ext param and one-shot init data; initParams may replace it,
     * so later binds read whichever builder was set last.
     */
    private PageArgsBuilder mViewParams = new PageArgsBuilder();


    @Override
    public void initParams(com.sina.wbsupergroup.sdk.utils.PageArgsBuilder builder) {
        this.mViewParams = builder;
    }


    /**
     * Every view passed here is used at once by initView, so the pager and tab layout must already
     * exist when the object is built.
     */
    public StargedPageChannelView(WeiboContext context,
                                  FragmentManager fragmentManager,
                                  RelativeLayout container,
                                  ChannelCardListTabLayout tabLayout, ViewPager viewPager) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mChannelContainer = container;
        mTabLayout = tabLayout;
        mViewPager = viewPager;
        initView();
    }

    /**
     * Connects the tab layout to the pager and installs the click, touch and action listeners held
     * in the fields below; the field initializers run before the constructor body, so the
     * listeners are already set when this is called.
     */
    private void initView() {
        mViewPager.setOffscreenPageLimit(mPageOfflineScreenLimit);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

        mTabLayout.init(mViewPager);
        mTabLayout.setActionlistener(mTabActionListener);
        mTabLayout.setTabClickListener(mTabClickListener);
        mTabLayout.setOnTabTouchListener(mTabTouchListener);
    }

    private PageSlidingTabStrip.TabClickListener mTabClickListener = new PageSlidingTabStrip.TabClickListener() {
        @Override
        public void onClick(int pos) {
            // A position of -1 means the tap did not land on a tab, so nothing happens.
            if (pos == -1) {
                // no valid tab position
                return;
            }
            // Tapping a tab other than the current one is left to the tab layout's own switching;
            // only a repeat tap on the shown tab reloads that page.
            if (pos == mViewPager.getCurrentItem()) {
                //click current position to refresh data
                refreshCurrentList();
            }
        }
    };

    private PageSlidingTabStrip.OnTabTouchListener mTabTouchListener = new PageSlidingTabStrip.OnTabTouchListener() {
        @Override
        public void onTouchDown() {
        }

        @Override
        public void onTouchUp() {
            checkEnableGestureBack();
        }
    };

    public PageSlidingTabLayout.OnActionListener mTabActionListener = new PageSlidingTabLayout.OnActionListener() {
        @Override
        public void onPanelShow() {

        }

        @Override
        public void onPanelDissmiss() {
            checkEnableGestureBack();

            // reselect the current page's tab after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.selectTab(mViewPager.getCurrentItem());
                }
            }, 30);
        }

        @Override
        public void onEditStateChange(boolean editState) {

        }

        @Override
        public void onChannelUpdate(ITabModelList tabList, String action, int fragmentCount, int selectIndex) {
            // The cast assumes the tab layout always reports a ChannelModelList, which is the type
            // updateTabLayout feeds it.
            ChannelList channelList = ((ChannelModelList) tabList).getChannelList();
            if (action.equals("delete")) {

                // After a delete the current page may lie past the shortened list; for example,
                // with 3 channels left and current item 4, selectIndex becomes 2.
                if (mViewPager.getCurrentItem() > channelList.getUserChannel_list().size() - 1) {
                    selectIndex = channelList.getUserChannel_list().size() - 1;
                } else {
                    selectIndex = mViewPager.getCurrentItem();
                }
                // When selectIndex differs from fragmentCount and fragmentCount lies beyond the
                // last remaining index, both drop to that last index. With 3 channels left and
                // fragmentCount 4, both become 2. When they are equal, fragmentCount takes
                // selectIndex.
                if(selectIndex != fragmentCount){
                    if(fragmentCount  > channelList.getUserChannel_list().size() - 1){
                        selectIndex = channelList.getUserChannel_list().size() - 1;
                        fragmentCount = selectIndex;
                    }
                }
                else{
                    fragmentCount = selectIndex;
                }
            }
            // The value handed on as the selection index is fragmentCount, not selectIndex.
            requestUpdateChannelData(channelList, fragmentCount);
        }
    };


    @Override
    public void setInitData(String id, String containerId, Serializable data) {
        // The stored data stays pending until the next bindData consumes and clears it.
        mViewParams.setInitData(id, containerId, data);
    }

    @Override
    public void setInitError(Throwable e) {
        // The retry button first switches the overlay to loading mode and then asks the delegate
        // for a refresh; a later successful bind removes the overlay through afterBindData.
        showErrorPage(e, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrView.setLoadingMode();
                requestRefresh();
            }
        });
    }


    /**
     * Removing the view from the container and dropping the reference makes isShowErrorView return
     * false, and the next error builds a new overlay.
     */
    private void hideErrorPage() {
        if (mErrView != null) {
            mErrView.setVisibility(View.GONE);
            removeErrView(mErrView);
            mErrView = null;
        }
    }


    /**
     * Creates the overlay on first use, hidden, and adds it to the container; showErrorPage makes
     * it visible after filling it.
     */
    private EmptyGuideCommonView getEmptyGuideView() {
        if (mErrView == null) {
            mErrView = new EmptyGuideCommonView(mContext.getActivity());
            mErrView.setVisibility(View.GONE);
            // A click listener makes the overlay clickable, so touches on it are consumed rather
            // than reaching the pager beneath.
            mErrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            addErrView(mErrView);
        }
        return mErrView;
    }

    protected void addErrView(View errView) {
        // The overlay is added last with MATCH_PARENT in both directions, so it covers the whole
        // channel container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mChannelContainer.addView(errView, params);
    }

    protected void removeErrView(View errView) {
        mChannelContainer.removeView(errView);
    }

    @Override
    public View statisticView() {
        return mChannelContainer;
    }

    private void showErrorPage(Throwable e, View.OnClickListener clickListener) {
        // The message is derived from the root cause of the throwable, not from the outer wrapper.
        String errorMeg = com.sina.wbsupergroup.sdk.utils.Utils.translationThrowable(Utils.getContext(), com.sina.wbsupergroup.sdk.utils.Utils.getRootCause(e));
        EmptyGuideCommonView errView = getEmptyGuideView();
        EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(true, true, true);

        // An empty message, or one equal to the WeiboIOException text, is replaced by a fixed
        // network-unavailable title.
        if (TextUtils.isEmpty(errorMeg) || errorMeg.equals(Utils.getContext().getString(R.string.WeiboIOException))) {
            builder.setTitle("网络不可用，请检查网络设置")
                    .setButtonIconResid(R.drawable.icon_refresh)
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonTitle(mContext.getActivity().getString(R.string.contacts_upload_failed_reload))
                    .buttonClick(clickListener);
        } else {
            // A message starting with the bad-network prompt has that prefix swapped for its UI
            // wording; the rest of the message is kept.
            if (errorMeg.startsWith(Utils.getContext().getResources().getString(R.string.empty_prompt_bad_network))) {
                errorMeg = errorMeg.replace(Utils.getContext()
                        .getResources()
                        .getString(R.string.empty_prompt_bad_network), Utils.getContext().getResources().getString(R.string.empty_prompt_bad_network_ui));
            }
            builder.setTitle(errorMeg)
                    .setButtonIconResid(R.drawable.icon_refresh)
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonTitle(mContext.getActivity().getString(R.string.contacts_upload_failed_reload))
                    .buttonClick(clickListener);
        }
        // Both branches share the same icon, picture and retry button and differ only in the
        // title.
        errView.setVisibility(View.VISIBLE);
        errView.update(builder);
    }

    @Override
    public boolean isShowErrorView() {
        // True as long as the overlay exists, whether or not it is currently visible.
        return mErrView != null;
    }

    @Override
    public void setDataRequestDelegate(DataRequestDelegate delegate) {
        mDataRequestDelegate = delegate;
    }

    @Override
    public void setViewActionDelegate(ViewActionDelegate delegate) {
        mViewActionDelegate = delegate;
    }


    @Override
    public void bindData(ChannelList data, int selectIndex) {
        // A null list with no pending init data leaves everything untouched; a null list that has
        // init data still continues and gets the single fallback fragment.
        if (data == null && !mViewParams.hasInitData()) {
            return;
        }
        if (mContext == null) {
            return;
        }
        Activity activity = mContext.getActivity();
        // Binding is skipped once the activity is gone or finishing, so no fragments are created
        // for a closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The light path runs only when the channel set matches the current one and an adapter
        // exists. In that case the existing fragments are kept and only their data is refreshed.
        if (!diffentChannel(mChannelList, data) && mPagerAdapterWrapper != null) {

            mChannelList = data;

            selectIndex = getSafePos(data, selectIndex);
            ChannelList selectData = null;
            if (mChannelList != null) {
                selectData = new ChannelList(mChannelList);
            }

            // Pending init data is taken and cleared here. It is then handed straight to the
            // presenter of the fragment whose channel matches the init id, because no new fragment
            // arguments will be built on this path.
            if (mViewParams.hasInitData()) {
                String initId = mViewParams.initId();
                Serializable initData = mViewParams.initData();
                mViewParams.clearInitData();
                // With an empty channel list the index stays 0, so the data goes to the single
                // fallback fragment.
                int selectTem = 0;
                if (!ChannelList.isEmpty(mChannelList)) {
                    selectTem = mChannelList.getChannelIndex(initId);
                }
                // A negative index from getChannelIndex, meaning no matching channel, drops the
                // init data.
                if (selectTem >= 0) {
                    IPageFragment currentFragment = mPagerAdapterWrapper.getAdapterItem(selectTem);
                    if (currentFragment != null) {
                        PageStreamContract.Presenter presenter = currentFragment.getPresenter();
                        if (presenter instanceof CardListContract.Presenter) {
                            if (initData instanceof CardList) {
                                ((CardListContract.Presenter) presenter).setCardList((CardList) initData);
                            }
                        }
                    }
                }
            }
            mPagerAdapterWrapper.updateChannelData(selectData);
            // The pager is moved only if it still shows the page the previous bind selected. A
            // page the user has swiped to in the meantime is kept.
            if (mInitSelectIndex == mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(selectIndex);
            }
            mInitSelectIndex = selectIndex;
        } else {
            // On the rebuild path every fragment is recreated, and the pager is always moved to
            // the requested index.
            mChannelList = data;

            selectIndex = getSafePos(data, selectIndex);
            mInitSelectIndex = selectIndex;
            notifyChannelDataChanged(selectIndex);
            mViewPager.setCurrentItem(selectIndex);
        }

        // Both paths end by refreshing the tabs and hiding any error overlay.
        updateTabLayout(mChannelList);
        afterBindData();


    }

    /**
     * On first use the adapter wrapper is created and filled with channel data and fragments
     * before it is attached, so the pager never sees an empty adapter. Later calls swap data and
     * fragments on the same wrapper.
     */
    private void notifyChannelDataChanged(int selectIndex) {
        if (mPagerAdapterWrapper == null) {
            mPagerAdapterWrapper = createAdapter(mFragmentManager);

            mPagerAdapterWrapper.updateChannelData(mChannelList);
            List<IPageFragment> fragmentList = createFragments(mChannelList, selectIndex);
            mPagerAdapterWrapper.updateFragments(fragmentList);

            mViewPager.setAdapter(mPagerAdapterWrapper.getWrapperAdapter());
        } else {
            mPagerAdapterWrapper.updateChannelData(mChannelList);
            List<IPageFragment> fragmentList = createFragments(mChannelList, selectIndex);
            mPagerAdapterWrapper.updateFragments(fragmentList);
        }
    }



    /**
     * An empty list always yields 0, and a negative index means keep the current page; for
     * example, -1 with the pager on page 2 gives 2. Other values pass through unchanged.
     */
    private int getSafePos(ChannelList channelList, int selectIndex) {
        if (ChannelList.isEmpty(channelList)) {
            selectIndex = 0;
        } else {
            if (selectIndex < 0) {
                selectIndex = mViewPager.getCurrentItem();
            }
        }
        return selectIndex;
    }


    /**
     * The tab layout receives its own copy of the list wrapped as a ChannelModelList, and it is
     * hidden entirely when there are no channels.
     */
    private void updateTabLayout(ChannelList channelList) {
        if (!ChannelList.isEmpty(channelList)) {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.update(new ChannelModelList(new ChannelList(channelList)));
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The default creator is created lazily only when none has been set; subclasses may override
     * this method.
     */
    protected PageChannelContract.AdapterWrapper createAdapter(FragmentManager fragmentManager) {
        if (mAdapterCreator == null) {
            mAdapterCreator = new DefaultPageChannelAdapter.Creator();
        }
        return mAdapterCreator.create(fragmentManager);
    }

    /**
     * Builds one fragment per user channel and remembers the fragment at selectIndex. When the
     * list is empty, it builds a single cardlist fragment for the page's own container id and ext
     * param. If pending init data is a CardList, that remembered fragment's arguments are replaced
     * by the page builder.
     */
    private List<IPageFragment> createFragments(ChannelList channelList, int selectIndex) {
        List<Channel> channelList_ = null;
        List<IPageFragment> fragmentList = new ArrayList<>();
        if (!ChannelList.isEmpty(channelList)) {
            channelList_ = channelList.getUserChannel_list();
        }
        IPageFragment safeFragment = null;
        if (channelList_ != null && !channelList_.isEmpty()) {

            for (int index = 0; index < channelList_.size(); index++) {
                Channel channel = channelList_.get(index);

                PageArgsBuilder muilder = createArgsBuilder();

                // A channel without its own api path inherits the page-level one; this changes the
                // Channel object itself, so the change is kept in mChannelList.
                if (mViewParams != null && !TextUtils.isEmpty(mViewParams.getApiPath()) && TextUtils.isEmpty(channel.getApiPath())) {
                    channel.setApiPath(mViewParams.getApiPath());
                }

                fillFragmentArgs(muilder, channel, null, index);

                IPageFragment fragment = createFragment(channel.getChanneType(), muilder.build());

                // If selectIndex lies outside the list, no fragment is remembered and the init
                // data arguments are not applied.
                if (selectIndex == index) {
                    safeFragment = fragment;
                }
                initFragment(fragment);
                fragmentList.add(fragment);
            }
        } else {
            PageArgsBuilder builder = createArgsBuilder();
            Channel channel = new Channel();
            channel.setApiPath(mViewParams.getApiPath());
            channel.setContainerid(mViewParams.initId());
            fillFragmentArgs(builder, channel, mViewParams.getExtparam(), 0);

            safeFragment = createFragment("cardlist", builder.build());
            initFragment(safeFragment);

            fragmentList.add(safeFragment);

        }

        if (mViewParams.hasInitData() && safeFragment != null) {
            Serializable data = mViewParams.initData();
            if (data instanceof CardList) {
                safeFragment.getFragment().setArguments(mViewParams.build());
            }
        }
        // Init data is cleared only after the loop, because fillFragmentArgs checks it for every
        // channel. It is used at most once across binds.
        mViewParams.clearInitData();
        return fragmentList;
    }

    protected PageArgsBuilder createArgsBuilder() {
        return new PageArgsBuilder();
    }

    /**
     * Channel fragments get a null ext param; only the fallback fragment receives the page's ext
     * param.
     */
    protected void fillFragmentArgs(PageArgsBuilder  muilder, Channel channel, String extParam, int index) {
        String containerId = channel.getContainerid();
        String scheme = channel.getScheme();
        muilder.setContainerId(containerId)
                .setApiPath(channel.getApiPath())
                .setScheme(scheme)
                .setExtParam(extParam)
                .setPagerPos(index);
        if (!TextUtils.isEmpty(mFragmentMVPName)) {
            muilder.setMVPName(mFragmentMVPName);
        }


        // Init data is attached only to the fragment whose container id equals the init id, so
        // other channels load on their own.
        if (mViewParams.hasInitData() && mViewParams.initId().equals(containerId)) {
            muilder.setInitData(mViewParams.initId(), channel.getApiPath(), mViewParams.initData());
        }

        // Filter group info and items are copied only when the channel has them, so absent filters
        // leave the builder's defaults alone.
        FilterGroupInfo filter_group_info = channel.getFilter_group_info();
        if (filter_group_info != null) {
            muilder.setGroupInfo(filter_group_info);
        }
        ArrayList<CardListGroupItem> filter_group = channel.getFilter_group();
        if (filter_group != null) {
            muilder.setGroupItems(filter_group);
        }
    }


    /**
     * 比对两个频道列表，如果相同不进行数据更新
     * 比对条件：频道数量，各个频道的类型、containerId、scheme、apiPath
     */
    private boolean diffentChannel(ChannelList news, ChannelList old) {
        if (news == null && old == null) {
            return false;
        }
        if (news == null || old == null) {
            return true;
        }
        List<Channel> newChannelArr = news.getUserChannel_list();
        List<Channel> oldChannelArr = old.getUserChannel_list();
        int newSize = CollectionUtil.size(newChannelArr);
        int oldSize = CollectionUtil.size(oldChannelArr);
        if (newSize != oldSize) {
            return true;
        }
        for (int i = 0; i < newSize; i++) {
            if (differentChannel(newChannelArr.get(i), oldChannelArr.get(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Null-safe comparison of channel type, container id, scheme and api path; two null values in
     * the same field count as equal.
     */
    private boolean differentChannel(Channel newChannel, Channel oldChannel) {
        if (newChannel == null && oldChannel == null) {
            return false;
        }
        if (newChannel == null || oldChannel == null) {
            return true;
        }
        if ((newChannel.getChanneType() == null && oldChannel.getChanneType() != null) ||
                (newChannel.getChanneType() != null && !newChannel.getChanneType().equals(oldChannel.getChanneType()))) {
            return true;
        }
        if ((newChannel.getContainerid() == null && oldChannel.getContainerid() != null) ||
                (newChannel.getContainerid() != null && !newChannel.getContainerid().equals(oldChannel.getContainerid()))) {
            return true;
        }
        if ((newChannel.getScheme() == null && oldChannel.getScheme() != null) ||
                (newChannel.getScheme() != null && !newChannel.getScheme().equals(oldChannel.getScheme()))) {
            return true;
        }

        return !TextUtils.equals(newChannel.getApiPath(), oldChannel.getApiPath());
    }


    protected View getChannelContainer() {
        return mChannelContainer;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            checkEnableGestureBack();

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Every fragment gets the page context, and the presenter init listener when one is set,
     * before it is handed to the adapter.
     */
    protected void initFragment(IPageFragment fragment) {
        fragment.bindContext(mContext);
        if (mFragmentPresenterInitListener != null) {
            fragment.setPresenterInitListener(mFragmentPresenterInitListener);
        }

    }

    /**
     * The StargedPageFragmentFactory is created lazily only when no factory has been set, and the
     * feed type chooses the fragment kind.
     */
    protected IPageFragment createFragment(String feedType, Bundle args) {
        if (mFragmentFactory == null) {
            mFragmentFactory = new StargedPageFragmentFactory();
        }
        return mFragmentFactory.create(feedType, args);
    }


    @Override
    public int getItemCount() {
        // Before the first bind creates the adapter wrapper, the count is 0.
        if (mPagerAdapterWrapper == null) {
            return 0;
        }
        PagerAdapter adapter = mPagerAdapterWrapper.getWrapperAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }


    @Override
    public void setCurrentItem(int i) {
        mViewPager.setCurrentItem(i);
    }

    @Override
    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void refreshCurrentList() {
        // Does nothing until an adapter exists. A CardListPresenter is refreshed through
        // outRefresh, and any other presenter through refresh.
        if (mViewPager != null && mPagerAdapterWrapper != null) {
            IPageFragment fragment = mPagerAdapterWrapper.getAdapterItem(mViewPager.getCurrentItem());

            if (fragment != null && fragment.getPresenter() != null) {
                if (fragment.getPresenter() instanceof CardListPresenter) {
                    ((CardListPresenter) fragment.getPresenter()).outRefresh(true);
                } else {
                    fragment.getPresenter().refresh(true);
                }
            }
        }
    }

    private void requestRefresh() {
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doRefresh();
        }
    }

    private void requestUpdateChannelData(ChannelList channelList, int selectIndex) {
        if (mViewActionDelegate != null) {
            mViewActionDelegate.doUpdateChannelData(channelList, selectIndex);
        }
    }


    @Override
    public void notifyBeginRefresh() {

    }

    @Override
    public void notifyEndRefresh() {
    }

    @Override
    public void scrollToTop() {
        if (mPagerAdapterWrapper == null) {
            return;
        }
        // Acts on the fragment at position 0, whichever page is current, and only when its
        // presenter is a card list presenter with a list view.
        IPageFragment fragment = mPagerAdapterWrapper.getAdapterItem(0);
        if (fragment != null) {
            PageStreamContract.Presenter presenter = fragment.getPresenter();
            if (presenter instanceof CardListContract.Presenter) {
                CardListContract.View view = ((CardListContract.Presenter) presenter).getView();
                if (view != null) {
                    ListView listView = view.getListView();
                    if (listView != null) {
                        listView.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }


    private void checkEnableGestureBack() {
        if (mViewPager != null) {
            mViewPager.getCurrentItem();
        }
    }

    /**
     * Runs after every successful bind, so a previously shown error overlay is removed once data
     * arrives; subclasses may add more steps here.
     */
    protected void afterBindData() {
        hideErrorPage();
    }
}
