/*
 * Deletes the given user through AccountManager in the background and passes true or false to
 * callBack.onSuccess.
 */
package com.sina.wbsupergroup.account.task;

import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

public class DeleteAccountTast extends BaseAsyncTask<Void, Void, Boolean> {

    private CallBack<Boolean> callBack;
    private User user;

    public DeleteAccountTast(CallBack<Boolean> callBack, User user) {
        // No activity is passed to the base class.
        super(null);
        this.callBack = callBack;
        this.user = user;
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
            if (accountManager == null) {
                return false;
            }
            accountManager.delete(user);
        } catch (Throwable throwable) {
            // Any Throwable from the lookup or the delete becomes false.
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callBack != null) {
            // Failure is reported through onSuccess too, with result false.
            callBack.onSuccess(result);
        }
    }
}
