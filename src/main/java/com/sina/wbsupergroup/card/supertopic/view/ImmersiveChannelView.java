/*
 * Binds a channel list to a tabbed ViewPager in which each channel gets its own Profileable
 * fragment, and gives the contract the current page's container id, card list info and refresh.
 * bindData is the entry point. It normalizes the list, decides whether the channel set changed,
 * and then either only relabels the tabs or rebuilds every fragment through the inner adapter via
 * notifyChannelDataChanged. The adapter is created on the first rebuild and reused after that.
 * Flags and listeners set through the setters are read only when fragments are built, so they must
 * be set before the bindData call that builds them.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.ImmersiveChannelContract;
import com.sina.wbsupergroup.card.supertopic.ImmersiveFragmentArgsBuilder;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentClient;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentFactory;
import com.sina.wbsupergroup.card.supertopic.Profileable;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.ChannelList;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.wbsupergroup.sdk.view.mhvp.OuterPagerAdapter;
import com.sina.wbsupergroup.sdk.view.mhvp.OuterScroller;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveChannelView implements ImmersiveChannelContract.View {
    private final AbstractActivity activity;
    private final Fragment mParentFragment;
    private final ProfileViewPager profileViewPager;
    private final ViewPager viewPager;
    private final PageSlidingTabStrip pageSlidingTabStrip;
    private PagerAdapter pagerAdapter;
    /**
     * Last list passed to bindData, kept so the next call can compare channel counts and entries
     * against it.
     */
    private ChannelList wrapperChannelList; // 用来记录频道列表
    /**
     * Position chosen by the last bindData, used to tell whether the user has since moved to
     * another tab.
     */
    private int mInitSelectIndex; // 要显示的tab索引
    private boolean enablePullRefresh = true;
    private boolean supportFragment = false;
    private String source;
    private ImmersiveChannelContract.FragmentReadySuccess fragmentReadySuccess;
    private ProfileFragmentClient.PulldownListener pulldownListener;

    /**
     * Tab strip styling is applied here at once; a null parentFragment means pages are hosted by
     * the activity's fragment manager.
     */
    public ImmersiveChannelView(AbstractActivity activity, ProfileViewPager profileViewPager, ViewPager viewPager, PageSlidingTabStrip pageSlidingTabStrip, @Nullable Fragment parentFragment) {
        this.activity = activity;
        this.profileViewPager = profileViewPager;
        this.viewPager = viewPager;
        this.pageSlidingTabStrip = pageSlidingTabStrip;
        this.mParentFragment = parentFragment;
        initView();
    }

    /**
     * An empty list always gives 0 and a negative position keeps the page now shown, e.g. pos -1
     * with current item 2 returns 2; other values pass through unchanged.
     */
    private int getSafePos(List<Channel> channels, int pos) {
        if (CollectionUtil.isEmpty(channels)) {
            pos = 0;
        } else if (pos < 0) {
            pos = viewPager.getCurrentItem();
        }
        return pos;
    }

    /**
     * Gives a 3dp gradient indicator, no underline and transparent dividers, with text colors that
     * change for the active tab.
     */
    private void initView() {
        pageSlidingTabStrip.setIndicatorPadding(DeviceInfo.convertDpToPx(10));
        pageSlidingTabStrip.setIndicatorHeight(SizeUtils.dp2px(3.0F));
        pageSlidingTabStrip.setUnderlineHeight(0);
        pageSlidingTabStrip.setDividerColorResource(R.color.transparent);
        pageSlidingTabStrip.setNewIndicatorColors(new int[]{ColorUtils.getGradientStartColor(), ColorUtils.getGradientEndColor()});
        pageSlidingTabStrip.setTextColorResource(R.color.top_category_scroll_text_color_day_new);
        pageSlidingTabStrip.setTextSize(activity.getResources().getDimensionPixelOffset(R.dimen.profile_tab_text_size));
        pageSlidingTabStrip.enableActiveColor();
    }

    /**
     * A null list or a finishing activity makes this do nothing. The first call creates the
     * adapter, later calls replace its fragments in place, and either way pos is selected last,
     * after the pages exist.
     */
    private void notifyChannelDataChanged(List<Channel> channelList, CardList cardList, int pos, boolean dataInited) {
        if (channelList == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // The adapter is handed to profileViewPager only once; later rebuilds reuse the same
        // instance.
        if (pagerAdapter == null) {

            FragmentManager fragmentManager;
            if (mParentFragment != null) {
                // Child fragments cannot be managed before the parent is added, so this returns
                // with pagerAdapter still null and the next bindData tries again.
                if (!mParentFragment.isAdded()) {
                    return;
                }
                fragmentManager = mParentFragment.getChildFragmentManager();
            } else {
                fragmentManager = activity.getSupportFragmentManager();
            }
            pagerAdapter = new PagerAdapter(fragmentManager);
            pagerAdapter.setChannels(channelList, cardList, dataInited);
            profileViewPager.setPagerAdapter(pagerAdapter);
        } else {
            pagerAdapter.setChannels(channelList, cardList, dataInited);
            // Only this branch refreshes the strip by hand; on first creation, setPagerAdapter
            // receives the adapter that already holds its pages.
            pageSlidingTabStrip.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void bindData(ChannelList channelList, CardList cardList, int pos, boolean fromCache, boolean dataInited) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (mParentFragment != null && mParentFragment.isDetached()) {
            return;
        }
        // A null list becomes an empty one, which the block below fills with a single channel.
        if (channelList == null) {
            channelList = new ChannelList();
        }
        List<Channel> userChannelList = channelList.getUserChannel_list();
        if (userChannelList == null) {
            userChannelList = new ArrayList<>();
            channelList.setUserChannel_list(userChannelList);
        }

        boolean needUpdateTabs = false;

        // With no user channels, one channel is built from cardList's container id and top title
        // and the tab row is hidden, so cardList and its info must be non-null on this path.
        if (CollectionUtil.isEmpty(userChannelList)) {
            Channel channel = new Channel();
            channel.setContainerid(cardList.getInfo().getContainerid());
            channel.setName(cardList.getInfo().getTitleTop());
            userChannelList.add(channel);
            profileViewPager.showTab(false);
        } else {
            profileViewPager.showTab(true);
        }

        // fromCache为true或者频道的数量有变化 需要重新填数据
        if (fromCache || (wrapperChannelList == null || wrapperChannelList.getUserChannel_list() == null || wrapperChannelList.getUserChannel_list().size() != userChannelList.size())) {
            needUpdateTabs = true;
        } else {
            // 比较每个频道，有变化也需要更新数据
            for (int i = 0; i < wrapperChannelList.getUserChannel_list().size(); i++) {
                if (!wrapperChannelList.getUserChannel_list().get(i).equals(userChannelList.get(i))) {
                    needUpdateTabs = true;
                    break;
                }
            }
        }
        // Stored before the positions are settled, so getChannelList returns the newest list on
        // both paths below.
        wrapperChannelList = channelList;
        pos = getSafePos(channelList.getUserChannel_list(), pos);

        // On the light path the fragments are kept and only the titles and icons change. The tab
        // is reselected only if the user still sits on the last chosen index, e.g.
        // mInitSelectIndex 0, current 0, pos 2 moves to 2, but a user who swiped to 1 stays there.
        if (!needUpdateTabs && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            pagerAdapter.updateTabData(channelList.getUserChannel_list());
            pageSlidingTabStrip.notifyDataSetChanged();
            if (mInitSelectIndex == viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(pos);
            }
            mInitSelectIndex = pos;
        } else {
            mInitSelectIndex = pos;
            notifyChannelDataChanged(channelList.getUserChannel_list(), cardList, pos, dataInited);
        }
        updatePageSlidingTabPadding(pagerAdapter);
    }

    @Override
    public void clear() {
        if (pagerAdapter != null) {
            pagerAdapter.setFragments(new ArrayList<>());
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment currentFragment() {
        // Reads the adapter's own list, giving null when there is no adapter or the current item
        // is past its end.
        int pos = viewPager.getCurrentItem();
        if (pagerAdapter == null) {
            return null;
        }

        List<Fragment> fragments = pagerAdapter.getFragments();
        if (fragments != null && fragments.size() > pos) {
            return fragments.get(pos);
        }
        return null;
    }

    @Override
    public CardListInfo getCurrentCardListInfo() {
        // Depends on getCurrentIndex returning -1 whenever there is no adapter, so pagerAdapter is
        // non-null past this check.
        int currentIndex = getCurrentIndex();
        if (currentIndex < 0) {
            return null;
        }
        return ((Profileable) pagerAdapter.getItem(currentIndex)).getCurrentCardListInfo();
    }

    @Override
    public String getCurrentContainerId() {
        int currentIndex = getCurrentIndex();
        if (currentIndex < 0) {
            return null;
        }
        Profileable profileable = (Profileable) pagerAdapter.getItem(currentIndex);
        if (profileable == null) {
            return null;
        }
        return profileable.getCurrentContainerId();
    }

    @Override
    public int getCurrentIndex() {
        // Returns -1 until the adapter has pages and the ViewPager has child views; callers treat
        // any negative value as nothing to act on.
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0 || viewPager.getChildCount() <= 0) {
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    @Override
    public void refreshChannelView() {
        int currentIndex = getCurrentIndex();
        if (currentIndex < 0) {
            return;
        }
        Profileable profileable = (Profileable) pagerAdapter.getItem(currentIndex);
        if (profileable == null) {
            return;
        }
        profileable.refresh();
    }

    /**
     * Wider tabs for fewer pages: up to 2 pages use 50dp, 3 use 21dp, 4 or more use 13dp on each
     * side.
     */
    public void updatePageSlidingTabPadding(PagerAdapter adapter) {
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        if (count <= 0) {
            return;
        }

        if (count <= 2) {
            pageSlidingTabStrip.setTabPaddingLeftRight(DeviceInfo.convertDpToPx(50));
        } else if (count == 3) {
            pageSlidingTabStrip.setTabPaddingLeftRight(DeviceInfo.convertDpToPx(21));
        } else {
            pageSlidingTabStrip.setTabPaddingLeftRight(DeviceInfo.convertDpToPx(13));
        }
    }

    @Override
    public void enablePullRefresh(boolean enablePullRefresh) {
        this.enablePullRefresh = enablePullRefresh;
    }

    public ChannelList getChannelList() {
        return wrapperChannelList;
    }

    @Override
    public void setFragmentReadySuccessListener(ImmersiveChannelContract.FragmentReadySuccess fragmentReadySuccess) {
        this.fragmentReadySuccess = fragmentReadySuccess;
    }

    @Override
    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        profileViewPager.setTabOnPageChangeListener(listener);
    }

    @Override
    public void setPulldownListener(ProfileFragmentClient.PulldownListener pulldownListener) {
        this.pulldownListener = pulldownListener;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void setTitleHeight(int topHeight) {
        profileViewPager.addCustomStableAreaHeight(topHeight);
    }

    @Override
    public void supportFragment(boolean support) {
        this.supportFragment = support;
    }


    /**
     * Serves a prebuilt fragment list instead of creating pages on demand. Because getItemPosition
     * always returns POSITION_NONE, every notifyDataSetChanged makes the ViewPager drop and
     * re-instantiate all pages.
     */
    private class PagerAdapter extends FragmentPagerAdapter implements OuterPagerAdapter, PageSlidingTabStrip.TitleWithIconProvider {
        private OuterScroller outerScroller;
        /**
         * 用来缓存所有的Fragment，初始时从FragmentManager中获取
         */
        private List<Fragment> fragments;
        private List<Channel> profileTabItems;
        private FragmentManager immersiveFragmentManager;

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.immersiveFragmentManager = fragmentManager;
            // Starts from the Profileable fragments already in the manager, such as restored ones,
            // so the first setChannels removes them.
            this.fragments = profileFragments(fragmentManager);
        }

        private List<Fragment> profileFragments(FragmentManager fragmentManager) {
            List<Fragment> result = new ArrayList<>();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof Profileable) {
                    result.add(fragment);
                }
            }
            return result;
        }

        /**
         * Header stable area height is the tab container height plus the page title height.
         */
        private Bundle initFragmentArg(Channel channel) {
            return new ImmersiveFragmentArgsBuilder()
                    .setTabItem(channel)
                    .setHeaderStableAreaHeight(activity.getResources().getDimensionPixelOffset(R.dimen.profile_tab_container_height) + activity.getResources().getDimensionPixelOffset(R.dimen.page_title_height))
                    .setEnablePullRefresh(enablePullRefresh)
                    .setSupportFragmentPages(supportFragment)
                    .build();
        }

        /**
         * Finds the channel whose container id matches cardList's, and only that fragment receives
         * cardList as initial data; with no match the first channel does. For example, channels A,
         * B, C with cardList for B give index 1.
         */
        private void setChannels(List<Channel> channels, CardList cardList, boolean dataInited) {
            profileTabItems = channels;
            List<Fragment> fragmentList = new ArrayList<>(channels.size());
            int index = 0;
            for (index = 0; index < channels.size(); index++) {
                Channel channel = channels.get(index);
                if (channel != null && channel.getContainerid() != null && cardList != null
                        && cardList.getInfo() != null
                        && channel.getContainerid().equals(cardList.getInfo().getContainerid())) {
                    break;
                }
            }
            // 没有匹配的频道时默认第一个
            if (index >= channels.size()) {
                index = 0;
            }
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                boolean busInitData = i == index;

                Fragment fragment;
                // A "waterflow" source or a "water_flow" channel flow style picks the staggered
                // fragment; a card list container id containing "100505_-_innermine" passes topic
                // id and since id; otherwise plain arguments are used.
                if ((source != null && !TextUtils.isEmpty(source) && source.equals("waterflow")) || "water_flow".equals(channel.getFlowStyle())) {
                    fragment = ProfileFragmentFactory.createStargedFragment(initFragmentArg(channel));
                } else if (cardList != null && cardList.getInfo() != null && !TextUtils.isEmpty(cardList.getInfo().getContainerid()) && cardList.getInfo().getContainerid().contains("100505_-_innermine")) {
                    fragment = ProfileFragmentFactory.createFragment(initFragmentArg(channel, cardList.getTopicId(), cardList.getInfo().getSinceId()));
                } else {
                    fragment = ProfileFragmentFactory.createFragment(initFragmentArg(channel));
                }
                Profileable profileable = (Profileable) fragment;
                if (busInitData) {
                    profileable.setInitData(cardList, dataInited);
                }
                fragmentList.add(fragment);
                // Each new fragment gets the pulldown and ready listeners held by the view at this
                // moment.
                profileable.getProfileFragmentDelegate().getClient().setPulldownListener(pulldownListener);
                profileable.getProfileFragmentDelegate().setFragmentReadSuccess(fragmentReadySuccess);
            }
            // Old fragments are removed before the new list is installed, and then the pager is
            // told to reload.
            setFragments(fragmentList);
            this.notifyDataSetChanged();
        }

        private void setFragments(List<Fragment> fragments) {
            // All old fragments are removed in one transaction that tolerates state loss and is
            // executed at once, so the manager no longer holds them when new pages are
            // instantiated. Any exception is ignored and the new list is installed anyway.
            if (this.fragments != null && !this.fragments.isEmpty()) {
                FragmentTransaction transaction = immersiveFragmentManager.beginTransaction();
                for (Fragment fragment : this.fragments) {
                    transaction.remove(fragment);
                }
                try {
                    transaction.commitAllowingStateLoss();
                    immersiveFragmentManager.executePendingTransactions();
                } catch (Exception e) {
                }
            }
            this.fragments = fragments;
        }

        @Override
        public String getIconNormal(int position) {
            // Bounds-checked against profileTabItems, which updateTabData can replace without
            // touching the fragment list.
            if (profileTabItems != null && profileTabItems.size() > position) {
                return profileTabItems.get(position).getIconNormal();
            }
            return null;
        }

        @Override
        public String getIconSelected(int position) {
            if (profileTabItems != null && profileTabItems.size() > position) {
                return profileTabItems.get(position).getIconSelected();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (profileTabItems != null && profileTabItems.size() > position) {
                Channel item = profileTabItems.get(position);
                // A null channel shows an empty title.
                return item == null ? "" : item.getName();
            }
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the base class attaches the page, the outer scroller, if one was set, is
            // passed to the page together with its position.
            Profileable fragment = (Profileable) super.instantiateItem(container, position);

            if (outerScroller != null) {
                fragment.getProfileFragmentDelegate().getClient().setOuterScroller(outerScroller, position);
            }
            return fragment;
        }

        /**
         * Same as the single-argument version but also carries the topic id and the since id.
         */
        private Bundle initFragmentArg(Channel channel, String topicId, String sinceId) {
            ImmersiveFragmentArgsBuilder builder = new ImmersiveFragmentArgsBuilder();
            builder.setTopicId(topicId);
            return builder.setTabItem(channel)
                    .setHeaderStableAreaHeight(activity.getResources().getDimensionPixelOffset(R.dimen.profile_tab_container_height) + activity.getResources().getDimensionPixelOffset(R.dimen.page_title_height))
                    .setEnablePullRefresh(enablePullRefresh)
                    .setSupportFragmentPages(supportFragment)
                    .setSupportFragmentSinceId(sinceId)
                    .build();
        }

        private void fillSelectedGroup(Channel channel) {

        }

        @Override
        public int getCount() {
            // Page count follows the fragment list, not profileTabItems.
            return fragments == null ? 0 : fragments.size();
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The base class calls this only when the manager has no fragment for the page yet,
            // and it returns the prebuilt instance.
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void setOuterScroller(OuterScroller listener) {
            outerScroller = listener;
        }

        /**
         * Replaces only the tab metadata; the caller must refresh the tab strip itself.
         */
        public void updateTabData(List<Channel> channels) {
            profileTabItems = channels;
        }
    }
}
