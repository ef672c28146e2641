/*
 * Runs in the background to fetch the active user's full profile through AccountManager and store
 * it back as the active full user info. The Boolean result reports whether both calls finished
 * without throwing.
 */
package com.sina.weibo.wcff.account.request;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

public class GetFullUserInfoTask extends ExtendedAsyncTask<Boolean, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Boolean... booleans) {
        // Callers must pass at least one Boolean, which becomes the refresh flag. It is read
        // before the try block, so an empty argument list throws instead of returning false.
        Boolean refresh = booleans[0];
        try {
            AccountManager manager = AppCore.getInstance().getAppManager(AccountManager.class);
            manager.setActiveFullUserInfo(manager.getFullActiveUser(refresh));
            return true;
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        return false;
    }
}
