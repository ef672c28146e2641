/*
 * Forwards a post through one ForwardWeiboOperation built from the job's draft. On failure it
 * shows the server message or a fixed fallback text and opens phone binding for error 20169; on
 * success it shows a fixed confirmation toast.
 */
package com.sina.wbsupergroup.composer.send.job

import android.text.TextUtils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.operation.ForwardWeiboOperation
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext

/**
 * Unlike the comment and reply jobs, this job does not override needRemindOpenNotification, so
 * that value comes from BaseJob.
 */
class ForwardWeiboJob(appContext: WeiboContext?, id: String?) : BaseJob(appContext, id) {

    override fun createSelfOperation() {
        val operation = ForwardWeiboOperation()
        operation.setDraft(getDraft(), appContext, getStatisticBundle())
        addOperation(operation)
    }

    override fun selfOrder() {}

    override fun onFailed(e: SendException?) {
        super.onFailed(e)
        ToastUtils.showShortToast(if (e != null && !TextUtils.isEmpty(e.errorMessage)) e.errorMessage else "转发失败")
        //20169-账号未绑定手机
        if (e != null && e.errorCode == 20169) {
            Router.getInstance().build("/bindphone")
                .animation(R.anim.fade_in, R.anim.fade_out)
                .navigation(appContext)
        }
    }

    override fun onSuccess(result: PublishResult?) {
        super.onSuccess(result)
        ToastUtils.showShortToast("转发成功")
    }
}
