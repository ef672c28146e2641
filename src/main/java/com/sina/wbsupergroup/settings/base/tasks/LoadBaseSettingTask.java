/*
 * Background task that initializes a caller-supplied settings struct against the task's
 * WeiboContext and hands back that same instance. The struct and callback are fixed at
 * construction. doInBackground runs init and returns the struct, keeping any failure in the
 * inherited mThrowable instead of throwing it.
 */
package com.sina.wbsupergroup.settings.base.tasks;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.business.base.BaseBusinessTask;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.settings.base.models.BaseSettingContractStruct;
import com.sina.weibo.wcff.WeiboContext;

public class LoadBaseSettingTask<SettingStruct extends BaseSettingContractStruct>
        extends BaseBusinessTask<Void, Void, SettingStruct> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The caller's struct, filled in place by init and returned as the task result.
     */
    private SettingStruct mStruct;

    public LoadBaseSettingTask(@NonNull WeiboContext context,
                               @NonNull SettingStruct settingStruct,
                               @NonNull CallBack<SettingStruct> callBack) {
        super(context, callBack);
        mStruct = settingStruct;
    }

    @Override
    public SettingStruct doInBackground(Void... params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 12446, new Class[]{Void[].class}, BaseSettingContractStruct.class);
        if (result.isSupported) {
            return (SettingStruct) result.result;
        }
        // If no context is held or it has been released, the task returns null without touching
        // the struct.
        if (mRefrence == null) {
            return null;
        }
        WeiboContext context = mRefrence.get();
        if (context == null) {
            return null;
        }
        // Init errors are recorded rather than rethrown, and the struct is still returned. The
        // result may therefore be partly initialized while mThrowable is set.
        try {
            mStruct.init(context);
        } catch (Throwable throwable) {
            mThrowable = throwable;
        }
        return mStruct;
    }
}
