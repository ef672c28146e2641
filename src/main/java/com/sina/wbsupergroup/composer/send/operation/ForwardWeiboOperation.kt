/*
 * Main send step that forwards a post through WeiboSendUtils with the draft, context and
 * statistics set in setDraft. Those fields stay null until setDraft is called, which must happen
 * before execution.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.os.Bundle

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.composer.send.response.PublishResult
import com.sina.wbsupergroup.composer.send.response.WeiboSendResult
import com.sina.wbsupergroup.composer.send.util.WeiboSendUtils
import com.sina.weibo.wcff.WeiboContext

class ForwardWeiboOperation : BaseSendOperation() {

    private var draft: Draft? = null
    private var context: WeiboContext? = null
    private var statistic: Bundle? = null

    /**
     * Returns null when forwarding succeeds; a SendException becomes a failed WeiboSendResult
     * holding the exception instead of being rethrown.
     */
    override fun doTask(): PublishResult? {
        try {
            WeiboSendUtils.forwardWeibo(draft, context, statistic)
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
