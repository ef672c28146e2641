/*
 * Narrows the base settings contract for the main settings screen, with a model that adds a cache
 * clean reporting a Boolean result through a callback.
 */
package com.sina.wbsupergroup.settings.core

import com.sina.wbsupergroup.foundation.business.base.BaseContract
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack

interface SettingContract : BaseContract {
    interface Presenter : BaseSettingContract.Presenter {
    }

    interface Model : BaseSettingContract.Model {
        fun cleanCache(callBack: CallBack<Boolean>)
    }
}
