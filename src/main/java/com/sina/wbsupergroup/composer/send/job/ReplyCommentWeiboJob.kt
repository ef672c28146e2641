/*
 * Posts a reply to a comment through one ReplyCommentOperation built from the job's draft, context
 * and statistics bundle, then reports the result with toasts.
 */
package com.sina.wbsupergroup.composer.send.job

import android.text.TextUtils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.operation.ReplyCommentOperation
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext

class ReplyCommentWeiboJob(
    appContext: WeiboContext?,
    id: String?
) : BaseJob(appContext, id) {
    override val needRemindOpenNotification: Boolean
        get() = true

    override fun createSelfOperation() {
        val replyCommentOperation = ReplyCommentOperation()
        replyCommentOperation.setDraft(getDraft(), appContext, getStatisticBundle())
        addOperation(replyCommentOperation)
    }

    /**
     * This method is left empty, so the job adds no ordering step of its own.
     */
    override fun selfOrder() {}

    override fun onFailed(e: SendException?) {
        super.onFailed(e)
        ToastUtils.showShortToast(if (e != null && !TextUtils.isEmpty(e.errorMessage)) e.errorMessage else "回复失败")
        //20169-账号未绑定手机
        if (e != null && e.errorCode == 20169) {
            Router.getInstance().build("/bindphone")
                .animation(R.anim.fade_in, R.anim.fade_out)
                .navigation(appContext)
        }
    }

    override fun onSuccess(result: PublishResult?) {
        super.onSuccess(result)
        // This toast is shown after the base success handling has run.
        ToastUtils.showShortToast("回复成功")
    }
}
