/*
 * Supplies the main settings model, which adds cache cleaning to the shared base model behaviour.
 */
package com.sina.wbsupergroup.settings.main

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.sdk.utils.CacheManager
import com.sina.wbsupergroup.settings.base.BaseSettingContractModel
import com.sina.wbsupergroup.settings.core.SettingContract
import com.sina.wbsupergroup.settings.main.tasks.CleanCacheTask
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcff.WeiboContext

class SettingModel(context: WeiboContext) : BaseSettingContractModel(context), SettingContract.Model {
    override fun cleanCache(callBack: CallBack<Boolean>) {
        // The task receives the caller's callback, so the progress and result reports come from
        // the task rather than from this method.
        val cleanCacheTask = CleanCacheTask(mBusinessContext, callBack)
        ConcurrentManager.getInsance().execute(cleanCacheTask)
        // Clears the CacheManager cache on the calling thread right after queuing the task,
        // without waiting for the task's callback.
        CacheManager.getInstance().clearCache()
    }
}
