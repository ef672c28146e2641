/*
 * Declares the presenter, view and model roles of a settings screen. The model loads a
 * BaseSettingContractStruct through a callback and keeps it in settingStruct. The presenter
 * reloads and routes SettingEvent values. The view switches between loading, error and content
 * states and displays whatever adapter it is handed.
 */
package com.sina.wbsupergroup.settings.core

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.settings.base.models.BaseSettingContractStruct
import com.sina.wbsupergroup.settings.models.SettingEvent
import com.sina.weibo.wcff.base.BaseView

interface BaseSettingContract {
    interface Presenter : BaseLifeCycleContract.LifeCyclePresenter {
        fun reload()
        fun onResume()
        fun handleSettingEvent(event: SettingEvent)
    }

    interface View : BaseView<Presenter> {

        fun showContent()

        fun showLoading()

        fun showError(error: String)

        fun setAdapter(adapter: RecyclerView.Adapter<*>)

        fun showProgressDialog(isShow: Boolean)

        fun bindView(): android.view.View
    }

    interface Model {
        fun loadSetting(callBack: CallBack<BaseSettingContractStruct>)
        fun clear()
        var settingStruct: BaseSettingContractStruct
    }
}
