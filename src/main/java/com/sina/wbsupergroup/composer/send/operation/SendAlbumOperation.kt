/*
 * Main send step that uploads to an album through WeiboSendUtils. Unlike the comment, forward and
 * reply steps it also passes the draft record, and setDraft must supply all four values before
 * execution.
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

class SendAlbumOperation : BaseSendOperation() {

    private var draft: Draft? = null
    private var draftStruct: DraftStruct? = null
    private var context: WeiboContext? = null
    private var statistic: Bundle? = null
    fun setDraft(draft: Draft?, draftStruct: DraftStruct?, context: WeiboContext?, statistic: Bundle?) {
        this.draft = draft
        this.context = context
        this.statistic = statistic
        this.draftStruct = draftStruct

    }

    /**
     * A SendException is returned as a failed WeiboSendResult holding it; success returns a new,
     * empty WeiboSendResult rather than null, so callers testing for null see a result either way.
     */
    override fun doTask(): WeiboSendResult? {
        LogUtils.d("Composer", "SendWeiboOperation.doTask()")
        try {
            WeiboSendUtils.sendToAlbum(draft, draftStruct, context, statistic)
        } catch (e: SendException) {
            val result = WeiboSendResult()
            result.success = false
            result.exception = e
            return result
        }
        return WeiboSendResult()
    }


}
