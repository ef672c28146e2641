/*
 * Drives a channel card list: start either shows cached data and then fetches from the network, or
 * goes straight to the network, depending on useWrapper. Each network result is saved into the
 * model's current group, stored on the model and pushed to the view through notifyDataComing.
 * notifyDataComing builds the page arguments, hands over the card list, works out which channel
 * tab is selected and binds the channel list. Both callbacks hold the presenter through a
 * WeakReference and return early once it has been collected. After the first network success,
 * initChannel switches the request URL from mChannelPath to apiPath.
 */
package com.sina.wbsupergroup.vrccard.common.vrcview;

import android.text.TextUtils;

import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListInfo;
import com.sina.wbsupergroup.page.cardlist.group.GroupCardListModel;
import com.sina.wbsupergroup.page.channel.PageChannelContract;
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListContract;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.model.ChannelList;
import com.sina.wbsupergroup.sdk.model.LandscapeTabHead;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.lang.ref.WeakReference;

public class StargedChannelCardListPresenter implements ChannelCardListContract.Presenter {

    private WeiboContext mContext;
    private ChannelCardListContract.View mView;
    private GroupCardListModel mModel;
    private String apiPath;
    private String mChannelPath;
    private String mExtparam;
    private String mDefaultSelectId;
    private PageBaseFragment.OutputRequestResult outputRequestResult;
    /**
     * True by default, so start reads the local cache first; false makes start request the network
     * directly.
     */
    private boolean useWrapper = true;

    /**
     * Stays false until the first network success, and picks the URL path in
     * createGetCardListParam; while false the request uses mChannelPath, so setChannelPath must
     * come before the first refresh.
     */
    public boolean initChannel = false;

    public StargedChannelCardListPresenter(WeiboContext context, String cardListId, String api,
                                           String extparam, ChannelCardListContract.View view) {
        mView = view;
        // initView uses only mView, which is why the view is assigned before it and before the
        // other fields.
        initView();
        mContext = context;
        apiPath = api;
        mExtparam = extparam;
        mModel = new GroupCardListModel(new GroupCardListInfo(cardListId, api, extparam));
    }

    @Override
    public void start() {
        // In the cached path InitLocalCallback always ends by calling refresh(true), so a network
        // request follows whether or not the cache had data.
        if (useWrapper) {
            loadFromLocal();
        } else {
            // This direct path skips notifyBeginRefresh, so the view shows no loading indicator
            // for this first request.
            doRefresh();
        }
    }

    @Override
    public void refresh(boolean isRefresh) {
        // The loading indicator shown here is hidden again by notifyEndRefresh in onSuccess,
        // onFailed or onCancel of RefreshNetCallback.
        mView.notifyBeginRefresh();
        doRefresh();
    }

    @Override
    public PageChannelContract.View getView() {
        return mView;
    }

    @Override
    public void release() {
        mModel.release();
    }

    public void setChannelPath(String path) {
        mChannelPath = path;
    }

    public void setMark(String mark) {
        mModel.setMark(mark);
    }

    private void initView() {
        mView.setDataRequestDelegate(new ViewDataRequestDelegate());
        mView.setViewActionDelegate(new ViewActionDelegate());
    }

    private RequestParam.Builder createGetCardListParam() {
        RequestParam.Builder builder = new RequestParam.Builder()
                .setWeibiContext(mContext)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://chaohua.weibo.cn" + (initChannel ? apiPath : mChannelPath));
        builder.addGetParam("extparam", mExtparam);
        return builder;
    }

    private void loadFromLocal() {
        mView.notifyBeginRefresh();
        mModel.loadFromLocal(new InitLocalCallback(this));
    }

    private void doRefresh() {
        RequestParam.Builder builder = createGetCardListParam();
        mModel.refresh(builder, new RefreshNetCallback(this));
    }

    private static class RefreshNetCallback implements PageNetCallback<CardList> {

        private WeakReference<StargedChannelCardListPresenter> mWrPresenter;

        RefreshNetCallback(StargedChannelCardListPresenter presenter) {
            mWrPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void endBackground(CardList cardList) {
            // Writes each non-null result into the model's current group synchronously, so a later
            // loadFromLocal can return it; nothing is saved if the presenter is gone or there is
            // no current group.
            StargedChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (cardList == null) {
                return;
            }

            GroupCardListModel.GroupItem group = presenter.mModel.currentGroup();
            if (group == null) {
                return;
            }
            group.saveToLocalSync(cardList);
        }

        @Override
        public void onSuccess(CardList cardList) {
            StargedChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            // Set before binding, so every later refresh requests apiPath instead of the channel
            // path.
            presenter.initChannel = true;
            presenter.mModel.setCardList(cardList);
            presenter.notifyDataComing(cardList);
            presenter.mView.notifyEndRefresh();
        }

        @Override
        public void onFailed(Throwable throwable) {
            StargedChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            presenter.mView.notifyEndRefresh();
            // The error view appears only when nothing is on screen; if cached or earlier data is
            // shown, a failure just hides the loading indicator.
            if (presenter.mModel.isCardListEmpty()) {
                presenter.mView.setInitError(throwable);
            }
        }

        @Override
        public void onCancel() {
            StargedChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            presenter.mView.notifyEndRefresh();
        }
    }

    private static class InitLocalCallback implements PageLocalCallback<CardList> {

        private WeakReference<StargedChannelCardListPresenter> mWrPresenter;

        InitLocalCallback(StargedChannelCardListPresenter presenter) {
            mWrPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onFinish(CardList cardList) {
            StargedChannelCardListPresenter presenter = mWrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (cardList == null) {
                // No cached data: fetch from the network; the list stays in its loading state
                // until the request ends.
                presenter.refresh(true);
                return;
            }

            // Cached data is bound at once so the user sees it while the network refresh below
            // replaces it.
            presenter.mModel.setLocalData(cardList);
            presenter.notifyDataComing(cardList);
            presenter.refresh(true);
        }

        @Override
        public void onCancel() {
            // do nothing
        }
    }

    private void notifyDataComing(CardList cardList) {
        // The output listener receives the card list before the view is updated.
        if (outputRequestResult != null) {
            outputRequestResult.outputRequestData(cardList);
        }
        ChannelList channelList = null;
        LandscapeTabHead headTitleTabs = cardList.getInfo() != null ? cardList.getInfo().getHeadTitleTabs() : null;
        if (headTitleTabs != null) {
            channelList = headTitleTabs.getChannel_list();
        }
        PageArgsBuilder pageArgsBuilder = new PageArgsBuilder();
        pageArgsBuilder.setContainerId(cardList.getId());
        pageArgsBuilder.setApiPath(apiPath);
        pageArgsBuilder.setExtParam(mExtparam);
        mView.initParams(pageArgsBuilder);
        mView.setInitData(cardList.getId(), apiPath, cardList);
        // The selection precedence is the server's selectId from the card list info, then
        // mDefaultSelectId, then the card list id. Example: with mDefaultSelectId empty, card list
        // id "A" and info selectId "B", the result is "B".
        String selectId = null;
        if (TextUtils.isEmpty(mDefaultSelectId)) {
            selectId = cardList.getId();
        } else {
            selectId = mDefaultSelectId;
        }
        if (cardList.getInfo() != null) {
            String mSelectId = cardList.getInfo().getSelectId();
            if (!TextUtils.isEmpty(mSelectId)) {
                selectId = mSelectId;
            }
        }
        // -1 is passed to bindData when there is no channel list or no selection id.
        int index = -1;
        if (channelList != null && !TextUtils.isEmpty(selectId)) {
            index = channelList.getChannelIndex(selectId);
        }
        mView.bindData(channelList, index);
    }

    /**
     * Lets the view trigger a reload, such as a retry, through refresh, so the loading indicator
     * is shown first.
     */
    private class ViewDataRequestDelegate implements PageChannelContract.View.DataRequestDelegate {

        @Override
        public void doRefresh() {
            StargedChannelCardListPresenter.this.refresh(true);
        }
    }

    private class ViewActionDelegate implements PageChannelContract.View.ViewActionDelegate {

        /**
         * Channel data coming from the view is rebound directly, with no network request.
         */
        @Override
        public void doUpdateChannelData(ChannelList channel, int selectedIndex) {
            mView.bindData(channel, selectedIndex);
        }
    }

    @Override
    public void setOutputResultListener(PageBaseFragment.OutputRequestResult outputRequestResult) {
        this.outputRequestResult = outputRequestResult;
    }

    /**
     * Read only in start, so it must be set before start is called.
     */
    public void setUseWrapper(boolean useWrapper) {
        this.useWrapper = useWrapper;
    }
}
