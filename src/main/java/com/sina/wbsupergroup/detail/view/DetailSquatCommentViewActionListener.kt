/*
 * Responds to the end of squat, unsquat and switch actions by updating the squat comment held by
 * the detail view. On success it adjusts the squat count and avatar list, and for a JSON result it
 * also parses squat_info, refreshes the view, shows any tip as a toast and posts the outcome on
 * two event buses. Squat and switch also prompt to turn on notifications and, with auto comment
 * on, start a follow-up task.
 */
package com.sina.wbsupergroup.detail.view

import android.content.Context
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.bus.LiveDataBus
import com.sina.wbsupergroup.foundation.notification.NotificationHelper
import com.sina.wbsupergroup.sdk.models.SquatInfo
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.core.AppCore
import org.json.JSONObject

class DetailSquatCommentViewActionListener constructor(
    private val detailView: DetailSquatCommentView,
    private val context: Context
) : CommonAction.SimpleOperationListener() {

    override fun onActionStart(model: ActionModel) {
        super.onActionStart(model)
    }

    /**
     * A failed action leaves the model, the view and both buses untouched.
     */
    override fun onActionDone(model: ActionModel, success: Boolean, result: Any?, error: Throwable?) {
        super.onActionDone(model, success, result, error)
        if (!success) {
            return
        }
        // With no squat comment, counting starts at 0 with a fresh list; otherwise descIcons is
        // edited in place.
        var number = detailView.squatComment?.squatNumber ?: 0
        val icons = detailView.squatComment?.descIcons ?: ArrayList()
        var squatInfo: SquatInfo? = null
        when {
            model.bizModel?.bizType == "st_squat" -> {
                // A squat raises the count by one, e.g. 4 to 5, and puts the current user's avatar
                // first when it is non-empty.
                number++
                val user = (AppCore.getInstance().getAppManager(AccountManager::class.java) as AccountManager)
                    .fullActiveUser
                val profileImageUrl = user.profileImageUrl
                if (!profileImageUrl.isNullOrEmpty()) {
                    icons.add(0, profileImageUrl)
                }
            }

            model.bizModel?.bizType == "st_unsquat" -> {
                // An unsquat lowers the count by one and drops the first avatar, undoing the squat
                // insert.
                number--
                if (icons.isNotEmpty()) {
                    icons.removeAt(0)
                }
            }
        }
        detailView.squatComment?.squatNumber = number
        detailView.squatComment?.descIcons = icons

        // The view is redrawn only on this path, so a non-JSON result updates the model without
        // showing the new count.
        if (result is JSONObject) {
            squatInfo = result.optJSONObject("squat_info")?.let { SquatInfo(it) }
            detailView.squatComment?.squatInfo = squatInfo
            detailView.update(detailView.squatComment)
            squatInfo?.tip?.params?.title?.let {
                if (it.isNotEmpty()) {
                    ToastUtilsNew.showToast(context, it)
                }
            }

            val event = BroadcastActionEvent(model.bizModel?.bizType, model.bizModel?.objId)
            event.mergeExtendDatas(squatInfo?.bizResult?.extendDatas)
            // The event carries the raw response text along with the merged extend data.
            result.toString().let { event.jsonStr = it }
            BusProvider.getInstance().post(event)
            LiveDataBus.get().with("action_event").postValue(event)
        }

        if (
            model.bizModel?.bizType == "st_squat" ||
            model.bizModel?.bizType == "st_switch"
        ) {
            NotificationHelper.instance.showNotificationRemindDialog(
                detailView.context,
                detailView.resources.getString(R.string.open_noti_dialog_sub_comment_title)
            )
        }

        if (detailView.squatComment?.autoComment == 1) {
            if (model.bizModel?.bizType == "st_squat" ||
                model.bizModel?.bizType == "st_switch") {
                // The follow-up is handed to ConcurrentManager rather than run inline.
                ConcurrentManager.getInsance().execute(SquatActionDoneRunnable(detailView, context))
            }
        }
    }
}
