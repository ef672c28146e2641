/*
 * Logs the current account out on a worker thread and reports the outcome to an optional callback.
 * doInBackground returns false when no AccountManager is registered or logout throws, and true
 * otherwise; onPostExecute passes that Boolean to onSuccess, so failures also arrive through
 * onSuccess.
 */
package com.sina.wbsupergroup.account.task;

import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

public class LogoutTast extends BaseAsyncTask<Void, Void, Boolean> {
    private CallBack<Boolean> callBack;

    public LogoutTast(CallBack<Boolean> callBack) {
        // Passes a null context; this task does no context-availability checks.
        super(null);
        this.callBack = callBack;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            AccountManager accountManager = AppCore.getInstance()
                                                                    .getAppManager(AccountManager.class);
            if (accountManager == null) {
                return false;
            }
            accountManager.logout();
        }
        catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);

        if (callBack != null) {
            callBack.onSuccess(bool);
        }
    }
}
