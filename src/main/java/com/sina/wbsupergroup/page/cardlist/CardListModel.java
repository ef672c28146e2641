/*
 * Loads card lists page by page from the network and from local storage, handing the I/O to a
 * ModelDelegate run as ExtendedAsyncTask on the LOW_IO pool. One task at a time is tracked in
 * curTask: while it is RUNNING, refresh, loadMore and loadFromLocal return it instead of starting
 * another, and every callback path clears it. Paging has two modes. In page mode, hasMore compares
 * the last loaded page with the total from setTotalPageCount. Since-id mode is chosen when the
 * latest successful response carries a non-empty since id. CardListCallback moves the page index
 * and since id only on success, so a failed or cancelled load leaves the cursor unchanged.
 */
package com.sina.wbsupergroup.page.cardlist;

import android.text.TextUtils;
import android.util.Log;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cardlist.delegate.DefaultCardListModelDelegate;
import com.sina.wbsupergroup.page.task.PageBaseTask;
import com.sina.wbsupergroup.page.task.PageCallbackUtil;
import com.sina.wbsupergroup.page.task.PageLocalBaseTask;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.utils.Constants;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.StaticInfo;

public class CardListModel implements CardListContract.Model {

    private static final String TAG = "cardlist-model";

    /**
     * Request modes, switched only by setSinceIdCurrent.
     */
    private static final int TYPE_PAGE = 0;

    private static final int TYPE_SINCEID = 1;

    private CardListContract.ModelDelegate mModelDelegate;

    private String mContainerId;

    private String mSinceid;

    private String mApiPath;

    private int mRequestType = TYPE_PAGE;

    private int mPageCount;

    /**
     * Used until a response reports a positive page size, which then replaces it.
     */
    private int mCountPerPage = Constants.PAGE_NUM_2;

    private String mMark;

    private static final int PAGE_BEGIN_INDEX = 1;

    /**
     * Last page that loaded successfully; starting at 1 makes the first loadMore ask for page 2.
     */
    private int mPageIndex = PAGE_BEGIN_INDEX;

    /**
     * The task in flight, or null once a callback has run.
     */
    private ExtendedAsyncTask curTask;

    public CardListModel() {
        this(new DefaultCardListModelDelegate());
    }

    public CardListModel(CardListContract.ModelDelegate delegate) {
        mModelDelegate = delegate;
    }

    private void fillCommonParam(RequestParam.Builder requestParamBuilder) {
    }

    /**
     * Clearing curTask before forwarding lets the next refresh, loadMore or loadFromLocal start a
     * new task instead of returning this one.
     */
    private void notifyCancel(PageNetCallback<CardList> callback) {
        curTask = null;
        PageCallbackUtil.notifyCancel(callback);
    }

    private void notifyFailed(PageNetCallback<CardList> callback, Throwable e) {
        curTask = null;
        PageCallbackUtil.notifyFailed(callback, e);
    }

    private void notifySuccess(PageNetCallback<CardList> callback, CardList data) {
        curTask = null;
        // For example, a response whose page size is 20 sets count to 20 for later requests and
        // for caculatePageCount.
        if (data != null && data.getInfo() != null && data.getInfo().getPageSize() > 0) {
            setCountPerPage(data.getInfo().getPageSize());
        }
        PageCallbackUtil.notifySuccess(callback, data);
    }

    @Override
    public int caculatePageCount(CardList data) {
        // Rounds up: total 45 with 20 per page gives 2 + 1 = 3 pages, and total 0 gives 0. A count
        // of zero set through setCountPerPage makes this throw ArithmeticException.
        return data.getTotal() / mCountPerPage + (data.getTotal() % mCountPerPage == 0 ? 0 : 1);
    }

    @Override
    public CardList loadFromLocalSync() {
        return mModelDelegate.loadFromLocal(mContainerId);
    }

    @Override
    public void saveToLocalSync(CardList cardList) {
        if (cardList == null) {
            return;
        }
        mModelDelegate.saveToLocal(cardList);
    }

    @Override
    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

    @Override
    public void setCountPerPage(int count) {
        mCountPerPage = count;
    }

    @Override
    public void setMark(String mark) {
        mMark = mark;
    }

    @Override
    public void setTotalPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    @Override
    public boolean hasMore() {
        if (mRequestType == TYPE_PAGE) {
            // Page mode: more exist only while the total page count exceeds the last loaded index.
            // With 3 pages and index 3 this is false, and with the total still at its default 0 it
            // is always false.
            return !(mPageCount <= mPageIndex);
        } else {
            // Since-id mode: an empty id or "0" marks the end.
            return !(TextUtils.isEmpty(mSinceid) || mSinceid.equals("0"));
        }
    }

    @Override
    public ExtendedAsyncTask loadFromLocal(PageLocalCallback<CardList> callback) {
        // When a task is already running, that task is returned and this callback is never
        // attached, so the caller gets no notification from this call.
        if (curTask != null && curTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            return curTask;
        }
        curTask = new CardListTask.LocalCardListTask(mModelDelegate, mContainerId,
                new CardListLocalCallback(callback));
        ConcurrentManager.getInsance().execute(curTask, AsyncUtils.Business.LOW_IO);
        return curTask;
    }

    /**
     * Called with each successful response; an empty or null id switches back to page mode.
     */
    public void setSinceIdCurrent(String sinceId) {
        mSinceid = sinceId;
        if (TextUtils.isEmpty(mSinceid)) {
            mRequestType = TYPE_PAGE;
        } else {
            mRequestType = TYPE_SINCEID;
        }
    }

    @Override
    public ExtendedAsyncTask loadMore(RequestParam.Builder requestParamBuilder,
                                      PageNetCallback<CardList> callback) {
        if (curTask != null && curTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            return curTask;
        }

        // With nothing left to load, no task runs and the callback is never called.
        if (!hasMore()) {
            return curTask;
        }

        if (requestParamBuilder == null) {
            requestParamBuilder = new RequestParam.Builder().setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://chaohua.weibo.cn/cardlist");
        }
        requestParamBuilder.addGetParam("containerid", mContainerId);

        // nextPage goes to the callback in both modes, so the page index also advances after a
        // since-id load.
        int nextPage = mPageIndex + 1;
        if (TextUtils.isEmpty(mSinceid)) {
            requestParamBuilder.addGetParam("page", nextPage);
            requestParamBuilder.addGetParam("count", mCountPerPage);
        } else {
            // Since-id requests send neither page nor count.
            requestParamBuilder.addGetParam("since_id", mSinceid);
        }

        curTask = new CardListTask(mModelDelegate, requestParamBuilder, CardListTask.TYPE_LOADMORE,
                new CardListCallback(nextPage, callback));
        ConcurrentManager.getInsance().execute(curTask, AsyncUtils.Business.LOW_IO);
        return curTask;
    }

    @Override
    public ExtendedAsyncTask refresh(RequestParam.Builder requestParamBuilder,
                                     PageNetCallback<CardList> callback) {
        if (curTask != null && curTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            return curTask;
        }

        if (requestParamBuilder == null) {
            requestParamBuilder = new RequestParam.Builder().setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://chaohua.weibo.cn/cardlist/discovery");
        }
        requestParamBuilder.addGetParam("containerid", mContainerId);
        // Refresh always asks for page 1, does not check hasMore, and its callback resets the
        // index to 1.
        requestParamBuilder.addGetParam("page", 1);
        requestParamBuilder.addGetParam("count", mCountPerPage);
        fillCommonParam(requestParamBuilder);

        curTask = new CardListTask(mModelDelegate, requestParamBuilder, CardListTask.TYPE_REFRESH,
                new CardListCallback(1, callback));
        ConcurrentManager.getInsance().execute(curTask, AsyncUtils.Business.LOW_IO);
        return curTask;
    }

    @Override
    public void release() {
        // cancel(true) allows a running background load to be interrupted; curTask is cleared only
        // when a cancel callback arrives.
        if (curTask != null) {
            curTask.cancel(true);
        }
    }

    /**
     * Runs ModelDelegate.loadFromNet off the main thread for either a refresh or a load-more.
     */
    private static class CardListTask extends PageBaseTask<CardList> {
        public static final int TYPE_REFRESH = 1;

        public static final int TYPE_LOADMORE = 2;

        private CardListContract.ModelDelegate mModelDelegate;

        private RequestParam.Builder mBuilder;

        private int mTaskType;

        CardListTask(CardListContract.ModelDelegate modelDelegate, RequestParam.Builder builder,
                     int type, PageNetCallback<CardList> callback) {
            super(callback);
            mModelDelegate = modelDelegate;
            mBuilder = builder;
            mTaskType = type;
        }

        @Override
        protected CardList doInBackground(Object... params) {
            CardList cardList = null;
            // With no logged-in user, no request is made, no exception is set, and the result is
            // null.
            if (!StaticInfo.isNoUser()) {
                try {
                    cardList = mModelDelegate.loadFromNet(mBuilder);
                } catch (WeiboParseException | WeiboApiException | WeiboIOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // The error is stored on the task and the result stays null.
                    setException(e);
                }
            } else {
                Log.e(TAG, "login user is null");
            }
            // Runs on the background thread with the result, null included, before the task
            // returns it.
            notifyEndBackground(cardList);
            return cardList;
        }

        /**
         * Reads the cached card list for one container ID; it has no network or error path.
         */
        private static class LocalCardListTask extends PageLocalBaseTask<CardList> {
            private CardListContract.ModelDelegate mModelDelegate;

            private String mContainerId;

            public LocalCardListTask(CardListContract.ModelDelegate delegate, String containerId,
                                     PageLocalCallback<CardList> callback) {
                super(callback);
                mModelDelegate = delegate;
                mContainerId = containerId;
            }

            @Override
            protected CardList doInBackground(Object... params) {
                return mModelDelegate.loadFromLocal(mContainerId);
            }
        }
    }

    /**
     * A non-static inner class, so on success it can write the model's page index and since id.
     */
    private class CardListCallback implements PageNetCallback<CardList> {

        private PageNetCallback<CardList> mUserCallback;

        /**
         * The page this request asked for: nextPage for loadMore, 1 for refresh.
         */
        private int mSessionPageIndex;

        CardListCallback(int pageIndex, PageNetCallback<CardList> userCallback) {
            mSessionPageIndex = pageIndex;
            mUserCallback = userCallback;
        }

        @Override
        public void endBackground(CardList cardList) {
            PageCallbackUtil.notifyEndBackground(mUserCallback, cardList);
        }

        @Override
        public void onSuccess(CardList cardList) {
            mPageIndex = mSessionPageIndex;
            // The mode is worked out again from each response, so a response without a since id
            // returns the model to page mode.
            setSinceIdCurrent(cardList.getSinceId());
            notifySuccess(mUserCallback, cardList);
        }

        @Override
        public void onCancel() {
            notifyCancel(mUserCallback);
        }

        @Override
        public void onFailed(Throwable e) {
            notifyFailed(mUserCallback, e);
        }

    }

    /**
     * Clears curTask on finish or cancel before passing the result on, mirroring CardListCallback
     * for local loads.
     */
    private class CardListLocalCallback implements PageLocalCallback<CardList> {

        private PageLocalCallback<CardList> mUserCallback;

        CardListLocalCallback(PageLocalCallback<CardList> userCallback) {
            mUserCallback = userCallback;
        }

        @Override
        public void onCancel() {
            curTask = null;
            PageCallbackUtil.notifyCancel(mUserCallback);
        }

        @Override
        public void onFinish(CardList cardList) {
            curTask = null;
            PageCallbackUtil.notifyFinish(mUserCallback, cardList);
        }
    }
}
