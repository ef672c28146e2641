/*
 * Runs a visitor login in the background with the given request parameters, then reloads the
 * user-type config. It returns true only when both steps complete without throwing.
 */
package com.sina.weibo.wcff.account.request;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IRequestParam;

public class VisitorLoginTask extends ExtendedAsyncTask<IRequestParam, Void, Boolean>{
    @Override
    protected Boolean doInBackground(IRequestParam... iRequestParams) {
        // A null array returns false. An empty array still fails at the index below, outside the
        // try block.
        if(iRequestParams == null) {
            return false;
        }
        IRequestParam requestParam = iRequestParams[0];
        try {
            AppCore.getInstance().getAppManager(AccountManager.class).loginWithVisitor(requestParam);
            // The user config reload is reached only when loginWithVisitor did not throw.
            AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_USER).loadConfig();
            return true;
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

}
