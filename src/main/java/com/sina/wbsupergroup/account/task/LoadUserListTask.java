/*
 * Reads the stored user list from AccountManager off the UI thread and passes it to a
 * LoadUserlistTaskCallback. A null list or a cancelled task is reported as failure.
 */
package com.sina.wbsupergroup.account.task;

import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

import java.util.List;

/**
 * load userlist task
 */
public class LoadUserListTask extends BaseAsyncTask<Void, Void, List<User>> {

    private LoadUserlistTaskCallback mCallback;

    public LoadUserListTask(AbstractActivity activity, LoadUserlistTaskCallback callback) {
        super(activity);
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        if(!isContextAvailable()) {
            return;
        }
    }

    @Override
    protected List<User> doInBackground(Void... params) {
        if (!isContextAvailable()) {
            return null;
        }
        List<User> users = null;
        try {
            users = AppCore.getInstance()
                    .getAppManager(AccountManager.class).getUserList();
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
        return users;
    }

    @Override
    protected void onCancelled() {
        // Cancellation reports failure without checking whether the context is still available.
        if(mCallback != null) {
            mCallback.onLoadUserListFailed();
        }
    }

    @Override
    protected void onPostExecute(List<User> result) {
        super.onPostExecute(result);
        // With no available context, neither callback is called.
        if (!isContextAvailable()) {
            return;
        }
        if (mCallback != null) {
            // An empty list is not null, so it still goes to onLoadUserListComplete.
            if(result != null) {
                mCallback.onLoadUserListComplete(result);
            } else {
                mCallback.onLoadUserListFailed();
            }
        }
    }

    public interface LoadUserlistTaskCallback {

        public void onLoadUserListComplete(List<User> users);

        public void onLoadUserListFailed();
    }


}
