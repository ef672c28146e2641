/*
 * Presents a card list that is split into filter groups, each keyed by a container id and held by
 * a GroupCardListModel, and keeps a card-list view in step with it. start either fetches from the
 * network through refresh, or, when mNeedLocation is set, loads the cached list first and then
 * refreshes. Each request is built from the current group's info. Each network or local callback
 * holds the presenter weakly and keeps the container id that was current when the request began.
 * Results for the group still shown update the view; late results for another group are stored on
 * that group's item or dropped. The constructor registers on the event bus and release
 * unregisters, while releaseView swaps in a NullCardListView that absorbs later callbacks.
 */
package com.sina.wbsupergroup.page.cardlist;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.fragment.PageStreamContract;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.models.FeedRemoveItemEvent;
import com.sina.wbsupergroup.card.utils.CardInfoUtil;
import com.sina.wbsupergroup.contact.search.ContactNetSearchActivity;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.page.cardlist.group.GroupFilterListener;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.page.view.CardListFilterGroupView;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

public class CardListPresenter implements CardListContract.Presenter {
    protected CardListContract.View mView;
    protected GroupCardListModel mModel;
    /**
     * Held weakly, so the request builder receives whatever get() returns at build time, which is
     * null once the context has been collected.
     */
    private WeakReference<Context> contextWeakReference;
    private GroupCardListInfo mGroupInfo;
    private CardListFilterGroupView mFilterGroupView;
    /**
     * Receives every refresh response for the current group, including null or empty data, before
     * the empty check runs.
     */
    private PageBaseFragment.OutputRequestResult outputRequestResult = null;
    private String mExternalWm;
    /**
     * Makes the init listener fire only on the first init call, while init still reruns the view
     * setup on every call.
     */
    private boolean mInited;
    private PageStreamContract.PresenterInitListener mInitListener;
    /**
     * Chooses the cache-first path in start and also decides whether refresh results are written
     * back to the cache in endBackground.
     */
    private boolean mNeedLocation;
    /**
     * Cards put in front of each refreshed list before it is cached, only when mNeedLocation is
     * true.
     */
    private CardList localCards;
    private boolean mIsViewInited;

    public CardListPresenter(Context context, GroupCardListModel model, CardListContract.View view) {
        contextWeakReference = new WeakReference<>(context);
        mModel = model;
        mGroupInfo = mModel.getGroupInfo();
        mView = view;

        // Lets handleRemoveItem receive FeedRemoveItemEvent posts; release undoes this
        // registration.
        BusSaferUtil.safeRegister(this);
    }

    private RequestParam.Builder createGetCardListRequestBuilder() {
        // Targets the MAPI host, using the group's API path on the fixed base URL; containerid is
        // always sent and extparam only when it is non-empty.
        RequestParam.Builder builder = new RequestParam.Builder(contextWeakReference.get())
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://chaohua.weibo.cn" + mModel.getGroupInfo().getApiPath());
        builder.addGetParam("containerid", mModel.getGroupInfo().getContainerId());
        String extParams = mModel.getGroupInfo().getmExtparams();
        if(!TextUtils.isEmpty(extParams)){
            builder.addGetParam("extparam", extParams);
        }
        // Extra query parameters depend on the API path: search sends q, searchfeed sends topic_id
        // and q, userinfo sends user_domain when search content is non-null, else nick when
        // non-null, else neither, and search/users takes the keyword shared by the contact search
        // screen. Any other path gets only containerid and extparam.
        if ("/cardlist/search".equals(mModel.getGroupInfo().getApiPath())) {
            builder.addGetParam("q", mModel.getGroupInfo().getSearchContent());
        } else if ("/cardlist/searchfeed".equals(mModel.getGroupInfo().getApiPath())) {
            builder.addGetParam("topic_id", mModel.getGroupInfo().getTopic_id());
            builder.addGetParam("q", mModel.getGroupInfo().getSearchContent());
        } else if ("/userinfo".equals(mModel.getGroupInfo().getApiPath())) {
            if (mModel.getGroupInfo().getSearchContent() != null) {
                builder.addGetParam("user_domain", mModel.getGroupInfo().getSearchContent());
            } else if (mModel.getGroupInfo().getNick() != null) {
                builder.addGetParam("nick", mModel.getGroupInfo().getNick());
            }

        } else if("/search/users".equals(mModel.getGroupInfo().getApiPath())) {
            builder.addGetParam("keyword", ContactNetSearchActivity.Companion.getKeyword());
        }

        return builder;
    }

    /**
     * Every method returns early if the presenter has been collected, and touches the view only if
     * the captured container id is still the current group, so changing groups mid-request never
     * shows another group's cards.
     */
    private static class RefreshNetCallback implements PageNetCallback<CardList> {

        private WeakReference<CardListPresenter> mWrPresenter;
        private String mContainerId;

        RefreshNetCallback(CardListPresenter presenter, String containerId) {
            this.mWrPresenter = new WeakReference<>(presenter);
            this.mContainerId = containerId;
        }

        @Override
        public void onSuccess(CardList data) {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // 当前分类
                if(presenter.outputRequestResult!=null){
                    presenter.outputRequestResult.outputRequestData(data);
                }
                //判空
                if (data == null || data.getCardList() == null || data.getCardList().isEmpty()) {
                    presenter.mView.setNoData("这里还没有内容", com.sina.wbsupergroup.cardlist.R.drawable.empty_messages);
                } else {
                    presenter.mModel.setCardList(data);
                    presenter.notifyDataComing(data);
                }
                presenter.mView.notifyEndRefresh();
            }

        }

        @Override
        public void onCancel() {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // 当前分类
                presenter.mView.notifyEndRefresh();
            }
        }

        @Override
        public void onFailed(Throwable e) {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // 当前分类
                if (presenter.mModel.isCradListNull()) {
                    presenter.mView.setInitError(e);
                }
                presenter.mView.notifyEndRefresh();
            }
        }

        /**
         * Runs for any group, current or not, but saves only when mNeedLocation is set and the
         * group still exists. Example: localCards [L1, L2] and data [A, B, C] insert at index 0
         * then 1, giving [L1, L2, A, B, C], which is written to the cache; the insertion changes
         * data's own list in place.
         */
        @Override
        public void endBackground(CardList data) {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (data == null) return;
            GroupCardListModel.GroupItem item = presenter.mModel.findGroup(mContainerId);
            // 保存到缓存里
            if (item != null) {
                if(presenter.mNeedLocation){
                    if(presenter.localCards!=null && presenter.localCards.getCardList().size()>0){
                        List<PageCardInfo> cardInfos = data.getCardList();
                        for(int i=0;i<presenter.localCards.getCardList().size();i++){
                            cardInfos.add(i,presenter.localCards.getCardList().get(i));
                        }
                        data.setCardList(cardInfos);
                    }
                    item.saveToLocalSync(data);
                }
            }
        }
    }

    /**
     * For the current group, a non-empty cache is stored as local data and shown, and a network
     * refresh follows whether or not the cache had cards.
     */
    private static class InitLocalCallback implements PageLocalCallback<CardList> {
        private WeakReference<CardListPresenter> mWrPresenter;
        private String mContainerId;

        InitLocalCallback(CardListPresenter presenter, String containerId) {
            this.mWrPresenter = new WeakReference<>(presenter);
            this.mContainerId = containerId;
        }

        @Override
        public void onFinish(CardList data) {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // 当前分类
                if (data != null && !presenter.isCardListEmpty(data)) {
                    presenter.mModel.setLocalData(data);
                    presenter.notifyDataComing(data);
                }
                presenter.refresh(true);
            } else {
                // 不是当前分类
                GroupCardListModel.GroupItem item = presenter.mModel.findGroup(mContainerId);
                // For a group that is not shown, cached data fills it only while that group still
                // has no cards, so cached data never replaces a list it already holds.
                if (data != null && item != null && item.isCardListEmpty()) {
                    item.setLocalData(data);
                }
            }
        }

        @Override
        public void onCancel() {}
    }

    private static class LoadMoreNetCallback implements PageNetCallback<CardList> {

        private WeakReference<CardListPresenter> mWrPresenter;
        private String mContainerId;

        LoadMoreNetCallback(CardListPresenter presenter, String containerId) {
            this.mWrPresenter = new WeakReference<>(presenter);
            this.mContainerId = containerId;
        }

        @Override
        public void onSuccess(CardList data) {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // 当前分类
                List<PageCardInfo> cardInfos = presenter.mModel.cardList().getCardList();
                cardInfos.addAll(data.getCardList());
                data.setCardList(cardInfos);

                // The new page's info replaces the old one, so head cards are copied over from the
                // previous info; this happens only when both infos and the old head cards are
                // non-null. A null page info is set as null.
                CardListInfo cardListInfo = data.getInfo();
                if(cardListInfo != null && presenter.mModel.cardList().getInfo() != null &&
                        presenter.mModel.cardList().getInfo().getHeadCards() != null){
                    cardListInfo.setHeadCards(presenter.mModel.cardList().getInfo().getHeadCards());
                }
                data.setCardInfo(cardListInfo);

                presenter.mModel.setCardList(data);
                presenter.notifyDataComing(data);
                presenter.mView.notifyEndLoadMore(true, null);
            } else {
                // 不是当前分类
                GroupCardListModel.GroupItem item = presenter.mModel.findGroup(mContainerId);
                if (item != null) {
                    List<PageCardInfo> cardInfos = item.cardList().getCardList();
                    cardInfos.addAll(data.getCardList());
                    data.setCardList(cardInfos);
                    item.setCardList(data);
                }
            }
        }

        @Override
        public void onCancel() {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // A cancelled load-more reports success with no error; only onFailed passes false
                // and the throwable.
                presenter.mView.notifyEndLoadMore(true, null);
            }
        }

        @Override
        public void onFailed(Throwable e) {
            CardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) return;
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                presenter.mView.notifyEndLoadMore(false, e);
            }
        }

        @Override
        public void endBackground(CardList data) {
        }
    }

    /**
     * Installed by initView; routes the view's pull-to-refresh to refresh(true) and scroll-to-end
     * to loadMore.
     */
    private class ViewDataRequestDelegate implements CardListContract.View.DataRequestDelegate {
        @Override
        public void doLoadMore() {
            loadMore();
        }

        @Override
        public void doRefresh() {
            refresh(true);
        }
    }

    private class FilterGroupListener implements GroupFilterListener {

        @Override
        public void onFilterGroup(String containerId) {
            // Reselecting the current group or a failed selection changes nothing. After a switch
            // the view's refresh and load-more states are reset, and it shows whatever the new
            // group already holds; an empty group is fetched through start, so the cache path
            // applies when mNeedLocation is set.
            if (mModel.isCurrentGroup(containerId)) return;
            if (!mModel.selectGroup(containerId)) return;
            mView.notifyEndRefresh();
            mView.setHasMore(mModel.hasMore());
            mView.notifyEndLoadMore(true, null);
            notifyDataComing(mModel.cardList());
            if (mModel.isCardListEmpty()) {
                start();
            }
        }

        @Override
        public void onShowGroupPanel() {
            mFilterGroupView.showPop();
        }
    }

    protected CardListFilterGroupView createFilterGroupView(Context context,
                                                             GroupCardListInfo info) {
        FilterGroupInfo filterGroupInfo = info.getFilterGroupInfo();
        List<CardListGroupItem> groupInfo = info.getFilterGroups();
        // The filter header is built only with filter info present and at least two groups; a
        // single group yields null and no header is added.
        if (filterGroupInfo == null || groupInfo == null || groupInfo.size() < 2)
            return null;
        CardListFilterGroupView filterGroupView = new CardListFilterGroupView(context);
        filterGroupView.update(filterGroupInfo, groupInfo);
        filterGroupView.setOnFilterGroupListener(new FilterGroupListener());
        return filterGroupView;
    }

    @Subscribe
    public void handleRemoveItem(FeedRemoveItemEvent event){
        // Removes the status's cards from the current group's list in place, then setCardList
        // reapplies that list; if removal leaves it empty, the empty state is shown.
        if (event == null || event.status == null) return;
        Status status = event.status;
        List<PageCardInfo> cardInfos = mModel.cardList().getCardList();
        if ( !CollectionUtil.isEmpty(cardInfos) ) {
            CardInfoUtil.removeCardMBlog(cardInfos, status);
            setCardList(mModel.cardList());
        }
    }

    @Override
    public void init() {
        if (!mInited) {
            mInited = true;
            if (mInitListener != null) mInitListener.onInit(this);
        }
        // View setup runs on every call, after the one-time listener notice, and before the view's
        // own init.
        initView();
        initHeaderView(mView);
        mView.init();
    }

    /**
     * any subclass of this method should invoke super.initHeaderView(view)
     */
    protected void initHeaderView(CardListContract.View view) {
        // Uses the group info captured in the constructor and the view's activity as context.
        mFilterGroupView = createFilterGroupView(view.getContext().getActivity(), mGroupInfo);
        if (mFilterGroupView != null) {
            view.addHeaderView(mFilterGroupView);
        }
    }

    /**
     * any subclass of this method should invoke super.initView()
     */
    protected void initView() {
        mIsViewInited = true;
        if (mExternalWm != null) {
            mView.setExternalWm(mExternalWm);
        }
        mView.setDataRequestDelegate(new ViewDataRequestDelegate());
    }

    public void notifyDataComing(CardList data) {
        // Empty data is still bound unless setViewNoData returns true; the base returns false, so
        // only overrides can claim the empty state. hasMore is read from the model, not from data.
        if (isCardListEmpty(data)) {
            if (setViewNoData(mView)) return;
        }
        mView.bindData(data);
        mView.setHasMore(mModel.hasMore());
    }

    @Override
    public void outRefresh(boolean hasData) {
        // Shows the refresh indicator only when hasData is true, whereas refresh shows it whatever
        // the flag.
        if(hasData){
            mView.notifyBeginRefresh();
        }
        doRefresh();
    }

    @Override
    public void refresh(boolean hasData) {
        mView.notifyBeginRefresh();
        doRefresh();
    }

    private void doRefresh() {
        // A new callback captures the container id current at this moment, which later decides
        // whether the response reaches the view.
        mModel.refresh(createGetCardListRequestBuilder(),
                new RefreshNetCallback(this, mModel.currentContainerId()));
    }

    @Override
    public void release() {
        mModel.release();
        BusSaferUtil.safeUnRegister(this);
    }

    private void loadMore() {
        mView.notifyBeginLoadMore();
        mModel.loadMore(createGetCardListRequestBuilder(),
                new LoadMoreNetCallback(this, mModel.currentContainerId()));
    }

    private void loadFromLocal() {
        mView.notifyBeginRefresh();
        mModel.loadFromLocal(
                new InitLocalCallback(this, mModel.currentContainerId()));
    }

    @Override
    public void releaseView() {
        WeiboContext context = mView.getContext();
        // The null view keeps the same WeiboContext; callbacks arriving afterward go to it, and
        // setView later installs a real view and rebinds any model data.
        mView = new NullCardListView(context);

        releaseHeaderView();
        // Cleared here and set again only by initView.
        mIsViewInited = false;
    }

    protected void releaseHeaderView() {
        mFilterGroupView = null;
    }

    @Override
    public CardListContract.View getView() {
        return mView;
    }

    @Override
    public void removeCardInfo(PageCardInfo cardInfo) {
    }

    @Override
    public boolean hasData() {
        return mModel.hasData();
    }

    protected boolean isCardListEmpty(CardList data) {
        // Null data counts as empty; a non-null CardList must return a non-null list here.
        return data == null || data.getCardList().isEmpty();
    }

    protected boolean setViewNoData(CardListContract.View view) {
        return false;
    }

    @Override
    public void setCardList(CardList cardList) {
        // The empty path shows the no-data state and ends refresh but leaves the model's list as
        // it was.
        if (cardList == null || cardList.getCardList() == null || cardList.getCardList().isEmpty()){
            mView.setNoData("这里还没有内容", com.sina.wbsupergroup.cardlist.R.drawable.empty_messages);
            mView.notifyEndRefresh();
        }else {

            mModel.setCardList(cardList);
            notifyDataComing(cardList);
        }
    }

    @Override
    public void setExternalWm(String externalWm) {
        // Kept so initView can apply it to a view that is set up later.
        mExternalWm = externalWm;
        if (mView != null) {
            mView.setExternalWm(externalWm);
        }
    }

    @Override
    public void setView(CardListContract.View view) {
        mView = view;
        // A newly attached view is filled right away when the model already has cards.
        if (hasData()) {
            notifyDataComing(mModel.cardList());
        }
    }

    @Override
    public void setPageType(String type) {
        this.mModel.setPageType(type);
    }

    @Override
    public void setMark(String mark) {
        this.mModel.setMark(mark);
    }

    @Override
    public void setInitListener(PageStreamContract.PresenterInitListener initListener) {
        mInitListener = initListener;
    }

    @Override
    public void start() {
        // Without mNeedLocation this goes straight to the network; otherwise the cache is read
        // first and InitLocalCallback then starts the refresh.
        if (!mNeedLocation) {
            refresh(true);
        } else {
            loadFromLocal();
        }
    }

    @Override
    public void setOutputResultListener(PageBaseFragment.OutputRequestResult outputRequestResult) {
        this.outputRequestResult = outputRequestResult;
    }

    @Override
    public void setLocalCards(CardList cards) {
        // Used only by RefreshNetCallback.endBackground, and only when mNeedLocation is true.
        this.localCards = cards;
    }

    @Override
    public void setNeedLocation(boolean needLocation) {
        this.mNeedLocation = needLocation;
    }
}
