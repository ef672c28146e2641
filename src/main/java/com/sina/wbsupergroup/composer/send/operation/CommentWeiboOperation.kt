/*
 * Main send step that posts a comment through WeiboSendUtils using the draft, context and
 * statistics bundle given to setDraft. setDraft must be called before the executor runs it,
 * otherwise all three are passed as null.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.os.Bundle

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.composer.send.response.WeiboSendResult
import com.sina.wbsupergroup.composer.send.util.WeiboSendUtils
import com.sina.weibo.wcff.WeiboContext

class CommentWeiboOperation() : BaseSendOperation() {

    private var draft: Draft? = null
    private var context: WeiboContext? = null
    private var statistic: Bundle? = null

    fun setDraft(draft: Draft?, context: WeiboContext?, statistic: Bundle?) {
        this.draft = draft
        this.context = context
        this.statistic = statistic
    }

    /**
     * Success yields null; a SendException is caught and returned as an unsuccessful
     * WeiboSendResult carrying it, so it never leaves call.
     */
    override fun doTask(): PublishResult? {
        try {
            WeiboSendUtils.commentWeibo(draft, context, statistic)
        } catch (e: SendException) {
            val result = WeiboSendResult()
            result.success = false
            result.exception = e
            return result
        }
        return null
    }
}
