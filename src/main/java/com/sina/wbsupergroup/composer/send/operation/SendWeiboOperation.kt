/*
 * Sends a composed Weibo post in one step and turns the outcome of WeiboSendUtils.sendWeibo into a
 * WeiboSendResult. setDraft must supply the draft, its stored struct, the context and the
 * statistics before doTask runs; otherwise the send is called with nulls.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.os.Bundle
import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.WeiboSendResult
import com.sina.wbsupergroup.composer.send.util.WeiboSendUtils
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.WeiboContext

/**
 * 发送微博的操作
 *
 */
class SendWeiboOperation : BaseSendOperation() {

    private var draft: Draft? = null

    private var context: WeiboContext? = null

    private var statistic: Bundle? = null

    private var draftStruct: DraftStruct? = null

    fun setDraft(draft: Draft?, draftStruct: DraftStruct?, context: WeiboContext?, statistic: Bundle?) {
        this.draft = draft
        this.context = context
        this.statistic = statistic
        this.draftStruct = draftStruct
    }

    /**
     * A SendException yields success set to false with the exception kept. Any other exception
     * propagates out of doTask.
     */
    override fun doTask(): WeiboSendResult? {
        LogUtils.d("Composer", "SendWeiboOperation.doTask()")
        val result = WeiboSendResult()
        try {
            val resultResponse = WeiboSendUtils.sendWeibo(draft, draftStruct, context, statistic)
            result.success = true
            result.response = resultResponse
        } catch (e: SendException) {
            result.success = false
            result.exception = e
        }
        return result
    }
}
