/*
 * Shows a list of channels as a ViewPager of fragments, one per channel, with a tab layout above
 * it and an error overlay that appears when the first load fails. bindData compares the new
 * ChannelList with the current one through diffentChannel. If the channels differ, or no adapter
 * exists yet, it rebuilds all fragments. Otherwise it only passes the new channel data to the
 * existing adapter. mViewParams holds page-wide arguments plus one-shot init data (an id and a
 * Serializable, usually a CardList), which goes to the matching fragment and is then cleared. Tab
 * edits go out through ViewActionDelegate, and error-view retries go through DataRequestDelegate.
 */
package com.sina.wbsupergroup.page.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.fragment.IPageFragment;
import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.card.view.PageSlidingTabLayout;
import com.sina.wbsupergroup.card.view.editchannel.ChannelModelList;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.page.cardlist.CardListPresenter;
import com.sina.wbsupergroup.page.channel.adapter.DefaultPageChannelAdapter;
import com.sina.wbsupergroup.page.channel.view.ChannelCardListTabLayout;
import com.sina.wbsupergroup.sdk.DefaultPageFragmentFactory;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.ChannelList;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageChannelView implements PageChannelContract.View {
    protected WeiboContext mContext;
    /**
     * Passed to setOffscreenPageLimit, so the pager keeps one page on each side of the current one
     * alive.
     */
    private int mPageOfflineScreenLimit = 1;
    private PageChannelContract.FragmentFactory mFragmentFactory;
    private PageChannelContract.AdapterCreator mAdapterCreator;
    private ChannelCardListTabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;
    private PageChannelContract.AdapterWrapper mPagerAdapterWrapper;
    private ChannelList mChannelList;
    private RelativeLayout mChannelContainer;
    private PageChannelContract.View.ViewActionDelegate mViewActionDelegate;
    private PageChannelContract.View.DataRequestDelegate mDataRequestDelegate;
    /**
     * The index chosen by the last bindData. On a light update the pager jumps to the new index
     * only if it still shows this one, so a page the user swiped to is kept.
     */
    private int mInitSelectIndex;
    /**
     * Replaced by initParams. Its init data is used at most once, because createFragments and the
     * light-update path of bindData both clear it.
     */
    private PageArgsBuilder mViewParams = new PageArgsBuilder();
    /**
     * Copied into every fragment's arguments by fillFragmentArgs when non-empty.
     */
    private String mFragmentMVPName;
    private PageStreamContract.PresenterInitListener mFragmentPresenterInitListener;

    /**
     * initView runs here, so viewPager and tabLayout must be non-null at construction. A null
     * context only makes bindData return early.
     */
    public PageChannelView(WeiboContext context, FragmentManager fragmentManager, RelativeLayout channelContainer, ChannelCardListTabLayout tabLayout, ViewPager viewPager) {
        mContext = context;
        this.mFragmentManager = fragmentManager;
        mChannelContainer = channelContainer;
        mTabLayout = tabLayout;
        mViewPager = viewPager;
        initView();
    }

    @Override
    public void bindData(ChannelList data, int selectIndex) {
        // Null data is still bound while init data is pending, so createFragments can build the
        // single fallback card-list page from mViewParams alone.
        if (data == null && !mViewParams.hasInitData()) {
            return;
        }
        if (mContext == null) {
            return;
        }
        Activity activity = mContext.getActivity();
        // Nothing is bound once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean diffentChannel = diffentChannel(this.mChannelList, data);

        // Full rebuild path. For example, on the first call mChannelList is null, so any non-null
        // data counts as different and the adapter gets created.
        if (diffentChannel || mPagerAdapterWrapper == null) {
            this.mChannelList = data;
            // Example: selectIndex -1 with three channels while the pager shows page 2 gives 2. An
            // empty or null list always gives 0.
            selectIndex = getSafePos(mChannelList, selectIndex);
            mInitSelectIndex = selectIndex;
            notifyChannelDataChanged(selectIndex);
            // Runs after notifyChannelDataChanged so the adapter already holds the new pages when
            // the pager moves.
            mViewPager.setCurrentItem(selectIndex);
            updateTabLayout(mChannelList);
        } else {
            this.mChannelList = data;
            selectIndex = getSafePos(mChannelList, selectIndex);
            ChannelList cList = null;
            if (mChannelList != null) {
                // The adapter receives a new ChannelList built from mChannelList. A null list
                // stays null.
                cList = new ChannelList(mChannelList);
            }
            // Fragments are not recreated on this path, so pending init data goes straight into
            // the existing presenter of the fragment whose container id matches. It is cleared
            // first so it is used only once.
            if (mViewParams.hasInitData()) {
                String initId = mViewParams.initId();
                Serializable initData = mViewParams.initData();
                mViewParams.clearInitData();
                // Stays 0 for an empty list, the position of the single fallback page. A negative
                // result from getChannelIndex skips the hand-off.
                int index = 0;
                if (!ChannelList.isEmpty(mChannelList)) {
                    index = mChannelList.getChannelIndex(initId);
                }
                if (index >= 0) {
                    IPageFragment fragment = mPagerAdapterWrapper.getAdapterItem(index);
                    if (fragment != null) {
                        PageStreamContract.Presenter presenter = fragment.getPresenter();
                        if (presenter instanceof CardListContract.Presenter && initData instanceof CardList) {
                            ((CardListContract.Presenter) presenter).setCardList((CardList) initData);
                        }

                    }
                }
            }
            mPagerAdapterWrapper.updateChannelData(cList);
            // Example: the last bind selected 0, the user swiped to 2, and the new selectIndex is
            // 1. The current item (2) is not 0, so the pager stays on 2.
            if (mInitSelectIndex == mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(selectIndex);
            }
            mInitSelectIndex = selectIndex;
            updateTabLayout(mChannelList);
        }
        // Overridable hook. By default it removes the error overlay after every successful bind.
        afterBindData();
    }

    /**
     * The tabs get their own ChannelList inside a ChannelModelList. They are hidden when the list
     * is empty, so the fallback single page shows no tabs.
     */
    private void updateTabLayout(ChannelList data) {
        if (!ChannelList.isEmpty(data)) {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.update(new ChannelModelList(new ChannelList(data)));
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the user channel lists position by position. Reordering the same channels therefore
     * counts as different and forces a full rebuild. Two null lists count as equal.
     */
    private boolean diffentChannel(ChannelList left, ChannelList right) {
        if (left == null && right == null) {
            return false;
        }
        if (left == null || right == null) {
            return true;
        }
        List<Channel> leftList = left.getUserChannel_list();
        List<Channel> rightList = right.getUserChannel_list();
        if (CollectionUtil.size(leftList) != CollectionUtil.size(rightList)) {
            return true;
        }
        for (int i = 0; i < CollectionUtil.size(leftList); i++) {
            if (differentChannel(leftList.get(i), rightList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares channel type, container id, scheme and api path, each null-safely. Any other field
     * is not compared, so a change in it alone takes the light-update path.
     */
    private boolean differentChannel(Channel left, Channel right) {
        if (left == null && right == null) {
            return false;
        }
        if (left == null || right == null) {
            return true;
        }
        if ((left.getChanneType() == null && right.getChanneType() != null) || (left.getChanneType() != null && !left.getChanneType().equals(right.getChanneType()))) {
            return true;
        }
        if ((left.getContainerid() == null && right.getContainerid() != null) || (left.getContainerid() != null && !left.getContainerid().equals(right.getContainerid()))) {
            return true;
        }
        if ((left.getScheme() == null && right.getScheme() != null) || (left.getScheme() != null && !left.getScheme().equals(right.getScheme()))) {
            return true;
        }
        if (!TextUtils.equals(left.getApiPath(), right.getApiPath())) {
            return true;
        }
        return false;
    }

    private void checkEnableGestureBack() {
        if (mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
        }
    }

    protected void afterBindData() {
        hideErrorPage();
    }

    /**
     * Overridable per-fragment builder factory, called once for each fragment created.
     */
    protected PageArgsBuilder createArgsBuilder() {
        return new PageArgsBuilder();
    }

    protected View getChannelContainer() {
        return mChannelContainer;
    }

    @Override
    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void initParams(PageArgsBuilder builder) {
        this.mViewParams = builder;
    }

    @Override
    public boolean isShowErrorView() {
        // mErrView exists only between showErrorPage and hideErrorPage, because hideErrorPage sets
        // it back to null.
        return mErrView != null;
    }

    @Override
    public void notifyBeginRefresh() {

    }

    @Override
    public void notifyEndRefresh() {

    }

    /**
     * Counterpart of addErrView. Called by hideErrorPage before the reference is dropped.
     */
    protected void removeErrView(View view) {
        mChannelContainer.removeView(view);
    }

    @Override
    public void setCurrentItem(int index) {
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void setDataRequestDelegate(PageChannelContract.View.DataRequestDelegate dataRequestDelegate) {
        mDataRequestDelegate = dataRequestDelegate;
    }

    @Override
    public void setInitData(String containerId, String apiPath, Serializable data) {
        // Read by createFragments on a rebuild, or by the light-update branch of bindData,
        // whichever runs first.
        mViewParams.setInitData(containerId, apiPath, data);
    }

    @Override
    public void setInitError(Throwable error) {
        // Retry puts the overlay into loading mode and asks the DataRequestDelegate to refresh.
        // The overlay stays up until the next bindData hides it.
        showErrorPage(error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrView.setLoadingMode();
                requestRefresh();
            }
        });
    }

    @Override
    public void setViewActionDelegate(PageChannelContract.View.ViewActionDelegate viewActionDelegate) {
        mViewActionDelegate = viewActionDelegate;
    }

    @Override
    public View statisticView() {
        return mChannelContainer;
    }

    /**
     * Only an empty list or a negative index is adjusted. Any other index is returned unchanged.
     */
    private int getSafePos(ChannelList channelList, int selectIndex) {
        if (ChannelList.isEmpty(channelList)) {
            selectIndex = 0;
        } else if (selectIndex < 0) {
            selectIndex = mViewPager.getCurrentItem();
        }
        return selectIndex;
    }

    /**
     * The error view fills the whole channel container and is added on top of the views already in
     * it.
     */
    protected void addErrView(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mChannelContainer.addView(view, lp);
    }

    /**
     * On the first call the adapter is set on the ViewPager only after its data and fragments are
     * filled, so the pager sees the full page count from the start. Later calls replace data and
     * fragments on the existing adapter.
     */
    private void notifyChannelDataChanged(int selectIndex) {
        if (mPagerAdapterWrapper == null) {
            mPagerAdapterWrapper = createAdapter(mFragmentManager);
            mPagerAdapterWrapper.updateChannelData(mChannelList);
            mPagerAdapterWrapper.updateFragments(createFragments(mChannelList, selectIndex));
            mViewPager.setAdapter(mPagerAdapterWrapper.getWrapperAdapter());
        } else {
            mPagerAdapterWrapper.updateChannelData(mChannelList);
            mPagerAdapterWrapper.updateFragments(createFragments(mChannelList, selectIndex));
        }
    }

    /**
     * With no channels it builds one "cardlist" fragment at position 0 from the page's api path,
     * init id and extparam. Otherwise it builds one fragment per channel, typed by the channel
     * type. The fragment at selectedIndex, or the fallback one, is the one that may receive init
     * data.
     */
    private List<IPageFragment> createFragments(ChannelList channelList, int selectedIndex) {
        List<Channel> channels = ChannelList.isEmpty(channelList) ? null : channelList.getUserChannel_list();
        List<IPageFragment> fragments = new ArrayList<>();
        IPageFragment initFragment = null;
        if (channels == null || channels.isEmpty()) {
            PageArgsBuilder builder = createArgsBuilder();
            Channel channel = new Channel();
            channel.setApiPath(mViewParams.getApiPath());
            channel.setContainerid(mViewParams.initId());
            fillFragmentArgs(builder, channel, mViewParams.getExtparam(), 0);
            Bundle args = builder.build();
            IPageFragment fragment = createFragment("cardlist", args);
            initFragment = fragment;
            initFragment(initFragment);
            fragments.add(fragment);
        } else {
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                PageArgsBuilder builder = createArgsBuilder();
                // fall back to the page's api path when the channel has none
                if (mViewParams != null && !TextUtils.isEmpty(mViewParams.getApiPath()) && TextUtils.isEmpty(channel.getApiPath())) {
                    channel.setApiPath(mViewParams.getApiPath());
                }
                fillFragmentArgs(builder, channel, null, i);
                Bundle args = builder.build();
                IPageFragment fragment = createFragment(channel.getChanneType(), args);
                if (selectedIndex == i) {
                    initFragment = fragment;
                }
                initFragment(fragment);
                fragments.add(fragment);
            }
        }
        // When init data is a CardList and not ignored, the selected fragment's arguments are
        // replaced with the whole mViewParams bundle instead of the per-channel bundle built
        // above.
        if (mViewParams.hasInitData() && initFragment != null && !mViewParams.ignoreInitCard()) {
            Serializable initData = mViewParams.initData();
            if (initData instanceof CardList) {
                Bundle bundle = mViewParams.build();
                initFragment.getFragment().setArguments(bundle);
            }
        }
        // Cleared whether or not it was used, so init data never reaches a later rebuild.
        mViewParams.clearInitData();
        return fragments;
    }

    /**
     * Falls back to DefaultPageChannelAdapter.Creator on first use, and keeps that creator for
     * later calls.
     */
    protected PageChannelContract.AdapterWrapper createAdapter(FragmentManager fragmentManager) {
        if (mAdapterCreator == null) {
            mAdapterCreator = new DefaultPageChannelAdapter.Creator();
        }
        return mAdapterCreator.create(fragmentManager);
    }

    /**
     * Falls back to DefaultPageFragmentFactory on first use, and keeps that factory for later
     * calls.
     */
    protected IPageFragment createFragment(String type, Bundle args) {
        if (mFragmentFactory == null) {
            mFragmentFactory = new DefaultPageFragmentFactory();
        }
        return mFragmentFactory.create(type, args);
    }

    /**
     * Each fragment gets its channel's container id, api path, scheme and position. Page-wide
     * options from mViewParams (topic id, pull-down flag, location flag, params content) are
     * copied only when set.
     */
    protected void fillFragmentArgs(PageArgsBuilder builder, Channel channel, String extParams, int index) {
        String containerId = channel.getContainerid();
        String scheme = channel.getScheme();

        builder.setContainerId(containerId)
                .setApiPath(channel.getApiPath())
                .setScheme(scheme)
                .setExtParam(extParams)
                .setPagerPos(index);

        if (!TextUtils.isEmpty(this.mFragmentMVPName)) {
            builder.setMVPName(this.mFragmentMVPName);
        }
        if (!TextUtils.isEmpty(mViewParams.getTopicId())) {
            builder.setTopicId(mViewParams.getTopicId());
        }
        if (mViewParams.isForbidPullDownView()) {
            builder.setForbidPullDownView(true);
        }
        if (mViewParams.ismNeedLocation()) {
            builder.setmNeedLocation(true);
        }
        if (!TextUtils.isEmpty(mViewParams.getParamsContent())) {
            builder.setParamsContent(mViewParams.getParamsContent());
        }
        // Init data goes only to the fragment whose container id equals the init id. For example,
        // with init id "A" and channels "A" and "B", only the first gets it.
        if (mViewParams.hasInitData() && mViewParams.initId().equals(containerId)) {
            builder.setInitData(mViewParams.initId(), channel.getApiPath(), mViewParams.initData());
        }
        // The filter group info and group items are copied only when the channel has them.
        FilterGroupInfo filter_group_info = channel.getFilter_group_info();
        if (filter_group_info != null) {
            builder.setGroupInfo(filter_group_info);
        }
        ArrayList<CardListGroupItem> group_items = channel.getFilter_group();
        if (group_items != null) {
            builder.setGroupItems(group_items);
        }
    }

    /**
     * Returns 0 before the first bind or while the adapter has no wrapped PagerAdapter.
     */
    @Override
    public int getItemCount() {
        if (mPagerAdapterWrapper == null) {
            return 0;
        } else {
            PagerAdapter pagerAdapter = mPagerAdapterWrapper.getWrapperAdapter();
            if (pagerAdapter == null) {
                return 0;
            } else {
                return pagerAdapter.getCount();
            }
        }
    }

    /**
     * Created lazily by getEmptyGuideView and set back to null by hideErrorPage.
     */
    private EmptyGuideCommonView mErrView;

    /**
     * Built hidden and added to the container on first use. Setting a click listener makes the
     * view clickable, so while shown it takes touches that would otherwise reach the pager
     * beneath.
     */
    private EmptyGuideCommonView getEmptyGuideView() {
        if (mErrView == null) {
            mErrView = new EmptyGuideCommonView(mContext.getActivity());
            mErrView.setVisibility(View.GONE);
            mErrView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            addErrView(mErrView);
        }
        return mErrView;
    }

    /**
     * After removal the reference is dropped, so the next error builds a fresh view.
     */
    private void hideErrorPage() {
        if (mErrView != null) {
            mErrView.setVisibility(View.GONE);
            removeErrView(mErrView);
            mErrView = null;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            checkEnableGestureBack();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Runs for every fragment before it reaches the adapter. It binds the shared context and, when
     * set, the presenter init listener.
     */
    protected void initFragment(IPageFragment fragment) {
        fragment.bindContext(mContext);
        if (mFragmentPresenterInitListener != null) {
            fragment.setPresenterInitListener(mFragmentPresenterInitListener);
        }
    }

    /**
     * Called from the constructor. It attaches the tab layout to the pager and registers the
     * pager's page listener and the three tab listeners declared below.
     */
    protected void initView() {
        mViewPager.setOffscreenPageLimit(mPageOfflineScreenLimit);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        mTabLayout.init(mViewPager);
        mTabLayout.setActionlistener(mTabActionListener);
        mTabLayout.setTabClickListener(mTabClickListener);
        mTabLayout.setOnTabTouchListener(mTabTouchListener);
    }

    /**
     * Tab index -1 is ignored. Tapping the tab of the page already showing refreshes that page's
     * list.
     */
    private PageSlidingTabStrip.TabClickListener mTabClickListener = new PageSlidingTabStrip.TabClickListener() {
        @Override
        public void onClick(int tab) {
            if (tab == -1) {
                return;
            }

            if (tab == mViewPager.getCurrentItem()) {
                refreshCurrentList();
            }
        }
    };

    private PageSlidingTabStrip.OnTabTouchListener mTabTouchListener = new PageSlidingTabStrip.OnTabTouchListener() {
        @Override
        public void onTouchUp() {
            checkEnableGestureBack();
        }

        @Override
        public void onTouchDown() {
        }
    };

    /**
     * Acts on the page currently showing. A CardListPresenter is refreshed through
     * outRefresh(true), and any other presenter through refresh(true).
     */
    @Override
    public void refreshCurrentList() {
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

    /**
     * Always targets the fragment at position 0, whatever page is showing. It scrolls only when
     * that fragment's presenter is a card-list presenter with a list view.
     */
    @Override
    public void scrollToTop() {
        if (mPagerAdapterWrapper == null) {
            return;
        }
        IPageFragment fragment = mPagerAdapterWrapper.getAdapterItem(0);
        if (fragment != null) {
            PageStreamContract.Presenter presenter = fragment.getPresenter();
            if (presenter instanceof CardListContract.Presenter) {
                CardListContract.View view = ((CardListContract.Presenter) presenter).getView();
                if (view != null) {
                    ListView list = view.getListView();
                    if (list != null) {
                        list.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }

    /**
     * Receives tab edits from the tab layout. For deletes it adjusts the selected index to fit the
     * shortened list, then forwards the new list and index to the ViewActionDelegate.
     */
    public PageSlidingTabLayout.OnActionListener mTabActionListener = new PageSlidingTabLayout.OnActionListener() {
        @Override
        public void onChannelUpdate(ITabModelList tabList, String operType, int selectIndex, int updateIndex) {
            ChannelList channelList = ((ChannelModelList) tabList).getChannelList();
            if (operType.equals("delete")) {
                int i = 0;//带刷新的index
                // Example with four channels left: the pager on 5 gives i = 3. If selectIndex is
                // 6, it differs from 3 and exceeds 3, so it becomes 3. If selectIndex is 2, it is
                // kept. If selectIndex equals i, it stays i.
                if (mViewPager.getCurrentItem() > channelList.getUserChannel_list().size() - 1) {
                    i = channelList.getUserChannel_list().size() - 1;
                } else {
                    i = mViewPager.getCurrentItem();
                }
                if (i != selectIndex) {
                    if (selectIndex > channelList.getUserChannel_list().size() - 1) {
                        i = channelList.getUserChannel_list().size() - 1;
                        selectIndex = i;
                    }
                } else {
                    selectIndex = i;
                }
            }
            requestUpdateChannelData(channelList, selectIndex);
        }

        @Override
        public void onPanelShow() {

        }

        @Override
        public void onPanelDissmiss() {
            checkEnableGestureBack();
            // The Handler uses the calling thread's looper. After 30 ms the tab strip selects the
            // tab of the pager's current item.
            Handler mhandler = new Handler();
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.selectTab(mViewPager.getCurrentItem());
                }
            }, 30);

        }

        @Override
        public void onEditStateChange(boolean isEditMode) {

        }
    };

    /**
     * Does nothing when no ViewActionDelegate is set.
     */
    private void requestUpdateChannelData(ChannelList data, int selectedIndex) {
        if (mViewActionDelegate != null) {
            mViewActionDelegate.doUpdateChannelData(data, selectedIndex);
        }
    }

    /**
     * Does nothing when no DataRequestDelegate is set.
     */
    private void requestRefresh() {
        if (mDataRequestDelegate != null) {
            mDataRequestDelegate.doRefresh();
        }
    }

    /**
     * The root cause of the error is turned into a message. An empty message, or one equal to the
     * WeiboIOException string, gets the fixed fallback title. Both branches set the same icon,
     * picture, button title and click listener.
     */
    private void showErrorPage(Throwable throwable, View.OnClickListener listener) {

        Throwable cause = com.sina.wbsupergroup.sdk.utils.Utils.getRootCause(throwable);
        String errorMessage = com.sina.wbsupergroup.sdk.utils.Utils.translationThrowable(Utils.getContext(), cause);

        EmptyGuideCommonView errorView = getEmptyGuideView();
        EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(true, true,true);
        if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals(Utils.getContext().getString(R.string.WeiboIOException))) {
            // String.replace swaps every occurrence of the bad-network text for its UI variant,
            // not only the leading one.
            if (errorMessage.startsWith(Utils.getContext().getResources().getString(R.string.empty_prompt_bad_network))) {
                errorMessage = errorMessage.replace(Utils.getContext().getResources().getString(R.string.empty_prompt_bad_network),
                        Utils.getContext().getResources().getString(R.string.empty_prompt_bad_network_ui));
            }
            builder.setTitle(errorMessage)
                    .setButtonIconResid(R.drawable.icon_refresh)
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonTitle(mContext.getActivity().getString(R.string.contacts_upload_failed_reload))
                    .buttonClick(listener);
        }else{
            builder.setTitle("网络不可用，请检查网络设置")
                    .setButtonIconResid(R.drawable.icon_refresh)
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonTitle(mContext.getActivity().getString(R.string.contacts_upload_failed_reload))
                    .buttonClick(listener);
        }
        // Made visible before update, and it stays visible until hideErrorPage removes it.
        errorView.setVisibility(View.VISIBLE);
        errorView.update(builder);
        return;
    }
}
