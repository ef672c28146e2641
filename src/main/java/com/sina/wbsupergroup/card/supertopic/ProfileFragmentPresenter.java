/*
 * Presents a profile-style card list. It fills a GroupCardListModel from preset init data, the
 * local cache or the network, and pushes each result to the view through notifyDataComing. The
 * constructor routes the view's pull-to-refresh and load-more back into refresh(false) and
 * loadMore(). It also registers two bus observers and a local "action_comment" receiver, all of
 * which release() undoes. Each network or local callback holds the presenter weakly and records
 * the container id that was current when the request started, so a late result only touches the
 * view if that group is still current. Album bus events that arrive while the view reports
 * scrolling are queued until exeLocalEvents replays them, and every bind first refreshes the
 * draft-box entry of a Card1047 with upload and draft-count state.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.interfaces.BaseBusEventObserver;
import com.sina.wbsupergroup.card.model.Card1047;
import com.sina.wbsupergroup.card.model.Card1047Item;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.draft.DraftModel;
import com.sina.wbsupergroup.draft.DraftStruct;
import com.sina.wbsupergroup.draft.db.DraftDatabaseManager;
import com.sina.wbsupergroup.draft.manager.DraftState;
import com.sina.wbsupergroup.foundation.action.BroadcastAlbumEvent;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cardlist.delegate.DefaultCardListModelDelegate;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.utils.CardListUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseBroadcastReceiver;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragmentPresenter implements ProfileFragmentContract.Presenter, BaseBusEventObserver {

    private WeiboContext mContext;
    private ProfileFragmentContract.View mView;
    private GroupCardListModel mModel;
    /**
     * Card list handed in by setInitData; when it holds at least one card, start() binds it
     * instead of reading the local cache.
     */
    private CardList initData;
    /**
     * Whether initData came from cache; start() reports the refresh as successful only when this
     * is false.
     */
    private boolean isCache;

    private String mApiPath;

    /**
     * Both ids go into GroupCardListInfo; mTopicId is also sent as topic_id for containers
     * matching the inner-mine marker.
     */
    private String mTopicId;
    private String mSinceId;

    /**
     * Set on the first loadMore and not reset here, so ProfileLoadMoreEvent is posted once per
     * presenter.
     */
    private boolean loadMoreFlag = false;

    private EventObserver mEventObserver;

    private BroadcastReceiver commentReceiver;

    /**
     * Weak handle to the view, shared with CommentReceiver so the receiver does not hold the view
     * strongly.
     */
    private WeakReference<ProfileFragmentContract.View> mRefView;

    private AlbumEventObserver mAlbumEventObserver;

    /**
     * Album events deferred while the view is scrolling; exeLocalEvents runs them and empties the
     * list.
     */
    private List<Runnable> eventRunable = new ArrayList<>();

    /**
     * While true, user refreshes end immediately without a request; initial refreshes (isInit
     * true) still go to the network.
     */
    private boolean disableRefresh = false;

    /**
     * Builds the model first, while the ids are still null, then wires the view delegate and the
     * registrations; each registration here has a matching unregistration in release().
     */
    public ProfileFragmentPresenter(WeiboContext context, Channel channel, ProfileFragmentContract.View view) {
        initGroupData(channel);
        mView = view;
        mRefView = new WeakReference<>(mView);
        mContext = context;
        // View-started refreshes and page loads come back through this delegate.
        mView.setDataRequestDelegate(new ViewDataRequestDelegate());
        if (mEventObserver == null) {
            mEventObserver = new EventObserver(this);
            BusSaferUtil.safeRegister(mEventObserver);
        }
        if (commentReceiver == null) {
            commentReceiver = new CommentReceiver(mRefView);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_comment");
            // Only "action_comment" broadcasts reach CommentReceiver; release() unregisters it
            // through LocalBroadcastManager.getInstance on the same activity.
            LocalBroadcastManager.getInstance(mContext.getActivity()).registerReceiver(commentReceiver, filter);
        }

        if (mAlbumEventObserver == null) {
            mAlbumEventObserver = new AlbumEventObserver(this);
            BusSaferUtil.safeRegister(mAlbumEventObserver);
        }
    }

    /**
     * The ids are assigned after this(...) has built the model, so the model is built again with
     * them. mTopicId also takes effect when a request is built.
     */
    public ProfileFragmentPresenter(WeiboContext context, Channel channel, ProfileFragmentContract.View view,
                                    String mTopicId, String mSinceId) {
        this(context, channel, view);
        this.mTopicId = mTopicId;
        this.mSinceId = mSinceId;
        initGroupData(channel);
    }

    /**
     * Replaces mModel with a new model for the channel's container, built from the current
     * mApiPath, mTopicId and mSinceId; the previous model instance is dropped.
     */
    private void initGroupData(Channel channel) {
        GroupCardListInfo groupCardListInfo = new GroupCardListInfo(channel.getContainerid(), mApiPath,
                null, mTopicId, mSinceId);
        mModel = new GroupCardListModel(new ProfileCardListDelegate(), groupCardListInfo);
    }

    /**
     * Empty ids and ids of any container other than the model's current one are ignored.
     */
    @Override
    public void scrollToTop(String containerId) {
        if (TextUtils.isEmpty(containerId)) {
            return;
        }

        if (containerId.equals(this.getCurrentContainerId())) {
            mView.scrollToTop();
        }
    }


    /**
     * Builds the GET request for the model's current container. It always adds containerid, adds
     * topic_id only when that id contains the marker below, then lets appendParams add more. E.g.
     * the container "100505_-_innermine" gets both containerid and topic_id, while any id without
     * the marker gets containerid alone.
     */
    private RequestParam.Builder createGetCardListParam() {
        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(mContext)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://chaohua.weibo.cn/cardlist/basic");
        builder.addGetParam("containerid", mModel.currentContainerId());
        final String containerId = "100505_-_innermine";
        if (!TextUtils.isEmpty(mModel.currentContainerId()) && mModel.currentContainerId().contains(containerId)) {
            builder.addGetParam("topic_id", mTopicId);
        }
        appendParams(builder);
        return builder;
    }

    /**
     * Hook for subclasses; it runs after containerid and topic_id are set, for both refresh and
     * load-more requests.
     */
    protected void appendParams(RequestParam.Builder builder) {

    }

    /**
     * Preset data with at least one card is bound and the refresh is ended at once. Otherwise the
     * cache path runs, and that path always finishes with a network refresh.
     */
    @Override
    public void start() {
        if (initData != null && initData.getCardList() != null && !initData.getCardList().isEmpty()) {
            notifyDataComing(initData);
            LogUtils.d("ProfilePresenter", "profile fragment start initdata " + isCache);
            mView.notifyEndRefresh(!isCache);
        } else {
            loadFromLocal();
        }
    }

    /**
     * The refresh indicator starts before the cache read; InitLocalCallback then calls
     * refresh(true), whose callback ends it.
     */
    private void loadFromLocal() {
        mView.notifyBeginRefresh();
        mModel.loadFromLocal(new InitLocalCallback(this, mModel.currentContainerId()));
    }

    @Override
    public boolean hasData() {
        return mModel.hasData();
    }

    @Override
    public void onButtonEvent(BroadcastActionEvent event) {

    }

    @Override
    public void handleSuperPageEvent(SuperPageEvent event) {

    }

    /**
     * The indicator is always started first, so both branches must end it. The container id is
     * captured now, so RefreshNetCallback can tell whether the user switched groups before the
     * response arrived.
     */
    @Override
    public void refresh(boolean isInit) {
        mView.notifyBeginRefresh();
        if (!isInit && disableRefresh == true) {
            LogUtils.d("ProfilePresenter", "profile fragment refresh init : " + isInit);
            mView.notifyEndRefresh(false);
        } else {
            mModel.refresh(createGetCardListParam(), new RefreshNetCallback(this, mModel.currentContainerId()));
        }
    }

    @Override
    public void refreshCurrent(String containerid) {

    }

    @Override
    public void refreshCurrent() {

    }

    @Override
    public void setOutputResultListener(PageBaseFragment.OutputRequestResult result) {

    }

    @Override
    public void reInit(String containerId, String currentContainerType) {

    }

    @Override
    public void disableRefresh(boolean disable) {
        this.disableRefresh = disable;
    }

    @Override
    public String getCurrentContainerId() {
        return mModel.currentContainerId();
    }

    /**
     * Returns null when there is no current group or that group has no card list yet.
     */
    @Override
    public CardListInfo getCurrentCardListInfo() {
        if (mModel.currentGroup() != null && mModel.currentGroup().cardList() != null) {
            return mModel.currentGroup().cardList().getInfo();
        }
        return null;
    }

    /**
     * Only the first call posts the bus event; every call still shows the load-more indicator and
     * requests the next page for the container current at this moment.
     */
    private void loadMore() {
        if (!loadMoreFlag) {
            loadMoreFlag = true;
            BusProvider.getInstance().post(new ProfileLoadMoreEvent(loadMoreFlag));
        }
        mView.notifyBeginLoadMore();
        mModel.loadMore(createGetCardListParam(), new LoadMoreNetCallback(this, mModel.currentContainerId()));
    }

    @Override
    public void notifyItem(Object item) {
        mView.notifyItem(item);
    }

    /**
     * Releases the model and unregisters each observer and the receiver. The fields are nulled
     * afterwards, so a second call skips the unregistration steps.
     */
    @Override
    public void release() {
        mModel.release();
        if (mEventObserver != null) {
            BusSaferUtil.safeUnRegister(mEventObserver);
            mEventObserver = null;
        }
        if (commentReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getActivity()).unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }

        if (mAlbumEventObserver != null) {
            BusSaferUtil.safeUnRegister(mAlbumEventObserver);
            mAlbumEventObserver = null;
        }

    }

    /**
     * Removes the matching card from the model's current list in place, then rebinds the whole
     * list.
     */
    public void removeCard(String gid) {
        CardListUtils.removeCard(mModel.cardList(), gid);
        notifyDataComing(mModel.cardList());
    }

    @Override
    public void replaceCard(List<PageCardInfo> cardInfos) {
        CardListUtils.replaceCard(mModel.cardList(), cardInfos);
        notifyDataComing(mModel.cardList());
    }


    /**
     * Draft state is patched before bindData so the view renders the updated draft-box item. The
     * list is then stored in the model, and hasMore is read only after that.
     */
    private void notifyDataComing(CardList cardList) {
        updateDraftData(cardList);
        mView.bindData(cardList);
        mModel.setCardList(cardList);
        mView.setHasMore(mModel.hasMore());
    }

    /**
     * Finds the first Card1047 in the list and, inside it, the draft-box item; any missing piece
     * returns without changes. The item is updated only when a user is logged in and the stored
     * draft state belongs to that same uid.
     */
    private void updateDraftData(CardList cardList) {
        if (cardList == null || cardList.getCardList() == null || cardList.getCardList().isEmpty()) return;

        Card1047 card1047 = null;
        Card1047Item card1047Item = null;
        for (PageCardInfo pageCardInfo : cardList.getCardList()) {
            if (pageCardInfo instanceof Card1047) {
                card1047 = (Card1047) pageCardInfo;
                break;
            }
        }

        if (card1047 == null) return;
        List<Card1047Item> items = card1047.getItems();

        if (items == null || items.isEmpty()) return;

        // There is no break here, so if several items match the scheme, the last one is used.
        for (Card1047Item item : items) {
            if (TextUtils.equals(item.getScheme(),"wbchaohua://draftbox")) {
                card1047Item = item;
            }
        }

        if (card1047Item == null) return;

        User user = StaticInfo.getLoginUser();
        DraftState draftState = DraftModel.checkDraftState();
        if (user != null && TextUtils.equals(user.getUid(), draftState.getUid())) {
            DraftDatabaseManager instance = DraftDatabaseManager.Companion.getInstance(user);
            int draftCount = 0;
            boolean isUploading = false;
            // Any upload in progress sets the uploading flag and leaves draftCount at 0, whatever
            // the fail code.
            List<DraftStruct> data = instance.searchByUploading(1);
            if (data != null && data.size() > 0) {
                isUploading = true;
            } else {
                // fail code 1 shows the draft count, 2 shows the -1 marker, anything else nothing
                switch (draftState.getFailCode()) {
                    case 1:
                        // A null draft count leaves draftCount at 0.
                        if (instance.getDraftNum() != null) {
                            int localDraftNum = instance.getDraftNum();
                            int lastDraftNum = MMKV.defaultMMKV().getInt("un_read_count_draft_"
                                    + user.getUid(), 0);
                            // Shows the smaller of the stored draft count and the per-user saved
                            // count. E.g. 5 drafts and a saved value of 3 show 3, and a missing
                            // saved value defaults to 0, which shows 0.
                            draftCount = Math.min(localDraftNum, lastDraftNum);
                        }
                        break;
                    case 2:
                        draftCount = -1;
                        break;
                    default:
                        break;
                }
            }
            card1047Item.setDraftUploading(isUploading);
            card1047Item.setDraftCount(draftCount);
        }

    }

    /**
     * Must be called before start() for this data to replace the cache load.
     */
    @Override
    public void setInitData(CardList cardList, boolean isCache) {
        initData = cardList;
        this.isCache = isCache;
    }

    public CardList getInitData() {
        return initData;
    }

    public boolean judgeScrollState() {
        return mView.judgeScrolling();
    }

    /**
     * Holds the presenter weakly and keeps the container id from request time; once the presenter
     * is collected, every callback does nothing.
     */
    private static class LoadMoreNetCallback implements PageNetCallback<CardList> {

        private WeakReference<ProfileFragmentPresenter> mWrPresenter;
        private String mContainerId;

        LoadMoreNetCallback(ProfileFragmentPresenter presenter, String containerId) {
            mWrPresenter = new WeakReference<>(presenter);
            mContainerId = containerId;
        }

        @Override
        public void onFailed(Throwable e) {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            // A failure for a group the user has already left is not shown.
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                presenter.mView.notifyEndLoadMore(false, e);
            }
        }

        @Override
        public void onCancel() {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // A cancel is reported to the view as a finished load with no error.
                presenter.mView.notifyEndLoadMore(true, null);
            }
        }

        @Override
        public void onSuccess(CardList cardList) {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // Appends the new page to the existing list in place, then puts the merged list
                // into the response object so its other fields travel with all cards. E.g. 20 old
                // cards plus 10 new gives one list of 30.
                List<PageCardInfo> oldCardInfoList = presenter.mModel.cardList().getCardList();
                List<PageCardInfo> newCardInfoList = cardList.getCardList();
                oldCardInfoList.addAll(newCardInfoList);
                cardList.setCardList(oldCardInfoList);
                presenter.mModel.setCardList(cardList);
                presenter.notifyDataComing(cardList);
                presenter.mView.notifyEndLoadMore(true, null);
            } else {
                // For a group that is no longer current, the page is merged into that group's
                // stored list and the view is left alone.
                GroupCardListModel.GroupItem currentGroup = presenter.mModel.findGroup(mContainerId);
                if (currentGroup != null) {
                    List<PageCardInfo> list = currentGroup.cardList().getCardList();
                    List<PageCardInfo> newCardInfoList = cardList.getCardList();
                    list.addAll(newCardInfoList);
                    cardList.setCardList(list);
                    currentGroup.setCardList(cardList);
                }
            }
        }

        @Override
        public void endBackground(CardList cardList) {

        }

    }

    private static class RefreshNetCallback implements PageNetCallback<CardList> {

        private WeakReference<ProfileFragmentPresenter> mWrPresenter;
        private String mContainerId;

        RefreshNetCallback(ProfileFragmentPresenter presenter, String containerId) {
            mWrPresenter = new WeakReference<>(presenter);
            mContainerId = containerId;
        }

        @Override
        public void onFailed(Throwable e) {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                presenter.mView.notifyEndRefresh(false);
                // The error page appears only when the model has no cards to keep showing.
                if (presenter.mModel.isCardListEmpty()) {
                    presenter.mView.setInitError(e);
                }
            }
        }

        @Override
        public void onCancel() {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                presenter.mView.notifyEndRefresh(false);
            }
        }

        @Override
        public void onSuccess(CardList cardList) {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                // The response is stored before the emptiness check, so the check inspects it. An
                // empty result shows the empty-page error instead of binding, yet the refresh is
                // still ended as successful.
                presenter.mModel.setCardList(cardList);
                if (presenter.mModel.isCardListAndChildEmpty()) {
                    presenter.mView.setInitError(new Exception(Utils.getContext().getString(R.string.weibo_empty)));
                } else {
                    presenter.notifyDataComing(cardList);
                    LogUtils.d("ProfilePresenter", "profile fragment onSuccess");
                }
                presenter.mView.notifyEndRefresh(true);
            }
        }

        /**
         * Saves the response into the cache of the group it was requested for, whether or not that
         * group is still current; a null response or a collected presenter skips the save.
         */
        @Override
        public void endBackground(CardList cardList) {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null || cardList == null) {
                return;
            }
            GroupCardListModel.GroupItem currentGroup = presenter.mModel.findGroup(mContainerId);
            if (currentGroup != null) {
                currentGroup.saveToLocalSync(cardList);
            }
        }
    }

    private static class InitLocalCallback implements PageLocalCallback<CardList> {

        private WeakReference<ProfileFragmentPresenter> mWrPresenter;
        private String mContainerId;

        InitLocalCallback(ProfileFragmentPresenter presenter, String containerId) {
            mWrPresenter = new WeakReference<>(presenter);
            mContainerId = containerId;
        }

        @Override
        public void onFinish(CardList cardList) {
            ProfileFragmentPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            // For the current group, cached cards are shown first, and a network refresh follows
            // in every case, including a cache miss.
            if (presenter.mModel.isCurrentGroup(mContainerId)) {
                if (cardList != null) {
                    presenter.mModel.setLocalData(cardList);
                    presenter.notifyDataComing(cardList);
                }
                presenter.refresh(true);
            } else {
                // For a group that is not current, cached cards are applied only when that group
                // has none, so existing cards are never replaced.
                GroupCardListModel.GroupItem groupItem = presenter.mModel.findGroup(mContainerId);
                if (cardList != null && groupItem != null) {
                    if (groupItem.isCardListEmpty()) {
                        groupItem.setLocalData(cardList);
                    }
                }
            }
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Adds no_head_cards=1 to each network request made through this delegate before loading as
     * usual.
     */
    static class ProfileCardListDelegate extends DefaultCardListModelDelegate {
        @Override
        public CardList loadFromNet(RequestParam.Builder builder) throws WeiboIOException {
            builder.addGetParam("no_head_cards", 1);
            return super.loadFromNet(builder);
        }
    }

    /**
     * Non-static, so it holds the presenter. View refreshes arrive with isInit false and therefore
     * respect disableRefresh.
     */
    private class ViewDataRequestDelegate implements ProfileFragmentContract.View.DataRequestDelegate {

        @Override
        public void doRefresh() {
            refresh(false);
        }

        @Override
        public void doLoadMore() {
            loadMore();
        }
    }

    private static class CommentReceiver extends BaseBroadcastReceiver {

        private WeakReference<ProfileFragmentContract.View> mView;


        public CommentReceiver(WeakReference<ProfileFragmentContract.View> mView) {
            this.mView = mView;
        }

        @Override
        public boolean onSyncReceive(WeiboContext context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("action_comment")) {
                String id = intent.getStringExtra("action_comment_id_key");
                if (!TextUtils.isEmpty(id)) {
                    if (mView != null) {
                        ProfileFragmentContract.View view = mView.get();
                        if (view != null) {
                            int position = view.getPositionById(id);
                            if (position != -1) {
                                // Scrolls one row past the card with the commented id, e.g. a card
                                // at position 4 scrolls to 5; -1 means the view has no such card.
                                view.scrollToPosition(position + 1);
                            }
                        }
                    }
                }
            }
            // The superclass result is returned whether or not the broadcast was handled here.
            return super.onSyncReceive(context, intent);
        }

    }

    /**
     * Updates the matching card in place from the gallery item, then rebinds the full list.
     */
    public void updateCardInfo(GalleryItem galleryItem) {
        CardListUtils.updateCardInfo(mModel.cardList(), galleryItem);
        notifyDataComing(mModel.cardList());
    }


    public void updateUserinfoInCardInfo(GalleryItem galleryItem) {
        CardListUtils.updateUserInfoInCardInfo(mModel.cardList(), galleryItem);
        notifyDataComing(mModel.cardList());
    }

    /**
     * Type 0 removes the card whose id is the item's spic_id, type 1 updates user info, and type 2
     * updates card info. Other types, and events without a gallery item, change nothing.
     */
    public void exeAlbumEvent(BroadcastAlbumEvent event) {
        int type = event.getType();
        if (event.getGalleryItem() == null)
            return;
        switch (type) {
            case 0:
                removeCard(event.getGalleryItem().picExtendModel.getSpic_id());
                return;
            case 1:
                updateUserinfoInCardInfo(event.getGalleryItem());
                return;
            case 2:
                updateCardInfo(event.getGalleryItem());
                return;
            default:
                break;
        }

    }


    /**
     * The presenter reference is weak so the bus does not hold it. While the view is scrolling,
     * events are queued; otherwise they are applied at once.
     */
    public static class AlbumEventObserver {

        private WeakReference<ProfileFragmentPresenter> mProfileFragmentPresenterRef;

        public AlbumEventObserver(ProfileFragmentPresenter presenter) {
            mProfileFragmentPresenterRef = new WeakReference<>(presenter);
        }

        @Subscribe
        public void onNotifyAction(BroadcastAlbumEvent event) {
            ProfileFragmentPresenter presenter = mProfileFragmentPresenterRef.get();
            if (presenter != null && event != null) {
                if (presenter.judgeScrollState()) {
                    presenter.addEvents(event);
                } else {
                    presenter.exeAlbumEvent(event);
                }
            }
        }

    }

    /**
     * The Runnable holds this presenter strongly until exeLocalEvents runs it and clears the list.
     */
    public void addEvents(final BroadcastAlbumEvent event) {
        eventRunable.add(new Runnable() {
            @Override
            public void run() {
                exeAlbumEvent(event);
            }
        });
    }

    /**
     * Runs the queued events in arrival order, then clears the list so none runs twice.
     */
    @Override
    public void exeLocalEvents() {
        for (Runnable runnable : eventRunable) {
            runnable.run();
        }
        eventRunable.clear();
    }


}
