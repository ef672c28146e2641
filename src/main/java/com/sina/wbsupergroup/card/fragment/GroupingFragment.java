/*
 * Hosts a grouping screen: a horizontal pager whose pages are sub-fragments built from a channel
 * list, with a tab indicator on top, or a centered title when there is only one channel. The first
 * time the fragment becomes visible, init() registers a broadcast receiver and loads the channel
 * list on a background thread. processData() then posts the result to the main thread, and
 * update() builds the pager once both the data and the views exist. Each later visible pass
 * reloads the list and either merges the new channels into the current one or replaces it,
 * depending on the shared needMerge flag. Selection changes are reported to an
 * OnGroupingOperationListener.
 */
package com.sina.wbsupergroup.card.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.card.supertopic.SuperPageRefreshEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.page.cache.PageCacheCenter;
import com.sina.wbsupergroup.page.view.indicator.GroupingPagerIndicator;
import com.sina.wbsupergroup.sdk.BaseFragment;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.ActionLogForGson;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.GroupingFragmentInfo;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.IStatistics;
import com.sina.weibo.wcff.statistics.StatisticInfo;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.view.EasterEggRainView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager host that also reports a fixed page code to the statistics framework. The channel data
 * (mHeaderInfo, datas) is written only inside runnables posted to mHandler, so it changes on the
 * handler's thread, while network and cache loading run on ConcurrentManager threads.
 */
public class GroupingFragment extends BaseFrameFragment implements IStatistics {
    private ViewPager mViewPager;
    private FrameLayout mErrorPage;
    private PagerAdapter mAdapter;
    private GroupingPagerIndicator mIndocator;
    /**
     * Set by processData() when new channel data is stored, and cleared by update() once that data
     * has been turned into pager pages. This lets onCreateView() and processData() each call
     * update(), with the pager built by whichever of them runs second.
     */
    private volatile boolean dataReady = false;
    private volatile boolean viewsInit = false;
    /**
     * Becomes true after the first successful processData(). Until then onUserVisible() skips
     * reloading, because the first load from init() is still pending or has failed.
     */
    private boolean init = false;
    private GroupingFragmentInfo mHeaderInfo;
    private OnGroupingOperationListener mGroupingSelectedListener;
    private ViewGroup topLayout, btnLayout;
    private LinearLayout topBar;
    private TextView centerTitle;
    private GroupSubListenerImpl mGroupSubListener;
    private EmptyGuideCommonView mErrView;
    public static final String EXTRA_SELECT_CONTAINER_ID = "extra_select_container_id";
    private EditGroupingReceiver mReceiver;
    public static final String ACTION_EDIT_GROUPING = "action_edit_grouping";
    public static final String ACTION_SELECT_PAGE = "action_select_page";
    private WeakReference<GroupingFragment> mRefFragment;
    private Handler mHandler;
    private List<GroupingPagerIndicator.IndicatorItem> datas;
    /**
     * Static, so it is shared by every instance. An edit-grouping broadcast clears it, which makes
     * the next visible pass replace the channel list instead of merging into it. processData()
     * sets it back to true.
     */
    private static volatile boolean needMerge = true;
    // 数据路由相关
    private static final String FRAGMENT_ID = "100803_-_topic";
    /**
     * Holds the endpoint path. The request in requestByNet() builds its URL directly and does not
     * read this constant.
     */
    private static final String PATH = "/fragmentpages";

    /**
     * Callback handed to the host through OnGroupingOperationListener.setRefreshListener(), so the
     * host can ask the current page to reload.
     */
    public interface OnClickRefreshListener {
        void refresh(boolean needRefreshView);
    }

    /**
     * Finds the sub-fragment whose container id matches the channel at the pager's current
     * position. Only the first match is handled. A super-topic page is refreshed and a
     * SuperPageRefreshEvent with its id is posted on the bus. A recommend page is only refreshed.
     * In both cases the listener is told about the selection even when needRefreshView is false,
     * so the flag controls only the reload.
     */
    OnClickRefreshListener refreshListener = new OnClickRefreshListener() {
        @Override
        public void refresh(boolean needRefreshView) {
            int pos = mViewPager.getCurrentItem();
            if (mAdapter == null) return;
            ArrayList<GroupSubFragment> subFragments = mAdapter.getSubFragments();
            if (subFragments == null) return;
            Channel c = mAdapter.getModelList().get(pos);
            if (c == null) return;
            for (GroupSubFragment fragment : subFragments
            ) {
                // The live fragments are matched by container id rather than by index, because the
                // child FragmentManager's list is not kept in pager order.
                if (c.getContainerid().equals(fragment.getContainId())) {
                    if (fragment instanceof GroupingSuperTopicFragment) {
                        if (needRefreshView) {
                            GroupingSuperTopicFragment f = (GroupingSuperTopicFragment) fragment;
                            f.refresh();
                            BusProvider.getInstance().post(
                                    new SuperPageRefreshEvent(f.getContainId(), true));
                        }
                        if (mGroupingSelectedListener != null) {
                            mGroupingSelectedListener.onSelected(((GroupingSuperTopicFragment) fragment).getContainId());
                        }
                    } else if (fragment instanceof RecommendFragment) {
                        if (needRefreshView) {
                            RecommendFragment f = (RecommendFragment) fragment;
                            f.refresh();
                        }
                        if (mGroupingSelectedListener != null) {
                            mGroupingSelectedListener.onSelected(((RecommendFragment) fragment).getContainId());
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Goes through the adapter's getItem(). That call returns the live fragment for the page if
     * one is attached, and otherwise builds a new, unattached instance.
     */
    public Fragment getCurrentFragment() {
        if (mViewPager != null) {
            int pos = mViewPager.getCurrentItem();
            if (null != mAdapter) {
                return mAdapter.getItem(pos);
            }
        }
        return null;
    }

    /**
     * Returns the index of the first channel in the current header info whose container id equals
     * the argument. It returns -1 when the id is empty, no data is loaded yet, or nothing matches.
     * For example, with channels [a, b, c], "b" gives 1 and "x" gives -1.
     */
    public int getPositionById(String containerId) {
        if (TextUtils.isEmpty(containerId)) return -1;
        final GroupingFragmentInfo headerInfo = mHeaderInfo;
        if (headerInfo == null) return -1;
        final ArrayList<Channel> channels = headerInfo.getChannelList();
        if (channels == null) return -1;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getContainerid().equals(containerId)) return i;
        }
        return -1;
    }

    /**
     * Looks up the channel that the server marked as preselected through getSelectId() and returns
     * its index. It returns -1 if the info is null, the select id is empty, the list is empty, or
     * no container id matches. update() then keeps the pager on page 0.
     */
    public int getSelectedPosition(GroupingFragmentInfo groupingFragmentInfo) {
        if (groupingFragmentInfo != null && !TextUtils.isEmpty(groupingFragmentInfo.getSelectId()) &&
                groupingFragmentInfo.getChannelList() != null && groupingFragmentInfo.getChannelList().size() != 0) {
            String id = groupingFragmentInfo.getSelectId();
            List<Channel> channels = groupingFragmentInfo.getChannelList();
            for (int i = 0; i < channels.size(); i++) {
                if (TextUtils.equals(id, channels.get(i).getContainerid())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Asks the sub-fragment showing the current page whether the title bar should use the light
     * style. It returns false when no adapter exists yet, no sub-fragment is attached, or no
     * attached fragment matches the current channel.
     */
    @Override
    public boolean isLightBar() {
        // 根据containerid 找到对应的FragmentSub
        if (mAdapter != null) {
            final ArrayList<GroupSubFragment> subFragments = mAdapter.getSubFragments();
            if (!CollectionUtil.isEmpty(subFragments)) {
                final int pos = mViewPager.getCurrentItem();
                final Channel c = mAdapter.getModelList().get(pos);
                if (c != null) {
                    for (GroupSubFragment fragment : subFragments) {
                        if (c.getContainerid().equals(fragment.getContainId())) {
                            return fragment.titleLight();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Receives callbacks from sub-fragments that change the host's top bar. It holds the host
     * through a WeakReference, so the listener does not keep a destroyed host fragment reachable.
     * Each callback returns quietly once the host is gone.
     */
    private static class GroupSubListenerImpl implements GroupSubFragment.GroupSubListener {
        private WeakReference<GroupingFragment> mFragment;

        public GroupSubListenerImpl(WeakReference<GroupingFragment> ref) {
            mFragment = ref;
        }

        /**
         * Rebuilds the right-hand button row from scratch on every call. An empty or null list
         * leaves the row cleared. Entries whose nav transparency alpha equals 1 are skipped. Each
         * remaining button gets a 12dp right margin and is added INVISIBLE, so nothing in this
         * method makes it visible.
         */
        @Override
        public void updateCommonButtons(@Nullable List<? extends CommonButtonJson> commonButtons) {
            if (mFragment == null) return;
            final GroupingFragment groupingFragment = mFragment.get();
            if (groupingFragment == null) return;
            if (groupingFragment.btnLayout == null) return;
            // Clearing happens before the empty check, so passing an empty list also removes the
            // buttons left by the previous page.
            groupingFragment.btnLayout.removeAllViews();
            if (CollectionUtil.isEmpty(commonButtons)) return;
            LinearLayout.LayoutParams p =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.rightMargin = SizeUtils.dp2px(12);
            for (CommonButtonJson btn : commonButtons) {
                if (btn.getNavTransAlpha() == 1) {
                    continue;
                }
                CommonButton button = new CommonButton(groupingFragment.getContext());
                button.update(btn);
                button.setVisibility(View.INVISIBLE);
                groupingFragment.btnLayout.addView(button, p);
            }
        }

        @Override
        public void dockTop(boolean dock) {
            if (mFragment == null) return;
            final GroupingFragment groupingFragment = mFragment.get();
            if (groupingFragment == null) return;
            // When a sub-fragment reports that its content is docked at the top, the top bar is
            // hidden but keeps its space: INVISIBLE, not GONE.
            groupingFragment.topBar.setVisibility(dock ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Implemented by the host. It receives the container id of each newly selected page, and the
     * setter hands it refreshListener so the host can trigger reloads.
     */
    public interface OnGroupingOperationListener {
        void onSelected(String containerId);

        void setRefreshListener(OnClickRefreshListener refreshListener);
    }

    /**
     * Listens for the two grouping broadcasts registered in init(). It keeps the fragment only
     * weakly because it is registered on the application context, which outlives the fragment.
     */
    private static class EditGroupingReceiver extends BaseBroadcastReceiver {
        private WeakReference<GroupingFragment> mFragment;

        public EditGroupingReceiver(WeakReference<GroupingFragment> f) {
            mFragment = f;
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {
            if (intent == null) return super.onSyncReceive(context, intent);
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return super.onSyncReceive(context, intent);
            // An edit of the grouping only clears the static needMerge flag. The list itself is
            // reloaded on the next onUserVisible(), which then calls processData() and replaces
            // the channels instead of merging them.
            if (action.equals(ACTION_EDIT_GROUPING)) {
                needMerge = false;
            } else if (action.equals(ACTION_SELECT_PAGE)) {
                String containerId = intent.getStringExtra(EXTRA_SELECT_CONTAINER_ID);
                if (!TextUtils.isEmpty(containerId)) {
                    if (mFragment != null) {
                        final GroupingFragment fragment = mFragment.get();
                        if (fragment != null) {
                            final int pos = fragment.getPositionById(containerId);
                            // The index from getPositionById() goes straight to both the pager and
                            // the indicator, so the two stay on the same tab.
                            fragment.mViewPager.setCurrentItem(pos);
                            fragment.mIndocator.mSetCurrentItem(pos);
                        }
                    }
                }
            }
            return super.onSyncReceive(context, intent);
        }
    }

    /**
     * Runs once, from the first setUserVisibleHint(true). The Handler is created here on the
     * calling thread, and every later processData(), merge() and showErrorPage() posts to it. The
     * receiver is registered on the application context and unregistered in onDestroy().
     */
    private void init() {
        mHandler = new Handler();
        if (mRefFragment == null) {
            mRefFragment = new WeakReference<GroupingFragment>(this);
        }
        mReceiver = new EditGroupingReceiver(mRefFragment);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_EDIT_GROUPING);
        filter.addAction(ACTION_SELECT_PAGE);
        Utils.getContext().registerReceiver(mReceiver, filter);

        // 首次进入本地进行request
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                // The first load uses request(true), which tries the network first and falls back
                // to the cached list, so a cached list can still be shown when offline.
                processData(request(true));
            }
        });
    }

    /**
     * forceLocal true means network first with cache fallback, through requestByLocal(true).
     * forceLocal false means network only, with no fallback; the retry button on the error page
     * uses that path.
     */
    private GroupingFragmentInfo request(boolean forceLocal) {
        return forceLocal ? requestByLocal(true) : requestByNet();
    }

    /**
     * Reads the cached list first. The network is tried when the cache is empty or checkNet is
     * true, and a non-null network result replaces the cached one. With checkNet true and a failed
     * network call, the cached value is returned, and it may itself be null.
     */
    private GroupingFragmentInfo requestByLocal(boolean checkNet) {
        GroupingFragmentInfo local = PageCacheCenter.getGrouping(FRAGMENT_ID);
        if (local == null || checkNet) {
            GroupingFragmentInfo info = requestByNet();
            if (info != null) local = info;
        }
        return local;
    }

    /**
     * Does a blocking GET, so it must run off the main thread. Every successful parse is written
     * to PageCacheCenter under the same fragment id before it is returned.
     */
    private GroupingFragmentInfo requestByNet() {
        final NetWorkManager netWorkManager = AppCore.getInstance().getAppManager(NetWorkManager.class);
        RequestParam p = new RequestParam.Builder()
                .setUrl("https://api.example/fragmentpages")
                .addGetParam("fragment_id", FRAGMENT_ID)
                .build();
        try {
            IResponse response = netWorkManager.get(p);
            String json = response.getString();
            GroupingFragmentInfo info = new GroupingFragmentInfo(json);
            // Saving here is what keeps the cache fallback in requestByLocal() supplied with the
            // latest good response.
            PageCacheCenter.saveGrouping(FRAGMENT_ID, info);
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies loaded data to the views. It returns early unless fresh data is pending (dataReady),
     * the indicator has been inflated, and the user is logged in. On success it picks title or
     * tabs, builds a new adapter, selects the preselected page, and clears the pending flags, so
     * the same data is not applied twice.
     */
    private void update() {
        if (!dataReady || mIndocator == null || !StaticInfo.isLoginUser()) return;
        if (datas != null) {
            if (mErrorPage != null) mErrorPage.setVisibility(View.GONE);
            // A single channel is shown as a plain centered title instead of a one-tab indicator.
            if (datas.size() == 1) {
                centerTitle.setVisibility(View.VISIBLE);
                centerTitle.setText(datas.get(0).title);
                mIndocator.setVisibility(View.INVISIBLE);
            } else {
                centerTitle.setVisibility(View.INVISIBLE);
                mIndocator.setVisibility(View.VISIBLE);
                mIndocator.updateData(datas);
            }
            // getChildFragmentManager() throws when the fragment is not attached. In that case the
            // method returns early and the pending flags stay set, so a later update() can still
            // build the pager.
            if (!isAdded()) return;
            // A fresh adapter is built on every update instead of reusing the old one. Together
            // with getItemPosition() returning POSITION_NONE, this rebuilds every page for the new
            // channel list.
            mAdapter = new PagerAdapter(getChildFragmentManager(), mHeaderInfo);
            mViewPager.setAdapter(mAdapter);
            int currentIndex = 0;
            // The listener is only told about a selection when the server preselected a channel.
            // Starting on the default page 0 sends no onSelected here.
            int position = getSelectedPosition(mHeaderInfo);
            if (position >= 0) {
                currentIndex = position;
                mViewPager.setCurrentItem(currentIndex);
                mIndocator.mSetCurrentItem(currentIndex);
                if (mGroupingSelectedListener != null) {
                    if (mHeaderInfo != null && mHeaderInfo.getChannelList() != null) {
                        String id = mHeaderInfo.getChannelList().get(currentIndex).getContainerid();
                        mGroupingSelectedListener.onSelected(id);
                    }
                }
            }
        } else {
            showErrorPage();
        }
        // Reached after both the success path and the error-page path. Pending data is consumed
        // either way.
        dataReady = false;
        viewsInit = false;
    }

    /**
     * Creates the guide view lazily, the first time it is needed, and adds it to the error
     * container filling its full size. Later calls reuse it and only force its layout params back
     * to MATCH_PARENT.
     */
    private EmptyGuideCommonView getErrorPage() {
        if (mErrView == null) {
            mErrView = new EmptyGuideCommonView(getContext());
            // The listener body is empty. Registering any click listener makes the view clickable,
            // so taps on the error overlay are consumed and do not reach the views beneath it.
            mErrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mErrView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mErrorPage.addView(mErrView, params);
        }
        ViewGroup.LayoutParams p = mErrView.getLayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mErrView.setLayoutParams(p);
        return mErrView;
    }

    /**
     * Tags every statistic event from this page with a fixed uicode value.
     */
    @Override
    public void statistic(StatisticInfo info) {
        info.putInfo("uicode", "30000272");
    }

    /**
     * Pager adapter over the channel list in mModelList. Pages are looked up among the fragments
     * already attached to the child FragmentManager by container id before a new one is created.
     * getItemPosition() always returns POSITION_NONE, so each notifyDataSetChanged() makes the
     * pager re-resolve every page.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private FragmentManager mFm;
        private ArrayList<Channel> mModelList;

        public PagerAdapter(FragmentManager fm, GroupingFragmentInfo headerInfo) {
            super(fm);
            mFm = fm;
            update(headerInfo);
        }

        /**
         * Takes the channel list from the header info and notifies the pager. getCount() follows
         * this list, so an empty or null list gives zero pages.
         */
        public void update(GroupingFragmentInfo headerInfo) {
            mModelList = headerInfo.getChannelList();
            List<GroupSubFragment> fs = new ArrayList<>();
            if (mModelList != null && mModelList.size() > 0) {
                for (int i = 0; i < mModelList.size(); i++) {
                    Channel c = mModelList.get(i);
                    if (TextUtils.equals(c.getType(), "immersive_page") ||
                            TextUtils.equals(c.getType(), "immersive_discovery")) {
                    } else if (TextUtils.equals(c.getType(), "immersive_topic")) {
                    }
                    Bundle b = new Bundle();
                    b.putBoolean("show_in_grouping", true);
                }
            }
            // With POSITION_NONE returned for every item, this notify discards the current pages
            // and asks getItem() again for each position.
            notifyDataSetChanged();
        }

        /**
         * Used by merge() after new channels have already been inserted into mHeaderInfo's list.
         * Here it only notifies the pager so it re-reads the count and pages. The index argument
         * is not used by the shown body.
         */
        public void append(List<Channel> data, int index) {
            if (data != null && data.size() > 0) {
                List<GroupSubFragment> fs = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    Channel c = data.get(i);
                    if (TextUtils.equals(c.getType(), "immersive_page") ||
                            TextUtils.equals(c.getType(), "immersive_discovery")) {
                    } else if (TextUtils.equals(c.getType(), "immersive_topic")) {
                    }
                    Bundle b = new Bundle();
                    b.putBoolean("show_in_grouping", true);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * The page count is the size of the channel list, and 0 when that list is null.
         */
        @Override
        public int getCount() {
            return mModelList != null ? mModelList.size() : 0;
        }

        /**
         * Reuses the attached sub-fragment for the channel's container id when one exists, which
         * avoids building a duplicate page after each notify. Otherwise it maps the channel type
         * to a factory type (immersive_page gives 0, immersive_discovery gives 1, immersive_topic
         * gives 2, and any other type gives 0). It then builds the page with a show_in_grouping
         * flag and wires it to the host's top-bar listener.
         */
        @Override
        public Fragment getItem(int i) {
            Channel c = mModelList.get(i);
            if (mFm != null) {
                ArrayList<GroupSubFragment> fs = getSubFragments();
                for (int j = 0; j < fs.size(); j++) {
                    if (fs.get(j).getContainId().equals(c.getContainerid())) {
                        return (Fragment) fs.get(j);
                    }
                }
            }
            // The default of 0 means an unknown channel type is built the same way as an
            // immersive_page channel.
            int type = 0;
            if (TextUtils.equals(c.getType(), "immersive_page")) {
                type = 0;
            } else if (TextUtils.equals(c.getType(), "immersive_discovery")) {
                type = 1;
            } else if (TextUtils.equals(c.getType(), "immersive_topic")) {
                type = 2;
            }
            Bundle b = new Bundle();
            b.putBoolean("show_in_grouping", true);
            GroupSubFragment f = FragmentFactory.INSTANCE.newFragment(getContext(), type, c.getContainerid(), b);
            f.setGroupSubListener(mGroupSubListener);
            return (Fragment) f;
        }

        /**
         * Collects every GroupSubFragment currently held by the child FragmentManager, in that
         * manager's order, not pager order. The result is never null, but it may be empty.
         */
        public ArrayList<GroupSubFragment> getSubFragments() {
            List<Fragment> fs = mFm.getFragments();
            ArrayList<GroupSubFragment> result = new ArrayList<>();
            for (Fragment f : fs) {
                if (f instanceof GroupSubFragment) {
                    result.add((GroupSubFragment) f);
                }
            }
            return result;
        }

        /**
         * Shows or hides the title on every attached sub-fragment at once. The pager listener
         * hides the titles while the user drags and shows them again when scrolling goes idle.
         */
        public void showTitle(boolean show) {
            List<GroupSubFragment> fs = mAdapter.getSubFragments();
            if (fs != null) {
                for (GroupSubFragment f : fs
                ) {
                    f.showTitle(show);
                }
            }
        }

        /**
         * Always returning POSITION_NONE keeps stale pages from surviving a change to the channel
         * list, at the cost of rebuilding all pages on every notify.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the list the adapter reads its count and items from. Callers index it with the
         * pager's current position.
         */
        public ArrayList<Channel> getModelList() {
            return mModelList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Guards init() so it runs only on the first visible hint, even though setUserVisibleHint()
     * can be called many times.
     */
    private boolean firstVisible = false;

    /**
     * Inflates the layout, wires the pager, the indicator and the top-bar listener, then calls
     * update(). If processData() already ran before the views existed, this call is what builds
     * the pager.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.grouping_fragment_layout, null, false);
        if (mRefFragment == null) {
            mRefFragment = new WeakReference<GroupingFragment>(this);
        }
        mGroupSubListener = new GroupSubListenerImpl(mRefFragment);
        mErrorPage = (FrameLayout) contentView.findViewById(R.id.bg_container);
        topLayout = contentView.findViewById(R.id.top_layout);
        topBar = (LinearLayout) contentView.findViewById(R.id.top_bar);
        btnLayout = contentView.findViewById(R.id.btn_layout);
        centerTitle = contentView.findViewById(R.id.centerTitle);
        // 顶部布局下移状态栏高度
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(topLayout.getLayoutParams());
        // Pushes the top bar down by the status bar height, because the layout is drawn under the
        // status bar.
        p.topMargin = ImmersiveManager.getInstance().getStatusBarHeight(getContext());
        topLayout.setLayoutParams(p);
        mViewPager = (ViewPager) contentView.findViewById(R.id.body);
        // Tracks scrolling and page changes. While the pager is moving, the LOW_IO thread pool is
        // paused and resumed once it is idle again, so low-priority work does not compete with the
        // scroll. Titles are hidden only during a user drag.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean scrolling = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only an active drag counts as scrolling. Programmatic moves and the settling
                // phase do not hide the titles in onPageScrolled().
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } else {
                    scrolling = false;
                }
                // Any state other than idle pauses the pool, including settling after a drag. Only
                // the return to idle resumes it and restores the titles.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mAdapter.showTitle(true);
                    ConcurrentManager.getInsance().resumeThreadPool(AsyncUtils.Business.LOW_IO);
                } else {
                    ConcurrentManager.getInsance().pauseThreadPool(AsyncUtils.Business.LOW_IO);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (scrolling) {
                    mAdapter.showTitle(false);
                }
            }

            @Override
            public void onPageSelected(int i) {

                // Finds the attached sub-fragment for the newly selected channel. Super-topic and
                // recommend pages report their container id to the listener. For any matched page,
                // the channel's action-log code is recorded if one is present.
                List<GroupSubFragment> fragments = mAdapter.getSubFragments();
                if (mAdapter != null && fragments != null) {
                    final Channel c = mAdapter.getModelList().get(i);
                    if (c != null) {
                        for (GroupSubFragment fragment : fragments
                        ) {
                            if (c.getContainerid().equals(fragment.getContainId())) {
                                if (fragment instanceof GroupingSuperTopicFragment) {
                                    if (mGroupingSelectedListener != null) {
                                        mGroupingSelectedListener.onSelected(((GroupingSuperTopicFragment) fragment).getContainId());
                                    }
                                } else if (fragment instanceof RecommendFragment) {
                                    if (mGroupingSelectedListener != null) {
                                        mGroupingSelectedListener.onSelected(((RecommendFragment) fragment).getContainId());
                                    }
                                }
                                // The action log is read from mHeaderInfo at the same index as the
                                // adapter's list. This relies on both lists having the same order.
                                if (mHeaderInfo != null && mHeaderInfo.getChannelList() != null) {
                                    final Channel channel = mHeaderInfo.getChannelList().get(i);
                                    final ActionLogForGson actionLog = channel.getActionLog();
                                    if(actionLog != null){
                                        LogHelper.log(getContext(),actionLog.code);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
        mIndocator = (GroupingPagerIndicator) contentView.findViewById(R.id.indicator);
        // Binding the indicator to the pager keeps tab highlighting and page position in step.
        // update() later feeds it the tab items.
        mIndocator.bindViewPager(mViewPager);
        viewsInit = true;
        // Covers the case where the data arrived before the views. If the data is not ready yet,
        // this returns early, and processData() will call update() again.
        update();
        return contentView;
    }

    /**
     * Registers the page with the global statistics collector once the fragment is attached to a
     * context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        GlobalStatistic.Companion.registerFragment(context, this, this);
        LogUtils.d("devtag", "GroupingFragment onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("devtag", "GroupingFragment onCreate");
    }

    /**
     * Unregisters the broadcast receiver from the application context. The exception is swallowed
     * because the receiver was never registered if init() never ran, and unregistering an unknown
     * receiver throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Utils.getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Releases the falling-effect view tied to the activity whenever this page stops being visible
     * to the user.
     */
    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        EasterEggRainView.Companion.onRelease(getActivity());
    }

    /**
     * On each return to visibility, re-reports the current page to the listener (super-topic pages
     * only). Once the first load has succeeded, it reloads the channel list in the background. It
     * then forwards visibility to child fragments that are visible and not hidden.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (mGroupingSelectedListener != null) {
            if (mViewPager != null) {
                int pos = mViewPager.getCurrentItem();
                if (mAdapter != null) {
                    ArrayList<GroupSubFragment> subFragments = mAdapter.getSubFragments();
                    if (subFragments != null) {
                        Channel c = mAdapter.getModelList().get(pos);
                        if (c != null) {
                            for (GroupSubFragment fragment : subFragments
                            ) {
                                if (c.getContainerid().equals(fragment.getContainId())) {
                                    if (fragment instanceof GroupingSuperTopicFragment) {
                                        mGroupingSelectedListener.onSelected(((GroupingSuperTopicFragment) fragment).getContainId());
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // init stays false until a load succeeds. A failed first load is therefore not retried
        // here and is left to the error page's retry button.
        if (!init) return;
        // 每次可视请求本地
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                // 每次都请求本地和网络
                GroupingFragmentInfo local = request(true);
                // 如果自身有数据且需要合并，则合并
                if (mHeaderInfo != null && needMerge) {
                    // Merging keeps the current pages and adds only channels that are new.
                    // Replacing happens when nothing is loaded yet or after an edit-grouping
                    // broadcast has cleared needMerge.
                    merge(local);
                } else {
                    processData(local);
                }

            }
        });
        // 对可视消息进行传递到子pager
        FragmentManager fmanager = getChildFragmentManager();
        if (fmanager != null) {
            List<Fragment> fs = fmanager.getFragments();
            if (fs != null) {
                for (Fragment f : fs) {
                    if (f instanceof BaseFragment) {
                        // BaseFragment children get the framework's visibility dispatch. Other
                        // fragments get the plain visible hint again so they can react to the
                        // parent becoming visible.
                        if (!f.isHidden() && f.getUserVisibleHint()) {
                            ((BaseFragment) f).dispatchVisible(true, true);
                        }
                    } else {
                        if (!f.isHidden() && f.getUserVisibleHint()) {
                            f.setUserVisibleHint(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the host listener and immediately gives it refreshListener, so the host can trigger
     * the current page's refresh and selection report through it.
     */
    public void setGroupingItemSelectedListener(@NonNull OnGroupingOperationListener listener) {
        mGroupingSelectedListener = listener;
        mGroupingSelectedListener.setRefreshListener(refreshListener);
    }

    /**
     * The first visible hint starts loading through init(). Every hint toggles page-time logging
     * and re-registers the page for statistics.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            if (!firstVisible) {
                firstVisible = true;
                init();
            }
            LogHelper.onFragmentPageStart(getContext());
            GlobalStatistic.Companion.registerFragment(getContext(), this, this);
        } else {
            LogHelper.onFragmentPageEnd(getContext());
        }
    }

    /**
     * Runs on mHandler. Channels from the freshly loaded info whose container ids are not already
     * present are inserted, without duplicates, before the position of the last current channel
     * flagged insert_intercept == 1, or at the end if none is flagged. For example, current [A,
     * B*, C] merged with new [A, D, E, D] gives [A, D, E, B*, C]. Existing channels are neither
     * removed nor updated.
     */
    private void merge(final GroupingFragmentInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null result means the reload failed. The current list is kept as it is, and no
                // error page is shown.
                if (info == null) return;
                if (mHeaderInfo == null) {
                    processData(info);
                    return;
                }
                // The map starts with the current container ids and grows as new channels are
                // added. That is how a duplicate id inside the new list, such as the second D in
                // the example, is added only once.
                Map<String, Channel> map = new HashMap<>();
                int pos = -1;
                for (Channel c : mHeaderInfo.getChannelList()
                ) {
                    map.put(c.getContainerid(), c);
                    // The loop keeps overwriting pos, so when several channels carry the flag, the
                    // last one wins.
                    if (c.getInsert_intercept() == 1) {
                        pos = mHeaderInfo.getChannelList().indexOf(c);
                    }
                }
                List<Channel> append = new ArrayList<>();
                for (Channel c : info.getChannelList()) {
                    final String key = c.getContainerid();
                    if (map.get(key) == null) {
                        append.add(c);
                        map.put(key, c);
                    }
                }
                if (pos == -1) {
                    pos = mHeaderInfo.getChannelList().size();
                }
                // Inserting at pos moves the flagged channel and everything after it to the right,
                // so new channels always land ahead of it.
                mHeaderInfo.getChannelList().addAll(pos, append);
                List<GroupingPagerIndicator.IndicatorItem> appendItems = new ArrayList<>();
                for (Channel c : append
                ) {
                    appendItems.add(new GroupingPagerIndicator.IndicatorItem(c.getName(),
                            false, c.pic, null, 2));
                }
                // Indicator items are inserted at the same index as the channels, so tab i keeps
                // pointing at channel i.
                datas.addAll(pos, appendItems);
                // 无新增
                if (CollectionUtil.isEmpty(append)) return;
                // 有新增，刷新指示器与页面
                centerTitle.setVisibility(View.INVISIBLE);
                // Any successful merge that adds channels switches to tab mode, even when the list
                // had a single channel and was showing a centered title.
                mIndocator.setVisibility(View.VISIBLE);
                mIndocator.updateData(datas);
                // This only notifies the pager. The new channels are already in mHeaderInfo's
                // list, and the adapter rebuilds its pages from its own model list.
                mAdapter.append(append, pos);
            }
        });
    }

    /**
     * Posts a full replacement to mHandler. A null result shows the error page and leaves the
     * current data and the init flag untouched. Otherwise it stores the info, builds one indicator
     * item per channel, marks data as pending, and calls update(). If the views do not exist yet,
     * onCreateView() applies the data later.
     */
    private void processData(final GroupingFragmentInfo headInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reset before the null check, so even a failed load re-enables merging for the
                // next visible pass.
                needMerge = true;
                if (headInfo == null) {
                    showErrorPage();
                } else {
                    mHeaderInfo = headInfo;
                    datas = new ArrayList<>();
                    // An empty or null channel list still leaves datas as an empty, non-null list.
                    // update() then builds an indicator with no tabs instead of showing the error
                    // page.
                    if (headInfo.getChannelList() != null && headInfo.getChannelList().size() > 0) {
                        for (int i = 0; i < headInfo.getChannelList().size(); i++) {
                            datas.add(new GroupingPagerIndicator.IndicatorItem(headInfo.getChannelList().get(i).getName(),
                                    false, headInfo.getChannelList().get(i).pic, null, 2));
                        }
                    }
                    // The flag is set before update() so that update() can go ahead. init is set
                    // afterwards, which lets onUserVisible() start reloading from now on.
                    dataReady = true;
                    update();
                    init = true;
                }
            }
        });
    }

    /**
     * Posts to mHandler. It does nothing when the views have not been created, since mErrorPage is
     * still null then. Otherwise it shows the error container and fills the lazily created guide
     * view with a failure message and a retry button.
     */
    private void showErrorPage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mErrorPage != null) {
                    mErrorPage.setVisibility(View.VISIBLE);
                    EmptyGuideCommonView errView = getErrorPage();
                    final EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(true, true, true);
                    builder.setTitle("请求失败，请重试")
                            .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                            .setButtonTitle(getString(R.string.contacts_upload_failed_reload))
                            .setButtonIconResid(R.drawable.icon_refresh)
                            .buttonClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry runs request(false) off the main thread. This is a
                                    // network-only load with no cache fallback, so a second
                                    // failure gives null and shows this page again.
                                    ConcurrentManager.getInsance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The result goes through processData(). A success
                                            // replaces the channel list and rebuilds the pager
                                            // through update(), which also hides the error
                                            // container.
                                            processData(request(false));
                                        }
                                    });
                                }
                            });
                    errView.setVisibility(View.VISIBLE);
                    errView.update(builder);
                }
            }
        });
    }
}
