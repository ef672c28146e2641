/*
 * Loads the header card list either from the page cache or from the network, running at most one
 * task at a time on ConcurrentManager's LOW_IO queue. Subclasses supply the request builder and
 * the validity check. The curTask field is shared by both load kinds: a new load is refused while
 * a task is RUNNING, and every completion, cancel or failure path clears it so the next load can
 * start. Cached results are stored under module PAGE, name "super_topic" and the container id, and
 * that same key is used to read them back.
 */
package com.sina.wbsupergroup.card.supertopic.header;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.cache.FeedPageCacheManager;
import com.sina.wbsupergroup.page.task.PageBaseTask;
import com.sina.wbsupergroup.page.task.PageCallbackUtil;
import com.sina.wbsupergroup.page.task.PageLocalBaseTask;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.lang.ref.WeakReference;

public abstract class ImmersiveHeadModel implements ImmersiveHeadContract.Model {
    protected String mContainerId;
    private String selectedTabType;
    /**
     * The single in-flight local or network task. It is null when idle, and cleared by callbacks
     * and by the task's own overrides.
     */
    private ExtendedAsyncTask curTask;

    /**
     * Held weakly, so the model does not keep the activity alive.
     */
    private WeakReference<Context> contextWeakReference;

    public ImmersiveHeadModel(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void loadFromLocal(PageLocalCallback<CardList> callback) {
        // While any task runs, the call returns without ever invoking the callback.
        if (curTask != null && curTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            return;
        }
        if (!TextUtils.isEmpty(mContainerId)) {
            curTask = new LocalTask(mContainerId, new LocalCallback(callback));
            ConcurrentManager.getInsance().execute(curTask, AsyncUtils.Business.LOW_IO);
        } else {
            // An empty container id is reported as a finished load with a null result, the same as
            // a cache miss.
            PageCallbackUtil.notifyFinish(callback, null);
        }
    }

    /**
     * 沉浸式标准的查询网络请求方式
     *
     * @param onlyHead 是否只拉取头部
     */
    @Override
    public ExtendedAsyncTask loadFromNet(boolean onlyHead, PageNetCallback<CardList> callback) {
        // While a task runs, the existing task is returned and the new callback is never used.
        if (curTask != null && curTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            return curTask;
        }
        if (checkValid()) {
            curTask = new NetTask(onlyHead, new NetCallback(callback));
            ConcurrentManager.getInsance().execute(curTask, AsyncUtils.Business.LOW_IO);
            return curTask;
        } else {
            // When invalid, failure is reported synchronously. The returned curTask may be null or
            // an older task.
            PageCallbackUtil.notifyFailed(callback, new IllegalArgumentException("container id is Empty"));
            return curTask;
        }
    }

    @Override
    public void release() {
        if (curTask != null) {
            // Cancels with interruption. curTask is then cleared by onCancelled or the cancel
            // callbacks.
            curTask.cancel(true);
        }
    }

    @Override
    public void saveToLocal(CardList headerCard) {
        if (headerCard == null) {
            return;
        }
        if (!TextUtils.isEmpty(mContainerId)) {
            FeedPageCacheManager.getInstance().save(FeedPageCacheManager.ModuleName.PAGE, "super_topic", mContainerId, headerCard);
        }
    }

    protected abstract RequestParam.Builder createRequestBuilder(Context context);

    protected abstract boolean checkValid();

    public Context getContext() {
        // Returns null once the context has been garbage collected.
        if (contextWeakReference != null) {
            return contextWeakReference.get();
        }
        return null;
    }

    /**
     * These helpers clear curTask before forwarding, so a new load can start from inside the user
     * callback.
     */
    private void notifyCancel(PageNetCallback<CardList> callback) {
        curTask = null;
        PageCallbackUtil.notifyCancel(callback);
    }

    private void notifyFailed(PageNetCallback<CardList> callback, Throwable e) {
        curTask = null;
        PageCallbackUtil.notifyFailed(callback, e);
    }

    private void notifySuccess(PageNetCallback<CardList> callback, CardList result) {
        curTask = null;
        PageCallbackUtil.notifySuccess(callback, result);
    }

    /**
     * Wraps the user's cache callback so curTask is cleared before the user sees the result.
     */
    private class LocalCallback implements PageLocalCallback<CardList> {
        private PageLocalCallback<CardList> userCallback;

        LocalCallback(PageLocalCallback<CardList> userCallback) {
            this.userCallback = userCallback;
        }

        @Override
        public void onCancel() {
            curTask = null;
            PageCallbackUtil.notifyCancel(userCallback);
        }

        @Override
        public void onFinish(CardList result) {
            curTask = null;
            PageCallbackUtil.notifyFinish(userCallback, result);
        }
    }

    private class NetCallback implements PageNetCallback<CardList> {
        private PageNetCallback<CardList> userCallback;

        NetCallback(PageNetCallback<CardList> userCallback) {
            this.userCallback = userCallback;
        }

        @Override
        public void endBackground(CardList result) {
            // Called from doInBackground on the worker thread, before onPostExecute. It leaves
            // curTask set.
            PageCallbackUtil.notifyEndBackground(userCallback, result);
        }

        @Override
        public void onSuccess(CardList result) {
            notifySuccess(userCallback, result);
        }

        @Override
        public void onCancel() {
            notifyCancel(userCallback);
        }

        @Override
        public void onFailed(Throwable e) {
            notifyFailed(userCallback, e);
        }
    }

    private class LocalTask extends PageLocalBaseTask<CardList> {
        /**
         * The task reads the mContainerId field when it runs, not at construction.
         */
        public LocalTask(String data, PageLocalCallback<CardList> callback) {
            super(callback);
        }

        @Override
        protected CardList doInBackground(Object... objects) {
            CardList immersiveHeadCard = null;
            if (TextUtils.isEmpty(mContainerId)) {
                return null;
            }
            try {
                // Any exception while reading the cache is swallowed and treated as a miss,
                // returning null.
                immersiveHeadCard = (CardList) FeedPageCacheManager.getInstance().get(FeedPageCacheManager
                        .ModuleName.PAGE, "super_topic", mContainerId);
            } catch (Throwable e) {
                // doNothing
            }
            return immersiveHeadCard;
        }
    }

    private class NetTask extends PageBaseTask<CardList> {
        private static final String PARAM_ONLY_HEAD = "only_head";

        private boolean onlyHead;

        public NetTask(boolean onlyHead, PageNetCallback<CardList> callback) {
            super(callback);
            this.onlyHead = onlyHead;
        }

        @Override
        protected void onCancelled() {
            curTask = null;
            super.onCancelled();
        }

        @Override
        protected CardList doInBackground(Object... objects) {
            // getContext may return null here, and the subclass builder receives it as it is.
            RequestParam.Builder requestBuilder = createRequestBuilder(getContext());
            if (onlyHead) {
                // Adds only_head=1 to the query, so the server returns just the header part.
                requestBuilder.addGetParam(PARAM_ONLY_HEAD, 1);
            }
            try {
                NetWorkManager netWorkManager =
                        AppCore.getInstance().getAppManager(NetWorkManager.class);

                String data = netWorkManager.get(requestBuilder.build()).getString();
                CardList result = new CardList(data);

                if (onlyHead) {
                    // Tags the result with data type 1 when only the head was requested.
                    result.setDataType(1);
                }
                // Copies a topic_id into the result only when a subclass put one among the GET
                // parameters, for example in appendParams.
                if (requestBuilder.getGetParams() != null && !TextUtils.isEmpty(requestBuilder.getGetParams().getString("topic_id"))) {
                    result.setTopicId((String) requestBuilder.getGetParams().get("topic_id"));
                }
                notifyEndBackground(result);
                return result;
            } catch (Throwable e) {
                // Records the failure on the task and returns null instead of a result.
                setException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(CardList immersiveHeadCard) {
            // Cleared before the base class delivers the result, so the task no longer blocks new
            // loads by then.
            curTask = null;
            super.onPostExecute(immersiveHeadCard);
        }
    }

    public void setSelectedTabType(String selectedTabType) {
        this.selectedTabType = selectedTabType;
    }

    public String getSelectedTabType() {
        return selectedTabType;
    }

    @Override
    public String getContainerId() {
        return mContainerId;
    }

    @Override
    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }
}
