/*
 * Sends a comment through one CommentWeiboOperation built from the job's draft, then reports the
 * outcome to the user. On failure it shows the server message or a fixed fallback text and may
 * open phone binding; on success it posts an album event on the bus.
 */
package com.sina.wbsupergroup.composer.send.job

import android.text.TextUtils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.operation.CommentWeiboOperation
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.foundation.action.BroadcastAlbumEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext

class CommentWeiboJob(
    appContext: WeiboContext?,
    id: String?
) : BaseJob(appContext, id) {
    override val needRemindOpenNotification: Boolean
        get() = true

    override fun createSelfOperation() {
        val commentWeiboOperation = CommentWeiboOperation()
        // The draft, context and statistics bundle are passed through from the job as they are, so
        // a null draft reaches the operation unchanged.
        commentWeiboOperation.setDraft(getDraft(), appContext, getStatisticBundle())
        addOperation(commentWeiboOperation)
    }

    override fun selfOrder() {}

    override fun onFailed(e: SendException?) {
        super.onFailed(e)
        // The fixed fallback text is used when the exception is null or its message is empty.
        ToastUtils.showShortToast(if (e != null && !TextUtils.isEmpty(e.errorMessage)) e.errorMessage else "评论失败")
        //20169-账号未绑定手机
        if (e != null && e.errorCode == 20169) {
            Router.getInstance().build("/bindphone")
                .animation(R.anim.fade_in, R.anim.fade_out)
                .navigation(appContext)
        }
    }

    override fun onSuccess(result: PublishResult?) {
        super.onSuccess(result)
        // The bus event is posted after the base success handling, and no toast is shown here.
        BusProvider.getInstance().post(BroadcastAlbumEvent(3))
    }
}
