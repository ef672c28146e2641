/*
 * Shows a card list page inside a host activity. onCreate reads its settings from the arguments
 * bundle, onCreateView takes the list and pull-down views from the layout, and onViewCreated wires
 * the pull-down callbacks and calls initPresenter to pair a ProfileFragmentView with a
 * SupportFragmentPagePresenter. The first load runs when the fragment becomes visible, and
 * initFragment can later rebuild the presenter for another container id. A local "action_comment"
 * broadcast that carries a card id scrolls the list to that card. onDestroyView releases the
 * presenter and unregisters the bus observer and the broadcast receiver.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.interfaces.BaseBusEventObserver;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.card.supertopic.view.PagePullDownView;
import com.sina.wbsupergroup.card.supertopic.view.ProfileFragmentView;
import com.sina.wbsupergroup.card.supertopic.view.ProfileListView;
import com.sina.wbsupergroup.card.supertopic.view.ProfilePullDownView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.BaseFragment;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.view.EasterEggRainView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImmersiveCardListFragment extends BaseFragment implements Profileable, BaseBusEventObserver {

    /**
     * Set by a cast in onCreate, so the host activity must be an AbstractActivity. It is the
     * context for both presenters and for the local broadcast manager.
     */
    private AbstractActivity mActivity;
    private ProfileListView mListView;
    private ProfileFragmentContract.View mView;
    private ProfilePullDownView mPullDownView;
    private Channel mTabItem;
    private JsonUserInfo mUserInfo;
    private ProfileFragmentContract.Presenter mPresenter;
    /**
     * Created with the fragment and handed out by getProfileFragmentDelegate. It is bound to the
     * list and pull-down views in every onViewCreated.
     */
    private ProfileFragmentDelegate mProfileDelegate = new ProfileFragmentDelegate();
    /**
     * Read only by initPresenter, so data from setInitData reaches the presenter only if it
     * arrives before onViewCreated.
     */
    private CardList initData;
    /**
     * Null when no receiver is registered. onDestroyView clears it, so the next initPresenter
     * registers a new receiver for the new view.
     */
    private BroadcastReceiver commentReceiver;
    /**
     * Set to null after unregistering in onDestroyView, so onViewCreated can register a fresh
     * observer when the view is rebuilt.
     */
    private EventObserver mEventObserver;

    /**
     * Reset in every onCreateView and set once start() has run, so each created view starts its
     * presenter at most once.
     */
    private boolean isInit = false;

    /**
     * 可用下拉刷新
     */
    private boolean enablePullRefresh = true;

    /**
     * 是否支持超话FragmentPages
     */
    private boolean supportFragment = false;

    /**
     * Both ids come from the arguments in onCreate and are passed to every presenter this fragment
     * builds.
     */
    private String mTopicId;

    private String mSinceId;


    /**
     * 是否使用缓存
     */
    private boolean isCache = false;


    /**
     * Needs mListView and mPullDownView from onCreateView and mActivity from onCreate, which is
     * why it is only called from onViewCreated.
     */
    private void initPresenter() {

        mView = new ProfileFragmentView(mActivity, mProfileDelegate, mListView, mPullDownView);
        // The receiver keeps only this weak reference, so a pending broadcast does not keep a
        // destroyed view in memory.
        mRefView = new WeakReference<>(mView);

        mPresenter =
                new SupportFragmentPagePresenter(mActivity, mTabItem, mView, supportFragment, mTopicId, mSinceId);
        mView.setPresenter(mPresenter);
        // If the arguments had no pull-refresh flag, enablePullRefresh is false and refresh is
        // disabled here.
        mPresenter.disableRefresh(!enablePullRefresh);
        // Without initial data the presenter starts empty and loads when start() runs on first
        // visibility.
        if (initData != null) {
            mPresenter.setInitData(initData, isCache);
        }
        // The null check stops a second registration while a receiver is already registered.
        if (commentReceiver == null) {
            commentReceiver = new CommentReceiver(mRefView);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_comment");
            // 使用本地广播管理者注册广播
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(commentReceiver, filter);
        }
    }

    private WeakReference<ProfileFragmentContract.View> mRefView;

    /**
     * Static, so it holds no reference to the fragment, only the weak view reference.
     */
    private static class CommentReceiver extends BaseBroadcastReceiver {
        private WeakReference<ProfileFragmentContract.View> mRefView;

        public CommentReceiver(WeakReference<ProfileFragmentContract.View> viewWeakReference) {
            mRefView = viewWeakReference;
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {
            String action = intent.getAction();
            // Acts only on "action_comment" intents whose id extra is non-empty. A missing or
            // empty id, or a cleared view, changes nothing.
            if (!TextUtils.isEmpty(action) && action.equals("action_comment")) {
                String id = intent.getStringExtra("action_comment_id_key");
                if (!TextUtils.isEmpty(id)) {
                    if (mRefView != null) {
                        ProfileFragmentContract.View view = mRefView.get();

                        if (view != null) {
                            int position = view.getPositionById(id);

                            // -1 means no card has that id, so the list is not scrolled.
                            if (position != -1) {
                                view.scrollToPosition(position);
                            }
                        }
                    }

                }
            }
            // The superclass result is returned in every case, whether or not the list scrolled.
            return super.onSyncReceive(context, intent);
        }
    }

    /**
     * The bundle must not be null, because onCreate reads it with getBoolean and getString.
     * Missing keys read as false or null.
     */
    public static ImmersiveCardListFragment newInstance(Bundle arguments) {
        ImmersiveCardListFragment cardListFragment = new ImmersiveCardListFragment();
        cardListFragment.setArguments(arguments);
        return cardListFragment;
    }

    @Override
    public CardListInfo getCurrentCardListInfo() {
        // Returns null until onViewCreated has built a presenter.
        if (mPresenter == null) {
            return null;
        } else {
            return mPresenter.getCurrentCardListInfo();
        }
    }

    @Override
    public String getCurrentContainerId() {
        if (mPresenter == null) {
            return null;
        } else {
            return mPresenter.getCurrentContainerId();
        }
    }

    /**
     * 从新初始化页面
     *
     * @param containerId 页面id
     */
    public void initFragment(String containerId) {
        // When the arguments had no tab item, an empty Channel is created. The container id is set
        // even if the method then returns early.
        if (mTabItem == null) {
            mTabItem = new Channel();
        }
        mTabItem.setContainerid(containerId);
        // An existing view is cleared and shown as refreshing. Otherwise a view is built only when
        // the activity, delegate, list and pull-down view all exist, so calling this before
        // onCreateView has no effect beyond the container id.
        if (mView != null) {
            mView.clearData();
            mView.notifyBeginRefresh();
        } else {
            if (null == mActivity) {
                return;
            }
            if (null == mProfileDelegate) {
                return;
            }
            if (null == mListView) {
                return;
            }
            if (null == mPullDownView) {
                return;
            }
            mView = new ProfileFragmentView(mActivity, mProfileDelegate, mListView, mPullDownView);
        }

        // The old presenter is released before it is replaced, so it stops its work before the new
        // one takes over the view.
        if (mPresenter != null) {
            mPresenter.release();
        }
        mPresenter =
                new SupportFragmentPagePresenter(mActivity, mTabItem, mView, supportFragment, mTopicId, mSinceId) {
                    @Override
                    protected void appendParams(RequestParam.Builder builder) {
                        super.appendParams(builder);
                    }
                };
        mView.setPresenter(mPresenter);
        mPresenter.disableRefresh(!enablePullRefresh);
        // Scrolls to the top before the forced refresh, so the new container's cards appear from
        // the start of the list. Initial data from setInitData is not given to this presenter.
        mListView.scrollToInnerTop();
        mPresenter.refresh(true);
    }


    @Override
    public void reInit(String containerId, String sinceId) {

    }

    @Override
    public void refreshCurrent() {

    }

    @Override
    public void refreshCurrent(String source) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not an AbstractActivity.
        mActivity = (AbstractActivity) getActivity();
        Bundle args = getArguments();
        // A bundle that lacks these keys yields a null tab item, a pull-refresh flag of false
        // (overriding the field's default of true), and a supportFragment flag of false.
        mTabItem = ImmersiveFragmentArgsBuilder.getTabItem(args);
        mUserInfo = PageArgsBuilder.getUserInfo(args);
        enablePullRefresh = ImmersiveFragmentArgsBuilder.getEnablePullRefresh(args);
        supportFragment = ImmersiveFragmentArgsBuilder.getSupportFragmentPages(args);
        mTopicId = PageArgsBuilder.getTopicId(args);
        mSinceId = ImmersiveFragmentArgsBuilder.getSupportFragmentSinceId(args);
        // The guard avoids a second registration. On the first view onViewCreated finds the
        // observer already registered.
        if (mEventObserver == null) {
            mEventObserver = new EventObserver(this);
            BusSaferUtil.safeRegister(mEventObserver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d("zsc", "onCreateView");
        // Reset so a rebuilt view starts loading again the next time it becomes visible.
        isInit = false;
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        mListView = view.findViewById(R.id.content);
        mPullDownView = view.findViewById(R.id.pulldown_view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is released but not set to null, so getters still delegate to it until the
        // next initPresenter replaces it.
        super.onDestroyView();
        if (null != mPresenter) {
            mPresenter.release();
        }

        if (null != mEventObserver) {
            BusSaferUtil.safeUnRegister(mEventObserver);
            mEventObserver = null;
        }

        // Uses the same mActivity that registration used.
        if (commentReceiver != null) {
            // 记得解除广播
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("zsc", "onViewCreated");
        // Only registers when onDestroyView has cleared the observer, which happens when the view
        // is recreated.
        if (mEventObserver == null) {
            mEventObserver = new EventObserver(this);
            BusSaferUtil.safeRegister(mEventObserver);
        }
        // Binds the delegate to this view's list and pull-down before the listeners below forward
        // events to it.
        mProfileDelegate.registerListview(mListView, mPullDownView);
        // Each callback forwards the pull-down view's old height, degree, pulling state and
        // updating state to the delegate, one for pulling and one for updating.
        mPullDownView.setPullDownListener(new PagePullDownView.LoadingState() {
            @Override
            public void pull() {
                mProfileDelegate
                        .notifyPullLoading(getOldHeight(), getDegree(), isPulling(), isUpdating());
            }

            @Override
            public void update() {
                mProfileDelegate
                        .notifyUpdateLoading(getOldHeight(), getDegree(), isPulling(), isUpdating());
            }
        });
        // Runs after the listeners are set, so the presenter sees a fully wired view.
        initPresenter();
        this.setUserVisibleHint(this.getUserVisibleHint());
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // The instanceof check also covers a null mView.
        if (mView != null && mView instanceof ProfileFragmentView) {
            ((ProfileFragmentView) mView).setFragmentVisible(isVisibleToUser);
        }
        // Loads only on the first visible moment of this view, and only if the presenter has no
        // data yet. Later visibility changes do not restart it.
        if (isVisibleToUser && mPresenter != null && !mPresenter.hasData() && !isInit) {
            start();
            isInit = true;
        }
        // When the page is hidden, EasterEggRainView.Companion.onRelease is called for the host
        // activity.
        if (!isVisibleToUser) {
            EasterEggRainView.Companion.onRelease(getActivity());
        }

    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            // Passes false, whereas initFragment calls refresh(true) after switching the
            // container.
            mPresenter.refresh(false);
        }
    }

    @Override
    public void replaceCard(List<PageCardInfo> cards) {
        // Before onViewCreated there is no presenter and the cards are dropped.
        if (null != mPresenter) {
            mPresenter.replaceCard(cards);
        }
    }

    @Override
    public void scrollToTop(String source) {
        // The source argument is ignored. The scroll only happens once the list view exists.
        if (mListView != null) {
            mListView.scrollToInnerTop();
        }
    }

    @Override
    public void setInitData(CardList initData, boolean isCache) {
        // Only stores the values. If the view already exists, they are not applied until a new
        // view runs initPresenter.
        this.initData = initData;
        this.isCache = isCache;
    }

    private void start() {
        // Assumes mPresenter is set. The only caller, onVisibleChanged, checks this first.
        mPresenter.start();
    }

    @Override
    public ProfileFragmentDelegate getProfileFragmentDelegate() {
        return mProfileDelegate;
    }

    @Override
    public void handleSuperPageEvent(SuperPageEvent event) {

    }

    @Override
    public void onButtonEvent(BroadcastActionEvent event) {

    }

    @Override
    public void notifyItem(Object event) {
        // No item of this page is updated by these events.
    }

    /**
     * Behaves like ProfileFragmentPresenter, but when support is true it adds
     * is_fragment_page=true as a GET parameter to each request built through appendParams.
     */
    private static class SupportFragmentPagePresenter extends ProfileFragmentPresenter {

        private boolean support;

        public SupportFragmentPagePresenter(
                WeiboContext weiboContext, Channel pageInfo, ProfileFragmentContract.View view,
                boolean fragmentPages) {
            super(weiboContext, pageInfo, view);
            support = fragmentPages;
        }

        /**
         * This is the form both presenter constructions in this class use, passing the topic and
         * since ids read from the arguments.
         */
        public SupportFragmentPagePresenter(
                WeiboContext weiboContext, Channel pageInfo, ProfileFragmentContract.View view,
                boolean fragmentPages, String topicId, String sinceId) {
            super(weiboContext, pageInfo, view, topicId, sinceId);
            support = fragmentPages;
        }

        @Override
        protected void appendParams(RequestParam.Builder builder) {
            super.appendParams(builder);
            if (support) {
                builder.addGetParam("is_fragment_page", Boolean.TRUE);
            }

        }
    }

}
