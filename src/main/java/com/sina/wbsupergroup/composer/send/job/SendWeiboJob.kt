/*
 * Publishes a post through one SendWeiboOperation and reports the outcome. On success it reads an
 * optional post_act object from the server response and then opens a dialog, shows the server's
 * toast text, or falls back to a fixed success toast. On failure it shows the server message or a
 * fixed fallback and may open phone binding. The class is open, so subclasses can reuse this
 * handling.
 */
package com.sina.wbsupergroup.composer.send.job

import android.content.Intent
import android.text.TextUtils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.operation.SendWeiboOperation
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.exception.CommonDialogActivity

import org.json.JSONException
import org.json.JSONObject

open class SendWeiboJob(
    appContext: WeiboContext?,
    id: String?
) : BaseJob(appContext,id) {

    override val needRemindOpenNotification: Boolean
        get() = true

    override fun createSelfOperation() {
        val sendWeiboTask = SendWeiboOperation()
        sendWeiboTask.setDraft(getDraft(), getDraftStruct(), appContext, getStatisticBundle())
        getOperationList()!!.add(sendWeiboTask)
    }

    override fun selfOrder() {}

    override fun onFailed(e: SendException?) {
        super.onFailed(e)
        ToastUtils.showShortToast(if (e != null && !TextUtils.isEmpty(e.errorMessage)) e.errorMessage else "发布失败")
        //20169-账号未绑定手机
        if (e != null && e.errorCode == 20169) {
            Router.getInstance().build("/bindphone")
                .animation(R.anim.fade_in, R.anim.fade_out)
                .navigation(appContext)
        }
    }

    override fun onSuccess(result: PublishResult?) {
        super.onSuccess(result)
        // result must be non-null, or the !! throws before any toast is shown.
        val responseJson = result!!.response
        if (!TextUtils.isEmpty(responseJson)) {
            try {
                val rootOjb = JSONObject(responseJson)
                val postAct = rootOjb.optJSONObject("post_act")
                if (postAct != null) {
                    val type = postAct.optString("type")
                    val params = postAct.optJSONObject("params")

                    // A post_act without a params object skips to the default toast, and so does
                    // any type other than alert or toast.
                    if (params != null && type != null) {
                        when (type) {
                            "alert" -> {
                                // For example, post_act {type: alert, params: {title,
                                // rich_content}} opens the common dialog with those two strings
                                // and returns, so the default toast is not shown.
                                val intent = Intent()
                                // NEW_TASK lets the activity start from a context that is not an
                                // activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.setClass(Utils.getContext(), CommonDialogActivity::class.java)
                                intent.putExtra("sg_wcff_common_dialog_title", params.optString("title"))
                                intent.putExtra("sg_wcff_common_dialog_content", params.optString("rich_content"))
                                Utils.getContext().startActivity(intent)
                                return
                            }
                            "toast" -> {
                                // Shows the server-given title instead of the default success
                                // toast.
                                ToastUtils.showShortToastSafe(params.optString("title"))
                                return
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // malformed response falls back to the default success toast
            }
        }
        ToastUtils.showShortToast("发布成功")
    }
}
