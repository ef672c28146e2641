/*
 * Drives the forward composer page with the same send flow as the comment page, minus the local
 * preview broadcast. A send draft and a save draft are linked by id, the save draft is stored
 * through DraftModel.saveOnSend, and forwardWeibo runs from the save callback. The title falls
 * back to a resource read through the activity's source context. The hint is read through
 * Utils.getContext().
 */
package com.sina.wbsupergroup.composer.send.manage

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.ComposerBaseSendActivity
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.draft.task.IDraftLoadListenerAdapter
import com.sina.weibo.wcfc.utils.Utils

class ForwardWeiboPageController(intent: Intent, activity: ComposerBaseSendActivity?, type: Int) : PageController(intent, activity, type) {

    override fun createSaveDraft(isSynchronized: Boolean): DraftStruct? {
        val struct = accessoryDataForDraft
        struct.syncBlog = if (isSynchronized) 1 else 0
        return struct
    }

    override val titleBar: String
        get() {
        // An empty or null titlebar falls back to composer_forward_title.
        return if (TextUtils.isEmpty(titlebar)) {
            activity!!.sourceContext.resources.getString(R.string.composer_forward_title)
        } else {
            titlebar!!
        }
    }

    override fun send(isSynchronized: Boolean) {
        val sendDraft = crateSendDraft(isSynchronized)
        val draftStruct = createSaveDraft(isSynchronized)!!
        // This links the saved draft to the send draft's id, so both describe the same upload.
        draftStruct.taskDraftId = sendDraft.id
        draftStruct.upLoading = 1
        draftStruct.errorType = 1
        DraftModel.saveOnSend(activity, draftStruct, object : IDraftLoadListenerAdapter() {
            // forwardWeibo is called only after the save returns. It uses the first stored entry's
            // draftID when the list is non-empty.
            override fun loadData(list: List<DraftStruct>?) {
                if (list != null && list.size > 0) {
                    draftStruct.draftID = list[0].draftID
                }
                mSendWeiboProxy!!.forwardWeibo(sendDraft, postExtrabundle, draftStruct)
            }
        })
    }

    override val actionCode: String?
        get() {
        return "10000619"
    }

    override val fid: String?
        get() {
        return "forward"
    }

    override fun cancel() {

    }

    override fun blogDataChange(resultCode: Int, data: Bundle) {
        super.blogDataChange(resultCode, data)
    }

    override val hint: String?
        get() {
        // The hint is read through Utils.getContext() rather than activity, so this getter does
        // not need a non-null activity.
        return Utils.getContext().resources.getString(R.string.forward_content_hint)
    }
}
