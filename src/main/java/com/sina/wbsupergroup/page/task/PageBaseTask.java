/*
 * Runs a background job and reports its outcome to a PageNetCallback. A non-null result is a
 * success; a null one is a failure carrying any throwable stored by setException, which may be
 * null.
 */
package com.sina.wbsupergroup.page.task;

import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

public abstract class PageBaseTask<T> extends ExtendedAsyncTask<Object, Void, T> {

    private Throwable exception;

    private PageNetCallback<T> netCallback;

    public PageBaseTask(PageNetCallback<T> netCallback) {
        this.netCallback = netCallback;
    }

    @Override
    protected void onPostExecute(T value) {
        if (value != null) {
            PageCallbackUtil.notifySuccess(netCallback, value);
        } else {
            PageCallbackUtil.notifyFailed(netCallback, exception);
        }
    }

    /**
     * Forwards a value to the callback's endBackground hook on whatever thread the subclass calls
     * it from.
     */
    protected void notifyEndBackground(T value) {
        PageCallbackUtil.notifyEndBackground(netCallback, value);
    }

    @Override
    protected void onCancelled() {
        PageCallbackUtil.notifyCancel(netCallback);
    }

    protected void setException(Throwable ex) {
        exception = ex;
    }
}
