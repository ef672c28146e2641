/*
 * Background task reporting to a PageLocalCallback. Cancellation is delivered directly, while the
 * result, null included, goes through a main-thread post.
 */
package com.sina.wbsupergroup.page.task;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

public abstract class PageLocalBaseTask<T> extends ExtendedAsyncTask<Object, Void, T> {

    private PageLocalCallback<T> mCallback;

    public PageLocalBaseTask(PageLocalCallback<T> callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onCancelled() {
        PageCallbackUtil.notifyCancel(mCallback);
    }

    @Override
    protected void onPostExecute(T t) {
        PageCallbackUtil.notifyFinish(mCallback, t);
    }

}
