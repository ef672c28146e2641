/*
 * Hosts a card list page. onCreate reads the page arguments and builds an MVP creator by name,
 * onCreateView inflates the layout, and initPresenter picks a ListView- or WrapRecyclerView-based
 * view from the content view's class and connects it to a presenter. The presenter outlives the
 * view: it is created once with a GroupCardListModel and afterwards only rebound with setView,
 * while onDestroyView drops the view references and calls releaseView. Loading starts on first
 * visibility only when the presenter has no data, and a local broadcast receiver registered per
 * view scrolls the list to a commented item.
 */
package com.sina.wbsupergroup.page.cardlist;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.view.ComposerButton;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.page.cardlist.factory.CardListMVPCreatorFactory;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.wbsupergroup.sdk.recyclerview.WrapRecyclerView;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DefaultCardListFragment extends PageBaseFragment {

    private View mRoot;
    protected CardListContract.View mView;
    protected CardListContract.Presenter mPresenter;
    private String mContainerId;
    private CardListContract.MVPCreator mMVPCreator;
    private boolean isForbidPullDownView;
    private String mApiPath;
    private String searchContent;
    private String nick;
    private boolean mNeedLocation;
    private String mExtParam;
    private CardList mInitCardList;
    private CardList localCards;
    private String topicId;

    public DefaultCardListFragment() {
    }

    public static DefaultCardListFragment newInstance(Bundle arguments) {
        DefaultCardListFragment fragment = new DefaultCardListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        initPageData();
    }

    /**
     * Skips start() when the presenter already reports data, so data it holds is not requested
     * again.
     */
    protected void initPageData() {
        if (!mPresenter.hasData()) {
            mPresenter.start();
        }
    }

    @Override
    protected void initPresenter() {

        // The layout's content view decides the flavour: a ListView goes to createView with the
        // forbid-pull-down flag, while a WrapRecyclerView first gets a VirtualLayoutManager and
        // goes to createRecyclerView, which takes no such flag.
        View contentView = mRoot.findViewById(R.id.content);
        if (contentView instanceof ListView) {
            ListView listView = (ListView) contentView;
            PullDownView pullDownView = (PullDownView) mRoot.findViewById(R.id.pulldown_view);
            mView = createView(listView, pullDownView, isForbidPullDownView);
        } else if (contentView instanceof WrapRecyclerView) {
            PullDownView pullDownView = (PullDownView) mRoot.findViewById(R.id.pulldown_view);
            WrapRecyclerView recyclerView = (WrapRecyclerView) contentView;
            recyclerView.setLayoutManager(new VirtualLayoutManager(getContext()));
            mView = createRecyclerView(recyclerView, pullDownView);
        }

        ComposerButton button = (ComposerButton) mRoot.findViewById(R.id.btn_composer);
        mView.setPostButton(button);

        // The presenter is built only once; on a recreated view the existing presenter keeps its
        // model and listeners and just receives the new view.
        if (mPresenter == null) {
            GroupCardListInfo listInfo = new GroupCardListInfo(
                    mContainerId,
                    mGroupInfo,
                    mGroupItems,
                    mApiPath, searchContent, nick, mExtParam);
            GroupCardListModel model = createModel(listInfo);
            // The topic id is applied to the model's group info after construction rather than
            // through GroupCardListInfo.
            model.getGroupInfo().setTopic_id(topicId);
            mPresenter = createPresenter(model, mView);
            mPresenter.setInitListener(mPresenterInitListener);
            mPresenter.setOutputResultListener(outputResultListener);
        } else {
            mPresenter.setView(mView);
        }

        // These settings and init() run on every view creation, for new and reused presenters
        // alike.
        mPresenter.setNeedLocation(mNeedLocation);
        mPresenter.setLocalCards(localCards);
        mPresenter.init();


        // Initial data from the arguments is handed over once and then dropped, so a later view
        // recreation does not reapply it.
        if (mInitCardList != null) {
            mPresenter.setCardList(mInitCardList);
            mInitCardList = null;
        }

        // Registered with the application context's LocalBroadcastManager only when no receiver
        // exists. onDestroyView unregisters it and nulls the field, so the next view registers a
        // fresh receiver holding the new view.
        if (commentReceiver == null) {
            commentReceiver = new CommentReceiver(mView);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_comment");
            LocalBroadcastManager.getInstance(Utils.getContext()).registerReceiver(commentReceiver, filter);
        }
    }

    protected View createRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.pager_cardlist_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All page arguments are read here, before any view exists, and initPresenter consumes
        // them later.
        Bundle bundle = getArguments();
        mContainerId = PageArgsBuilder.getContainerId(bundle);
        mApiPath = PageArgsBuilder.getApiPath(bundle);
        searchContent = PageArgsBuilder.getParams(bundle);
        nick = PageArgsBuilder.getParams2(bundle);
        isForbidPullDownView = PageArgsBuilder.forbidPullDownView(bundle);
        mNeedLocation = PageArgsBuilder.needLocation(bundle);
        mExtParam = PageArgsBuilder.getExtParam(bundle);
        topicId = PageArgsBuilder.getTopicId(bundle);
        // Initial and local data are kept only when they are CardList instances; any other
        // serializable value is ignored.
        Serializable data = PageArgsBuilder.getInitData(bundle);
        if (data instanceof CardList) {
            mInitCardList = (CardList) data;
        }

        Serializable localData = PageArgsBuilder.getLocalCards(bundle);
        if (localData instanceof CardList) {
            localCards = (CardList) localData;
        }
        // The initial data is cleared from the arguments after being copied, so the bundle no
        // longer carries it.
        PageArgsBuilder.clearInitData(bundle);

        mGroupInfo = PageArgsBuilder.getGroupInfo(bundle);
        mGroupItems = PageArgsBuilder.getGroupItems(bundle);

        String factoryName = PageArgsBuilder.getMvpName(bundle);
        // The creator is chosen by the mvp name in the arguments and bound to the Weibo context
        // before the create hooks use it.
        mMVPCreator = CardListMVPCreatorFactory.create(factoryName, bundle);
        mMVPCreator.bindContext(getWeiboContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = createRootView(inflater, container);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view and root are nulled, but the presenter itself is kept for the next view, and
        // releaseView is called on it.
        mView = null;
        mRoot = null;
        mPresenter.releaseView();

        if (commentReceiver != null) {
            LocalBroadcastManager.getInstance(Utils.getContext()).unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }
    }

    @Override
    public PageStreamContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Protected factory hooks: createModel builds a GroupCardListModel directly, while the other
     * three forward to mMVPCreator.
     */
    protected GroupCardListModel createModel(GroupCardListInfo listInfo) {
        return new GroupCardListModel(listInfo);
    }

    protected CardListContract.Presenter createPresenter(GroupCardListModel model, CardListContract.View view) {
        return mMVPCreator.createPresenter(getContext(), model, view);
    }

    protected CardListContract.View createView(ListView listView, PullDownView pullDownView, boolean isForbidPullDownView) {
        return mMVPCreator.createView(listView, pullDownView, isForbidPullDownView);
    }

    protected CardListContract.View createRecyclerView(WrapRecyclerView recyclerView, PullDownView pullDownView) {
        return mMVPCreator.createRecyclerView(recyclerView, pullDownView);
    }

    public void outRefresh(boolean autoScroll) {
        // Refreshes only when a presenter exists and ismIsFirstVisible() reports false; the
        // autoScroll flag is passed to the presenter unchanged.
        if (mPresenter != null && !ismIsFirstVisible()) {
            mPresenter.outRefresh(autoScroll);
        }
    }

    private static class CommentReceiver extends BaseBroadcastReceiver {

        /**
         * A weak reference keeps the registered receiver from holding the view strongly.
         */
        private WeakReference<CardListContract.View> mRefView;

        public CommentReceiver(CardListContract.View view) {
            mRefView = new WeakReference<>(view);
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {

            String action = intent.getAction();
            // Only action_comment intents with a non-empty id are handled; the id is mapped to a
            // position, and the list scrolls there unless the position is -1.
            if (!TextUtils.isEmpty(action) && action.equals("action_comment")) {
                String id = intent.getStringExtra("action_comment_id_key");
                if (!TextUtils.isEmpty(id)) {

                    if (mRefView != null) {
                        CardListContract.View view = mRefView.get();
                        if (view != null) {
                            int position = view.getPositionById(id);
                            if (position != -1) {
                                view.scrollToPosition(position);
                            }
                        }
                    }
                }
            }

            // The result always comes from the base receiver, whatever happened above.
            return super.onSyncReceive(context, intent);
        }
    }

    private BroadcastReceiver commentReceiver;

    /**
     * Filter group data read from the arguments in onCreate and passed into GroupCardListInfo.
     */
    private ArrayList<CardListGroupItem> mGroupItems;
    private FilterGroupInfo mGroupInfo;
}
