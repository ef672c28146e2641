/*
 * Drives the main settings screen by turning SettingEvent names into actions: confirmation dialogs
 * for logging out and clearing the cache, and router navigation to account and debug pages.
 * Matching ignores case, and unknown names do nothing. Cache clearing runs through the model's
 * callback, which toggles the view's progress dialog. On a true result, it also blanks the clean
 * item's hint and refreshes the adapter.
 */
package com.sina.wbsupergroup.settings.main

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.base.BaseSettingContractPresenter
import com.sina.wbsupergroup.settings.base.models.BaseSettingContractStruct
import com.sina.wbsupergroup.settings.core.BaseSettingContract
import com.sina.wbsupergroup.settings.core.SettingContract
import com.sina.wbsupergroup.settings.main.models.MainSettingStruct
import com.sina.wbsupergroup.settings.models.SettingEvent
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.StaticInfo
import com.sina.weibo.wcff.utils.WeiboDialog

class SettingPresenter(context: WeiboContext, view: BaseSettingContract.View, model: SettingModel)
    : BaseSettingContractPresenter(context, view, model), SettingContract.Presenter {

    /**
     * Keeps the constructor model typed as SettingModel so that cleanCache can be called on it.
     */
    private val mRealModel: SettingModel = model

    override fun handleSettingEvent(event: SettingEvent) {
        // The comparison is case-insensitive, so "EVENT_CLEAR_CACHE" also opens the clear dialog.
        // The first matching branch wins, and unmatched events are ignored.
        when {
            "event_exit_account".equals(event.event, true) -> {
                showExitDialog()
            }
            "event_clear_cache".equals(event.event, true) -> {
                showClearDialog()
            }
            "event_debug_tools".equals(event.event, true) -> {
                toDebugTools()
            }
            "event_multi_account".equals(event.event, true) -> {
                multiAccountManage()
                LogHelper.log(Utils.getContext(), "3180")
            }
            "event_safe_account".equals(event.event, true) -> {
                safeAccountManage()
                LogHelper.log(Utils.getContext(), "3180")
            }
        }
    }

    private fun clearCache() {
        // Every outcome hides the progress dialog shown in onStart, so a failed or cancelled clean
        // does not leave it on screen.
        mRealModel.cleanCache(object : CallBack<Boolean> {
            override fun onStart() {
                mView.showProgressDialog(true)
            }

            override fun onError(error: Throwable) {
                mView.showProgressDialog(false)
            }

            override fun onSuccess(data: Boolean) {
                mView.showProgressDialog(false)
                // A false result leaves the existing hint and list untouched.
                if (!data) return
                val settingStruct: BaseSettingContractStruct? = mModel.settingStruct
                // Only a MainSettingStruct has a clean item to reset; any other struct is left as
                // it is.
                if (settingStruct is MainSettingStruct) {
                    settingStruct.clean.hint = ""
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun onCancelled() {
                mView.showProgressDialog(false)
            }
        })
    }

    private fun multiAccountManage() {
        Router.getInstance().build("/account/accountmanager").navigation(mContext)
    }

    private fun safeAccountManage() {
        Router.getInstance().build("/account/safeaccountmanager").navigation(mContext)
    }

    private fun showClearDialog() {
        val dialog = WeiboDialog.Builder.createPromptDialog(mContext.activity, object : WeiboDialog.OnDialogClickListener {
            override fun onClick(isRight: Boolean, isLeft: Boolean, isAllClick: Boolean) {
                // Clearing runs only when the right button is pressed and a login user is present;
                // other clicks trigger nothing here.
                if (isRight && StaticInfo.getLoginUser() != null) {
                    clearCache()
                }
            }
        })
        dialog.setContentText(mContext.activity.getString(R.string.clear_confirm))
                .setButton1Text(mContext.activity.getString(R.string.ok))
                .setButton2Text(mContext.activity.getString(R.string.cancel))
                .show()
    }

    private fun showExitDialog() {
        val dialog = WeiboDialog.Builder.createPromptDialog(mContext.activity, object : WeiboDialog.OnDialogClickListener {
            override fun onClick(isRight: Boolean, isLeft: Boolean, isAllClick: Boolean) {
                // Quits the app only on the right button, and only while a login user is present.
                if (isRight && StaticInfo.getLoginUser() != null) {
                    Utils.quitApp()
                }
            }
        })
        dialog.setContentText(mContext.activity.getString(R.string.exit_confirm))
                .setButton1Text(mContext.activity.getString(R.string.exit))
                .setButton2Text(mContext.activity.getString(R.string.cancel))
                .show()
    }

    private fun toDebugTools() {
        Router.getInstance().build("/projectmodel/projectmodelactivity").navigation(mContext)
    }
}
