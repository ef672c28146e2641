/*
 * Hosts a two-column vertical staggered card list under a pull-down header, and wires a view
 * wrapper, a presenter and a shared delegate together. onCreate reads the channel, user info and
 * the two flags from the arguments; onCreateView inflates the layout once and keeps it.
 * onViewCreated registers the list with the delegate and then calls initPresenter, which needs the
 * list and pull-down view found earlier. Init data stored through setInitData before then is
 * handed to the presenter at that point. A local comment receiver and an event-bus observer are
 * registered during setup and removed in onDestroyView, where the presenter is also released.
 */
package com.sina.wbsupergroup.vrccard.immersive;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sina.wbsupergroup.card.interfaces.BaseBusEventObserver;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.EventObserver;
import com.sina.wbsupergroup.card.supertopic.ImmersiveFragmentArgsBuilder;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentContract;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentDelegate;
import com.sina.wbsupergroup.card.supertopic.ProfileFragmentPresenter;
import com.sina.wbsupergroup.card.supertopic.Profileable;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.card.supertopic.view.PagePullDownView;
import com.sina.wbsupergroup.card.supertopic.view.ProfilePullDownView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.BaseFragment;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.wbsupergroup.vrccard.immersive.baseview.InnerWrapRecyclerView;
import com.sina.wbsupergroup.vrccard.immersive.vrcview.StargedProfileWrapView;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.network.impl.RequestParam;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class StargedImmersiveCardListFragment extends BaseFragment implements Profileable, BaseBusEventObserver {
        private View rootView;
        private InnerWrapRecyclerView mListView;
        private ProfilePullDownView mPullDownView;
        private JsonUserInfo mUserInfo;

        private CardList initData;
        private boolean isCache;

        private ProfileFragmentContract.Presenter mPresenter;
        private ProfileFragmentContract.View mView;
        /**
         * Weak reference to mView, handed to the comment receiver so the receiver itself does not
         * keep the view reachable.
         */
        private WeakReference<ProfileFragmentContract.View> mRefView;

        /**
         * Created with the fragment, shared with the view wrapper, registered with the list in
         * onViewCreated and returned by getProfileFragmentDelegate.
         */
        private ProfileFragmentDelegate mProfileDelegate = new ProfileFragmentDelegate();
        private AbstractActivity mActivity;
        private EventObserver mEventObserver;

        private Channel mTabItem;
        private boolean enablePullRefresh = true;
        /**
         * When true, the presenter adds is_fragment_page=true to its GET parameters.
         */
        private boolean supportFragment = false;
        private BroadcastReceiver commentReceiver;

        /**
         * Must run after onCreate has read mTabItem and the flags, and after onCreateView has
         * found mListView and mPullDownView, because all of them are passed into the view and
         * presenter here.
         */
        private void initPresenter() {
            mListView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            mView = new StargedProfileWrapView(mActivity, mProfileDelegate, mListView, mPullDownView);
            mRefView = new WeakReference<ProfileFragmentContract.View>(mView);
            mPresenter = new SupportFragmentPagePresenter(mActivity, mTabItem, mView, supportFragment);
            mView.setPresenter(mPresenter);
            // The flag is inverted: enablePullRefresh true gives disableRefresh(false).
            mPresenter.disableRefresh(!enablePullRefresh);
            // Only data stored by setInitData before this point is used; without it the presenter
            // loads when start is called.
            if(initData != null) {
                mPresenter.setInitData(initData, isCache);
            }
            // The guard keeps one registration per view; onDestroyView unregisters and clears the
            // field, so a recreated view registers again.
            if(commentReceiver == null) {
                commentReceiver = new CommentReceiver(mRefView);
                IntentFilter filter = new IntentFilter();
                filter.addAction("action_comment");
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(commentReceiver, filter);
            }
        }


        /**
         * On an "action_comment" broadcast with a non-empty "action_comment_id_key" extra, asks
         * the view for that item's position and scrolls to it. A position of -1 means the item is
         * not in the list and nothing happens, as when the view has already been collected.
         */
        private static class CommentReceiver extends BaseBroadcastReceiver {
            private WeakReference<ProfileFragmentContract.View> mRefView;
            public CommentReceiver(WeakReference<ProfileFragmentContract.View> view) {
                mRefView = view;
            }

            @Override
            public boolean onSyncReceive(WeiboContext weiboContext, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("action_comment")) {
                        String mblogId = intent.getStringExtra("action_comment_id_key");

                        if(!TextUtils.isEmpty(mblogId) && mRefView != null) {
                            ProfileFragmentContract.View view = mRefView.get();
                            if(view != null) {
                                int position = view.getPositionById(mblogId);
                                if(position != -1) {
                                    view.scrollToPosition(position);
                                }
                            }
                        }
                    }
                }
                // The superclass result is returned whether or not a scroll happened.
                return super.onSyncReceive(weiboContext, intent);
            }
        }
        public static StargedImmersiveCardListFragment newInstance(Bundle args) {
            StargedImmersiveCardListFragment fragment = new StargedImmersiveCardListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CardListInfo getCurrentCardListInfo() {
            // mPresenter is null until initPresenter or initFragment has run, so callers get null
            // before the view is set up.
            if (mPresenter == null) {
                return null;
            }
            return mPresenter.getCurrentCardListInfo();
        }

        @Override
        public String getCurrentContainerId() {
            if(mPresenter == null) {
                return null;
            }
            return mPresenter.getCurrentContainerId();
        }



        /**
         * Points the page at another container id: creates a Channel if none exists, clears the
         * view and shows refreshing, releases the old presenter and builds a new one that
         * refreshes at once. Expects mView to be set, since setPresenter is called on it directly.
         */
        public void initFragment(String containerId) {
            if (mTabItem == null) {
                mTabItem = new Channel();
            }
            mTabItem.setContainerid(containerId);
            if (mView != null) {
                mView.clearData();
                mView.notifyBeginRefresh();
            }

            if (mPresenter != null) {
                mPresenter.release();
            }
            // The new presenter keeps the supportFragment flag, so the is_fragment_page parameter
            // still applies after the switch.
            mPresenter = new SupportFragmentPagePresenter(mActivity, mTabItem, mView, supportFragment) {
                @Override
                protected void appendParams(RequestParam.Builder builder) {
                    super.appendParams(builder);
                }
            };
            mView.setPresenter(mPresenter);
            mPresenter.disableRefresh(!enablePullRefresh);
            ((SupportFragmentPagePresenter) mPresenter).refresh(true);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The activity is used as the WeiboContext for the presenter and as the Context for
            // LocalBroadcastManager.
            mActivity = (AbstractActivity) getActivity();
            Bundle args = getArguments();

            mTabItem = ImmersiveFragmentArgsBuilder.getTabItem(args);
            mUserInfo = PageArgsBuilder.getUserInfo(args);
            enablePullRefresh = ImmersiveFragmentArgsBuilder.getEnablePullRefresh(args);
            supportFragment = ImmersiveFragmentArgsBuilder.getSupportFragmentPages(args);

            // onViewCreated repeats this registration when the field is null; onDestroyView nulls
            // it, so a recreated view re-registers.
            if(mEventObserver == null) {
                mEventObserver = new EventObserver(this);
                BusSaferUtil.safeRegister(mEventObserver);
            }

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated only on the first call; later calls return the same root with the same list
            // and pull-down references.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.vr_starged_profile_fragment, container, false);
                mListView = rootView.findViewById(R.id.content);
                mPullDownView = rootView.findViewById(R.id.pulldown_view);
            }
            return rootView;

        }

        @Override
        public void onDestroyView() {
            // Releases the presenter and unregisters both listeners. mPresenter is not nulled, so
            // the getters still delegate to the released presenter.
            super.onDestroyView();

            if (mPresenter != null) {
                mPresenter.release();
            }

            if(mEventObserver != null) {
                BusSaferUtil.safeUnRegister(mEventObserver);
                mEventObserver = null;
            }
            
            if(commentReceiver != null) {
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(commentReceiver);
                commentReceiver = null;
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (mEventObserver == null) {
                mEventObserver = new EventObserver(this);
                BusSaferUtil.safeRegister(mEventObserver);
            }
            mProfileDelegate.registerListview(mListView, mPullDownView);
            // Forwards each pull and update callback, with the pull-down view's height, degree and
            // state, to the delegate.
            mPullDownView.setPullDownListener(new PagePullDownView.LoadingState() {
                @Override
                public void pull() {
                    mProfileDelegate.notifyPullLoading(getOldHeight(), getDegree(), isPulling(), isUpdating());
                }

                @Override
                public void update() {
                    mProfileDelegate.notifyUpdateLoading(getOldHeight(), getDegree(), isPulling(), isUpdating());
                }
            });

            initPresenter();


            // Re-applies the current hint now that mPresenter exists, so a visible page with no
            // data starts loading; earlier calls found a null presenter and did nothing.
            setUserVisibleHint(getUserVisibleHint());

        }

        @Override
        public void onVisibleChanged(boolean isPageVisible) {
            super.onVisibleChanged(isPageVisible);
            // Forwards page visibility to the wrapper once mView exists.
            if(mView != null && mView instanceof StargedProfileWrapView) {
                ((StargedProfileWrapView)mView).setFragmentVisible(isPageVisible);
            }
        }

        @Override
        public void refresh() {
            if (mPresenter != null) {
                mPresenter.refresh(false);
            }
        }

        @Override
        public void replaceCard(List<PageCardInfo> cardList) {
            if (mPresenter != null) {
                mPresenter.replaceCard(cardList);
            }
        }

        @Override
        public void refreshCurrent(String containerId) {
            // do nothing here
        }

        @Override
        public void refreshCurrent() {
            // do nothing here
        }

        @Override
        public void scrollToTop(String containerId) {
            if (mListView != null) {
                mListView.smoothScrollToPosition(0);
            }
        }

        @Override
        public void setInitData(CardList cardList, boolean isCache) {
            initData = cardList;
            this.isCache = isCache;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Starts loading only when visible, set up and still empty, so showing the page again
            // after it has data does not reload it.
            if (isVisibleToUser && mPresenter != null && !mPresenter.hasData()) {
                start();
            }
        }
        
        private void start() {
            mPresenter.start();
        }

        @Override
        public ProfileFragmentDelegate getProfileFragmentDelegate() {
            return mProfileDelegate;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void reInit(String source4Back, String type) {
            // do nothing here.
        }

        @Override
        public void handleSuperPageEvent(SuperPageEvent event) {

        }

        @Override
        public void onButtonEvent(BroadcastActionEvent event) {
            // do nothing here
        }

        @Override
        public void notifyItem(Object data) {
            // No item of this page is updated by these events.
        }

        /**
         * Presenter that adds is_fragment_page=true to the request when constructed with support
         * true, and otherwise behaves as its parent.
         */
        private static class SupportFragmentPagePresenter extends ProfileFragmentPresenter {
            private boolean support;

            public SupportFragmentPagePresenter(WeiboContext context, Channel tabItem, ProfileFragmentContract.View view, boolean support) {
                super(context, tabItem, view);
                this.support = support;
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
