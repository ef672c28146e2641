/*
 * Clears the app-wide cache through the StorageManager obtained from the AppCore singleton. It
 * reports success as a Boolean result to the callback given at construction, with any failure kept
 * in the inherited mThrowable.
 */
package com.sina.wbsupergroup.settings.main.tasks;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.storage.StorageManager;

public class CleanCacheTask extends BaseBusinessTask<Void, Void, Boolean> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CleanCacheTask(@NonNull WeiboContext context, @NonNull CallBack<Boolean> callBack) {
        super(context, callBack);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 12541, new Class[]{Void[].class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        WeiboContext weiboContext;
        // The context is only checked for presence and is not used for clearing. If it is missing
        // or released, the task reports false without clearing anything.
        if (mRefrence == null || (weiboContext = mRefrence.get()) == null) {
            return false;
        }
        // Any throwable from the manager lookup or from clearCache is stored in mThrowable and
        // turns the result into false. True means clearCache returned normally.
        try {
            StorageManager sm = AppCore.getInstance().getAppManager(StorageManager.class);
            sm.clearCache();
        } catch (Throwable throwable) {
            mThrowable = throwable;
            return false;
        }
        return true;
    }
}
