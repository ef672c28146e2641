/*
 * Main send step that replies to a comment through WeiboSendUtils, using the draft, context and
 * statistics bundle stored by setDraft. setDraft has to run before the task executes, or null
 * values are passed on.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.os.Bundle

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.composer.send.response.WeiboSendResult
import com.sina.wbsupergroup.composer.send.util.WeiboSendUtils
import com.sina.weibo.wcff.WeiboContext

class ReplyCommentOperation : BaseSendOperation() {

    private var draft: Draft? = null
    private var context: WeiboContext? = null
    private var statistic: Bundle? = null

    /**
     * No result means success; a caught SendException is wrapped in a WeiboSendResult with success
     * false and returned to the caller.
     */
    override fun doTask(): PublishResult? {
        try {
            WeiboSendUtils.replyComment(draft, context, statistic)
        } catch (e: SendException) {
            val result = WeiboSendResult()
            result.success = false
            result.exception = e
            return result
        }
        return null
    }

    fun setDraft(draft: Draft?, context: WeiboContext?, statistic: Bundle?) {
        this.draft = draft
        this.context = context
        this.statistic = statistic
    }
}
