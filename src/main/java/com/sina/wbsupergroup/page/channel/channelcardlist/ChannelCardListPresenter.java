/*
 * Drives a channel page that loads a card list and turns it into channel tabs and pages on the
 * view. start either reads the local cache first, whose callback shows any cached data and then
 * triggers a network refresh, or goes straight to the network. Each result passes through
 * notifyDataComing, which hands page arguments, initial data and the channel list with a selected
 * index to the view. Network results also get any local cards put in front of them and are saved
 * to the current group's cache in endBackground. The callbacks hold the presenter weakly and do
 * nothing once it has been collected.
 */
package com.sina.wbsupergroup.page.channel.channelcardlist;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.page.channel.PageChannelContract;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.model.ChannelList;
import com.sina.wbsupergroup.sdk.model.LandscapeTabHead;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChannelCardListPresenter implements ChannelCardListContract.Presenter {

    private final String apiPath;
    private final String params;
    private final String topicId;
    private final boolean mNeedLocation;
    private final boolean ignoreInitCard;
    private final boolean isForbidPullDownView;

    protected String mExtparam;
    protected String mChannelPath;
    protected CardList localCards;
    private boolean useWrapper = true;
    /**
     * Held weakly so the presenter does not keep the context alive; it stays null when no context
     * is passed in.
     */
    private WeakReference<Context> contextWeakReference = null;

    /**
     * Chooses the request path: false until the first network success, so the first request uses
     * the path from setChannelPath and every later request uses apiPath.
     */
    public boolean initChannel = false;
    protected ChannelCardListContract.View mView;
    protected GroupCardListModel mModel;
    private PageBaseFragment.OutputRequestResult listener;

    private String mDefaultSelectId;

    public ChannelCardListPresenter(Context context,
                                    String containerId,
                                    String apiPath,
                                    String extParam, boolean needLocation, boolean ignoreInitCard, boolean isForbidPullDownView,
                                    String params,
                                    String topicId,
                                    ChannelCardListContract.View view) {
        if (context != null) {
            contextWeakReference = new WeakReference<>(context);
        }

        // mView must be assigned before initView, which installs the request and action delegates
        // on it.
        this.mView = view;
        initView();
        this.apiPath = apiPath;
        mExtparam = extParam;
        mNeedLocation = needLocation;
        this.isForbidPullDownView = isForbidPullDownView;
        this.params = params;
        this.topicId = topicId;
        this.ignoreInitCard = ignoreInitCard;
        GroupCardListInfo groupCardListInfo = new GroupCardListInfo(containerId, null, null, apiPath, params, null, extParam);
        mModel = new GroupCardListModel(groupCardListInfo);
    }

    private void initView() {
        mView.setDataRequestDelegate(new ViewDataRequestDelegate());
        mView.setViewActionDelegate(new ViewActionDelegate());
    }

    /**
     * The cache callback always calls refresh once it finishes, so this single call leads to both
     * the cached and the network load.
     */
    private void loadFromLocal() {
        mView.notifyBeginRefresh();
        mModel.loadFromLocal(new InitLocalCallback(this));
    }

    protected RequestParam.Builder createGetCardListParam() {
        // The path is picked by initChannel. Example: before any success with mChannelPath "/a"
        // the request goes to "/a"; after onSuccess it goes to apiPath.
        String requestUrl = "https://api.example" + (initChannel ? apiPath : mChannelPath);
        RequestParam.Builder modelBuilder = new RequestParam.Builder(getContext())
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl(requestUrl);
        modelBuilder.addGetParam("extparam", mExtparam);
        modelBuilder.addGetParam("containerid", mModel.getGroupInfo().getContainerId());

        // Extra query parameters depend on the model's API path. The search and searchfeed paths
        // add topic_id and q, userinfo adds user_domain or else nick, and hotdiscuss adds only
        // topic_id. Other paths get just extparam and containerid.
        if ("/cardlist/search".equals(mModel.getGroupInfo().getApiPath())) {
            modelBuilder.addGetParam("topic_id", topicId);
            modelBuilder.addGetParam("q", mModel.getGroupInfo().getSearchContent());
        } else if ("/cardlist/searchfeed".equals(mModel.getGroupInfo().getApiPath())) {
            modelBuilder.addGetParam("topic_id", topicId);
            modelBuilder.addGetParam("q", mModel.getGroupInfo().getSearchContent());
        } else if ("/userinfo".equals(mModel.getGroupInfo().getApiPath())) {
            // The search content wins over the nick. Example: search content null and nick "x"
            // gives only nick=x.
            if (mModel.getGroupInfo().getSearchContent() != null) {
                modelBuilder.addGetParam("user_domain", mModel.getGroupInfo().getSearchContent());
            } else if (mModel.getGroupInfo().getNick() != null) {
                modelBuilder.addGetParam("nick", mModel.getGroupInfo().getNick());
            }
        } else if ("/search/hotdiscuss".equals(mModel.getGroupInfo().getApiPath())) {
            modelBuilder.addGetParam("topic_id", topicId);
        }

        return modelBuilder;
    }

    /**
     * cardList must be non-null, since its info and id are read without a check. The listener is
     * told first, then the view gets its params, its initial data and finally the bound channel
     * list, in that order.
     */
    protected void notifyDataComing(CardList cardList) {
        if (listener != null) {
            listener.outputRequestData(cardList);
        }

        ChannelList channelList = null;
        LandscapeTabHead headTab = cardList.getInfo() != null ? cardList.getInfo().getHeadTitleTabs() : null;
        if (headTab != null) {
            channelList = headTab.getChannel_list();
        }

        PageArgsBuilder args = new PageArgsBuilder();
        args.setContainerId(mModel.getGroupInfo().getContainerId());
        args.setApiPath(apiPath);
        args.setExtParam(mExtparam);
        args.setmNeedLocation(mNeedLocation);
        args.setForbidPullDownView(isForbidPullDownView);
        args.setTempLocalCards(localCards);
        // Reads the model's current list, so callers must store the new list in the model before
        // calling this method.
        args.setInitData("", "", mModel.cardList());
        args.setParamsContent(params);
        args.setTopicId(topicId);
        args.setIgnoreInitCard(ignoreInitCard);

        mView.initParams(args);

        mView.setInitData(mModel.getGroupInfo().getContainerId(), apiPath, cardList);

        // The selected id comes from the response's selectId first, then mDefaultSelectId, then
        // the card list's own id. Example: default empty, id "a", selectId "b" selects "b".
        String currentId = "";
        if (!TextUtils.isEmpty(mDefaultSelectId)) {
            currentId = mDefaultSelectId;
        } else {
            currentId = cardList.getId();
        }

        if (cardList.getInfo() != null) {
            String selectId = cardList.getInfo().getSelectId();
            if (!TextUtils.isEmpty(selectId)) {//本次接口返回的选中
                currentId = selectId;
            }
        }

        // -1 means no selection is known, either because there are no channel tabs or because no
        // id was found.
        int currentIndex = -1;
        if (channelList != null && !TextUtils.isEmpty(currentId)) {
            currentIndex = channelList.getChannelIndex(currentId);
        }

        mView.bindData(channelList, currentIndex);
    }

    @Override
    public void refresh(boolean fromLocal) {
        mView.notifyBeginRefresh();
        doRefresh();
    }

    protected void doRefresh() {
        RequestParam.Builder modelBuilder = createGetCardListParam();
        mModel.refresh(modelBuilder, new RefreshNetCallback(this));
    }

    @Override
    public void start() {
        // useWrapper defaults to true, so the cache is read first unless setUseWrapper(false) is
        // called before start.
        if (useWrapper) {
            loadFromLocal();
        } else {
            doRefresh();
        }
    }

    protected Context getContext() {
        return contextWeakReference.get();
    }

    @Override
    public PageChannelContract.View getView() {
        return mView;
    }

    @Override
    public void release() {
        mModel.release();
    }

    /**
     * Reports the network refresh back to the presenter through a weak reference, so a pending
     * request does not keep the presenter alive.
     */
    private static class RefreshNetCallback implements PageNetCallback<CardList> {

        private final WeakReference<ChannelCardListPresenter> mWrPresenter;

        RefreshNetCallback(ChannelCardListPresenter presenter) {
            mWrPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onCancel() {
            ChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            presenter.mView.notifyEndRefresh();
        }

        @Override
        public void onFailed(Throwable cause) {
            ChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            presenter.mView.notifyEndRefresh();
            // The error view is shown only when the model holds no card list, so cached or earlier
            // data stays on screen when a refresh fails.
            if (presenter.mModel.isCradListNull()) {
                presenter.mView.setInitError(cause);
            }
        }

        @Override
        public void onSuccess(CardList result) {
            ChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            // Set before notifying, so any refresh started from that point on uses apiPath.
            presenter.initChannel = true;
            // The model is updated before notifyDataComing because that method copies
            // mModel.cardList() into the page arguments.
            presenter.mModel.setCardList(result);
            presenter.notifyDataComing(result);
            presenter.mView.notifyEndRefresh();
        }

        @Override
        public void endBackground(CardList networkCardList) {
            ChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (networkCardList == null) {
                return;
            }
            GroupCardListModel.GroupItem item = presenter.mModel.currentGroup();
            if (item == null) {
                return;
            }
            // Local cards are inserted in order at the front. Example: local [L1, L2] and network
            // [N1] give [L1, L2, N1], and that merged list is what gets cached.
            if (presenter.localCards != null && presenter.localCards.getCardList().size() > 0) {
                List<PageCardInfo> cards = networkCardList.getCardList();
                for (int i = 0; i < presenter.localCards.getCardList().size(); i++) {
                    cards.add(i, presenter.localCards.getCardList().get(i));
                }
                networkCardList.setCardList(cards);
            }
            // The merged list is saved only when the model has a current group; otherwise nothing
            // is cached.
            item.saveToLocalSync(networkCardList);
        }

    }

    private static class InitLocalCallback implements PageLocalCallback<CardList> {

        private final WeakReference<ChannelCardListPresenter> mWrPresenter;

        InitLocalCallback(ChannelCardListPresenter presenter) {
            mWrPresenter = new WeakReference<>(presenter);
        }

        /**
         * Cached data is shown only when some exists, but the network refresh runs in both cases.
         */
        @Override
        public void onFinish(CardList cardList) {
            ChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (cardList != null) {
                presenter.mModel.setLocalData(cardList);
                presenter.notifyDataComing(cardList);
            }
            presenter.refresh(true);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Lets the view ask for a reload, which goes through the same network refresh as any other
     * caller.
     */
    private class ViewDataRequestDelegate implements PageChannelContract.View.DataRequestDelegate {

        @Override
        public void doRefresh() {
            ChannelCardListPresenter.this.refresh(true);
        }
    }

    private class ViewActionDelegate implements PageChannelContract.View.ViewActionDelegate {

        @Override
        public void doUpdateChannelData(ChannelList channelList, int currentPosition) {
            // Rebinds the view with the channel list and position it gives, without any request.
            ChannelCardListPresenter.this.mView.bindData(channelList, currentPosition);
        }
    }

    public void setUseWrapper(boolean useWrapper) {
        this.useWrapper = useWrapper;
    }

    public void setChannelPath(String channelPath) {
        mChannelPath = channelPath;
    }

    public void setLocalCards(CardList cards) {
        this.localCards = cards;
    }

    /**
     * Shows a card list from the caller without a request, storing it in the model first because
     * notifyDataComing reads it back from there.
     */
    public void setCardList(CardList cardList) {
        mModel.setCardList(cardList);
        notifyDataComing(cardList);
    }

    @Override
    public void setOutputResultListener(PageBaseFragment.OutputRequestResult listener) {
        this.listener = listener;
    }

    public void setMark(String mark) {
        mModel.setMark(mark);
    }

}
