/*
 * Drives the share composer page: it supplies a fixed fid and action code, a title that falls back
 * to the localized forward title, and the forward hint. On send it builds a send draft and a save
 * record, links them, saves the record, and only in the save callback hands both to the send
 * proxy, so sending never starts before saving finishes.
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

class ShareSGPageController : PageController {

    constructor(intent: Intent, activity: ComposerBaseSendActivity?, type: Int) : super(intent, activity, type)

    override val fid: String?
        get() = "share_sg"

    override val actionCode: String?
        get() = "10000619"

    override val titleBar: String
        get() {
            // An empty or null titlebar falls back to the activity's string resource, so activity
            // must be non-null in that case.
            return if (TextUtils.isEmpty(titlebar)) activity!!.sourceContext.resources.getString(R.string.composer_forward_title) else titlebar!!
        }

    override val hint: String?
        get() = Utils.getContext().resources.getString(R.string.forward_content_hint)

    override fun blogDataChange(index: Int, data: Bundle) {
        super.blogDataChange(index, data)
    }

    override fun cancel() {

    }

    override fun send(sync: Boolean) {
        val draft = crateSendDraft(true)
        val draftStruct = createSaveDraft(true)
        draftStruct!!.taskDraftId = draft.id
        draftStruct.errorType = 1
        DraftModel.saveOnSend(activity, draftStruct, object : IDraftLoadListenerAdapter() {
            override fun loadData(list: List<DraftStruct>?) {
                if (list != null && list.size > 0) {
                    // The first saved record's draftID is copied back so the send refers to the
                    // stored entry; a null or empty list keeps the record's own id.
                    draftStruct.draftID = list[0].draftID
                }
                mSendWeiboProxy!!.sendWeibo(draft, false, postExtrabundle, draftStruct)
            }
        })
    }


    override fun createSaveDraft(sync: Boolean): DraftStruct? {
        return accessoryDataForDraft
    }

}
