/*
 * Keeps the settings struct and runs its loading as a background task on the shared
 * ConcurrentManager. The struct must be assigned before loadSetting, and clear cancels whatever
 * task was started last.
 */
package com.sina.wbsupergroup.settings.base

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.settings.base.models.BaseSettingContractStruct
import com.sina.wbsupergroup.settings.base.tasks.LoadBaseSettingTask
import com.sina.wbsupergroup.settings.core.BaseSettingContract
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcff.WeiboContext

open class BaseSettingContractModel(context:WeiboContext): BaseSettingContract.Model {


    var mBusinessContext: WeiboContext = context

    private var mStruct:BaseSettingContractStruct? = null
    /**
     * Overwritten by each loadSetting call, so clear reaches only the latest task.
     */
    private var mLoadCommonSettingTask: LoadBaseSettingTask<out BaseSettingContractStruct>? = null

    // Throws until the struct has been set.
    override var settingStruct: BaseSettingContractStruct
        get() = mStruct!!
        set(struct) {
            mStruct = struct
        }

    override fun loadSetting(callBack: CallBack<BaseSettingContractStruct>) {
        // Throws if no struct has been assigned yet; the task receives the current struct and the
        // callback.
        mLoadCommonSettingTask = LoadBaseSettingTask(mBusinessContext,mStruct!!,callBack)
        ConcurrentManager.getInsance().execute(mLoadCommonSettingTask)
    }

    override fun clear() {
        mLoadCommonSettingTask?.cancel(true)
    }


}
