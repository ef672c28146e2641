/*
 * Drives a tabbed pager of channel fragments. bindData normalizes the incoming channel list and
 * checks whether the tabs really changed. If they did not, it only refreshes tab titles and the
 * selection; otherwise notifyChannelDataChanged rebuilds the whole page set. The inner
 * PagerAdapter builds one Profileable fragment per channel through the factory, gives the default
 * card list to the matching tab, and removes earlier fragments from the fragment manager before
 * swapping in new ones. Pull-refresh, supportFragment and the pulldown listener are read only
 * while fragments are built, so they must be set before bindData for new pages to get them.
 */
package com.sina.wbsupergroup.vrccard.immersive.vrcview;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.ImmersiveChannelContract;
import com.sina.wbsupergroup.card.supertopic.ImmersiveFragmentArgsBuilder;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentClient;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentFactory;
import com.sina.wbsupergroup.card.supertopic.Profileable;
import com.sina.wbsupergroup.card.supertopic.view.ProfileViewPager;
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

public class StargedImmersiveChannelView implements ImmersiveChannelContract.View {

    private AbstractActivity activity;
    private ProfileViewPager profileViewPager;
    private ViewPager viewPager;
    private PageSlidingTabStrip pageSlidingTabStrip;
    /**
     * Created by the first rebuild that has a usable fragment manager and stays null until then,
     * which getCurrentIndex reports as -1.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Last bound list, compared channel by channel with the next bindData input to decide between
     * a title refresh and a full rebuild.
     */
    private ChannelList wrapperChannelList;

    private ProfileFragmentClient.PulldownListener pulldownListener;
    /**
     * Position most recently requested through bindData, used to tell whether the pager has since
     * moved to another page.
     */
    private int mInitSelectIndex;
    /**
     * When non-null, its child fragment manager hosts the pages instead of the activity's manager.
     */
    private Fragment mParentFragment;

    /**
     * This flag and supportFragment are copied into fragment arguments only at creation, so
     * changes reach only fragments built afterwards.
     */
    private boolean enablePullRefresh = true;
    private boolean supportFragment = false;

    public StargedImmersiveChannelView(AbstractActivity activity,
                                       ProfileViewPager profileViewPager,
                                       ViewPager viewPager,
                                       PageSlidingTabStrip pageSlidingTabStrip,
                                       @Nullable Fragment parentFragment) {
        this.activity = activity;
        this.profileViewPager = profileViewPager;
        this.viewPager = viewPager;
        this.pageSlidingTabStrip = pageSlidingTabStrip;
        this.mParentFragment = parentFragment;
        initView();
    }

    /**
     * Returns 0 for an empty list and the pager's current item for a negative request; any
     * non-negative pos comes back as given, e.g. pos -1 while page 2 shows gives 2.
     */
    private int getSafePos(List<Channel> data, int pos) {
        int safePos = pos;
        if (CollectionUtil.isEmpty(data)) {
            safePos = 0;
        } else {
            if (safePos < 0) {
                safePos = viewPager.getCurrentItem();
            }

        }
        return safePos;
    }

    /**
     * Styles the tab strip once, at construction: 10dp indicator padding, a 3dp indicator with
     * gradient colors, no underline and transparent dividers.
     */
    private void initView() {
        pageSlidingTabStrip.setIndicatorPadding(DeviceInfo.convertDpToPx(10));
        pageSlidingTabStrip.setIndicatorHeight(SizeUtils.dp2px(3.0F));
        pageSlidingTabStrip.setUnderlineHeight(0);
        pageSlidingTabStrip.setDividerColorResource(R.color.transparent);
        pageSlidingTabStrip.setNewIndicatorColors(
                new int[]{ColorUtils.getGradientStartColor(), ColorUtils.getGradientEndColor()});
        pageSlidingTabStrip.setTextColorResource(R.color.top_category_scroll_text_color_day_new);
        pageSlidingTabStrip.setTextSize(
                activity.getResources().getDimensionPixelOffset(R.dimen.profile_tab_text_size));
        pageSlidingTabStrip.enableActiveColor();
    }

    /**
     * The first call creates the adapter and attaches it; if the parent fragment is not added yet
     * it returns with pagerAdapter still null, so a later bind retries. Later calls reuse the
     * adapter and refresh the strip.
     */
    private void notifyChannelDataChanged(List<Channel> channels, CardList defaultList, int pos) {
        if (channels == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        if (pagerAdapter == null) {
            FragmentManager fm;
            if (mParentFragment != null) {
                if (!mParentFragment.isAdded()) {
                    return;
                }
                fm = mParentFragment.getChildFragmentManager();
            } else {
                fm = activity.getSupportFragmentManager();
            }
            pagerAdapter = new PagerAdapter(fm);
            pagerAdapter.setChannels(channels, defaultList);
            profileViewPager.setPagerAdapter(pagerAdapter);
        } else {
            pagerAdapter.setChannels(channels, defaultList);
            pageSlidingTabStrip.notifyDataSetChanged();
        }
        // Runs after the adapter holds the new channels, so pos indexes the new page set.
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void setSource(String source) {
    }

    @Override
    public void setFragmentReadySuccessListener(ImmersiveChannelContract.FragmentReadySuccess listener) {

    }

    @Override
    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        profileViewPager.setTabOnPageChangeListener(listener);
    }

    @Override
    public void bindData(ChannelList channelList, CardList defaultCard, int position,
                         boolean isTabListUpdate, boolean isForceUpdateView) {
        // A destroyed or finishing activity, or a detached parent fragment, makes the whole bind a
        // no-op.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (mParentFragment != null && mParentFragment.isDetached()) {
            return;
        }
        // Null inputs become an empty list stored back into channelList, so wrapperChannelList and
        // later reads always find a list.
        if (channelList == null) {
            channelList = new ChannelList();
        }
        List<Channel> newData = channelList.getUserChannel_list();
        if (newData == null) {
            newData = new ArrayList<>();
            channelList.setUserChannel_list(newData);
        }

        // Without channels, show a single hidden tab built from the default card list
        if (CollectionUtil.isEmpty(newData)) {
            Channel channel = new Channel();
            channel.setContainerid(defaultCard.getInfo().getContainerid());
            channel.setName(defaultCard.getInfo().getTitleTop());
            newData.add(channel);
            profileViewPager.showTab(false);
        } else {
            profileViewPager.showTab(true);
        }

        // Stays true unless the caller says this is not a tab-list update and the previous list
        // has the same size with equal channels in order; e.g. old [A,B] and new [A,B] give false,
        // while new [A,C] gives true at index 1.
        boolean dataChanged = true;
        if (!isTabListUpdate && wrapperChannelList != null
                && wrapperChannelList.getUserChannel_list() != null
                && wrapperChannelList.getUserChannel_list().size() == newData.size()) {
            dataChanged = false;
            for (int i = 0; i < wrapperChannelList.getUserChannel_list().size(); i++) {
                Channel old = wrapperChannelList.getUserChannel_list().get(i);
                Channel cur = newData.get(i);
                if (!old.equals(cur)) {
                    dataChanged = true;
                    break;
                }
            }
        }

        // Stored before resolving the position so getSafePos and the rebuild both read the
        // normalized list, including any synthesized default channel.
        wrapperChannelList = channelList;
        int safePos = getSafePos(
                wrapperChannelList.getUserChannel_list(), position);
        // With unchanged tabs the fragments are kept and only titles are replaced. The page moves
        // to safePos only if the pager still shows the last requested index: with mInitSelectIndex
        // 0 and position 2 it moves when page 0 shows, but stays put when the user is on page 1. A
        // missing adapter falls through to a rebuild.
        if (!dataChanged && pagerAdapter != null) {
            pagerAdapter.updateTabData(wrapperChannelList.getUserChannel_list());
            pageSlidingTabStrip.notifyDataSetChanged();
            if (mInitSelectIndex == viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(safePos);
            }
            mInitSelectIndex = safePos;
        } else {
            mInitSelectIndex = safePos;
            notifyChannelDataChanged(wrapperChannelList.getUserChannel_list(), defaultCard, safePos);
        }
        // Recomputed after every bind from the current page count; does nothing while the adapter
        // is still null.
        updatePageSlidingTabPadding(pagerAdapter);
    }

    @Override
    public void clear() {
        // setFragments removes the current fragments from the manager before the empty list makes
        // the page count zero.
        List<Fragment> empty = new ArrayList<>();
        pagerAdapter.setFragments(empty);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public Fragment currentFragment() {
        // Reads the adapter's own fragment list rather than querying the fragment manager; null
        // when there is no adapter or the index is past the list.
        int pos = viewPager.getCurrentItem();
        if (pagerAdapter == null) {
            return null;
        }
        List<Fragment> fragmentList = pagerAdapter.getFragments();
        if (fragmentList != null && fragmentList.size() > pos) {
            return fragmentList.get(pos);
        }
        return null;
    }

    @Override
    public CardListInfo getCurrentCardListInfo() {
        // Delegates to the Profileable at the current page; getItem just returns the stored
        // fragment, so no new one is created here.
        int currentPosition = getCurrentIndex();
        if (currentPosition < 0) {
            return null;
        }
        Profileable profileable = (Profileable) pagerAdapter.getItem(currentPosition);
        if (profileable == null) {
            return null;
        }
        return profileable.getCurrentCardListInfo();
    }

    @Override
    public String getCurrentContainerId() {
        int currentPosition = getCurrentIndex();
        if (currentPosition < 0) {
            return null;
        }
        Profileable profileable = (Profileable) pagerAdapter.getItem(currentPosition);
        if (profileable == null) {
            return null;
        }
        return profileable.getCurrentContainerId();
    }

    @Override
    public int getCurrentIndex() {
        // -1 when there is no adapter, no pages, or the pager has not laid out any child yet;
        // callers treat a negative value as nothing selected.
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0 || viewPager.getChildCount() <= 0) {
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    @Override
    public void refreshChannelView() {
        int currentPosition = getCurrentIndex();
        if (currentPosition < 0) {
            return;
        }
        // Asks only the visible page's fragment to refresh; other pages are untouched.
        Profileable profileable = (Profileable) pagerAdapter.getItem(currentPosition);
        if (profileable == null) {
            return;
        }
        profileable.refresh();
    }

    @Override
    public void setTitleHeight(int height) {
        // Adds the title height to the pager's stable area so scrolling accounts for it.
        profileViewPager.addCustomStableAreaHeight(height);
    }

    @Override
    public void supportFragment(boolean supportFragment) {
        this.supportFragment = supportFragment;
    }

    /**
     * Tabs get narrower as their number grows: 1 or 2 tabs get 50dp side padding, 3 get 21dp, and
     * 4 or more get 13dp.
     */
    public void updatePageSlidingTabPadding(PagerAdapter adapter) {
        if (adapter == null) return;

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

    /**
     * Keeps its own fragment list instead of letting FragmentPagerAdapter create pages, and
     * returns POSITION_NONE so the pager drops and re-instantiates every page after
     * notifyDataSetChanged.
     */
    private class PagerAdapter extends FragmentPagerAdapter implements OuterPagerAdapter {
        private FragmentManager immersiveFragmentManager;
        private List<Channel> profileTabItems;
        private List<Fragment> fragments;

        private OuterScroller outerScroller;

        public PagerAdapter(FragmentManager immersiveFragmentManager) {
            super(immersiveFragmentManager);
            this.immersiveFragmentManager = immersiveFragmentManager;
            // Adopts Profileable fragments already in the manager, so the first setFragments
            // removes them before the fresh pages are added.
            fragments = new ArrayList<>();
            for (Fragment fragment : immersiveFragmentManager.getFragments()) {
                if (fragment instanceof Profileable) {
                    fragments.add(fragment);
                }
            }
        }

        /**
         * The header stable area is the tab container height plus the page title height, both read
         * from dimension resources.
         */
        private Bundle initFragmentArg(Channel channel) {
            return new ImmersiveFragmentArgsBuilder()
                    .setTabItem(channel)
                    .setHeaderStableAreaHeight(
                            activity.getResources().getDimensionPixelOffset(R.dimen.profile_tab_container_height)
                                    + activity.getResources().getDimensionPixelOffset(R.dimen.page_title_height))
                    .setEnablePullRefresh(enablePullRefresh)
                    .setSupportFragmentPages(supportFragment)
                    .build();
        }

        /**
         * The first loop finds the tab whose container id matches the default card list; with none
         * found, or no default info, index 0 is used. For tabs [X,Y,Z] and a default of Y, index 1
         * gets setInitData and the others get no initial data.
         */
        private void setChannels(List<Channel> tabs, CardList defaultCard) {
            this.profileTabItems = tabs;

            List<Fragment> tempFragments = new ArrayList<>(tabs.size());
            int initPageIndex = 0;

            // The tab whose container id matches the default card list gets its data directly
            for (int i = 0; i < tabs.size(); i++) {
                Channel channel = tabs.get(i);
                if (channel == null || channel.getContainerid() == null || defaultCard == null || defaultCard.getInfo() == null) {
                    continue;
                }
                if (channel.getContainerid().equals(defaultCard.getInfo().getContainerid())) {
                    initPageIndex = i;
                    break;
                }
            }

            for (int index = 0; index < tabs.size(); index++) {
                Channel channel = tabs.get(index);
                fillSelectedGroup(channel);
                Fragment fragment = ProfileFragmentFactory.createFragment(initFragmentArg(channel));
                // The cast requires every factory-created fragment to implement Profileable.
                Profileable profileable = (Profileable) fragment;
                if (index == initPageIndex) {
                    profileable.setInitData(defaultCard, false);
                }
                tempFragments.add(fragment);
                // The listener is attached only here, at creation, so a listener set later reaches
                // only fragments built on a later rebuild.
                profileable.getProfileFragmentDelegate().getClient().setPulldownListener(pulldownListener);
            }

            setFragments(tempFragments);
            notifyDataSetChanged();
        }

        /**
         * Old fragments are removed in one transaction that runs at once, so pages at the same
         * positions are fetched anew through getItem instead of reattaching removed fragments.
         * Allowing state loss lets this run even after state was saved.
         */
        private void setFragments(List<Fragment> fragments) {
            if (this.fragments != null && !this.fragments.isEmpty()) {
                FragmentTransaction f = immersiveFragmentManager.beginTransaction();
                for (Fragment lastFragment : this.fragments) {
                    f.remove(lastFragment);
                }
                f.commitAllowingStateLoss();
                immersiveFragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
        }

        private void fillSelectedGroup(Channel channel) {
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a page is instantiated it receives the outer scroller with its position,
            // if one has been set.
            final Profileable profileable = (Profileable) super.instantiateItem(container, position);
            if (outerScroller != null) {
                profileable.getProfileFragmentDelegate().getClient().setOuterScroller(outerScroller, position);
            }
            return profileable;
        }

        @Override
        public Fragment getItem(int position) {
            // Indexes the stored list directly, so the position must be below getCount.
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A page title is the channel's name, or empty when the position is past the tab list
            // or the channel is null.
            CharSequence ret = "";
            if (profileTabItems != null && profileTabItems.size() > position) {
                Channel fragmentInfo = profileTabItems.get(position);
                if (fragmentInfo == null) {
                    ret = "";
                } else {
                    ret = fragmentInfo.getName();
                }
            }
            return ret;
        }

        @Override
        public void setOuterScroller(OuterScroller outerScroller) {
            this.outerScroller = outerScroller;
        }

        /**
         * Swaps only the title source; the fragments stay as they are, which is why bindData uses
         * this when the channels compare equal.
         */
        public void updateTabData(List<Channel> profileTabItems) {
            this.profileTabItems = profileTabItems;
        }
    }

    @Override
    public void setPulldownListener(ProfileFragmentClient.PulldownListener listener) {
        this.pulldownListener = listener;
    }

    @Override
    public void enablePullRefresh(boolean enable) {
        this.enablePullRefresh = enable;
    }
}
