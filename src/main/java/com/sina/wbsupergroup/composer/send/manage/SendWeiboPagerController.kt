/*
 * Controls the page for composing a new post. It supplies the default title, bar title and hint
 * from resources, fid "original", and a cap of 18 pictures. send fills the send draft from the
 * activity, builds the saved record linked to it through taskDraftId, and saves the record. The
 * save callback copies back the stored draftID and asks the proxy to send with syncBlog false.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.content.Intent
import android.text.TextUtils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.ComposerBaseSendActivity
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.draft.task.IDraftLoadListenerAdapter
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils

class SendWeiboPagerController(intent: Intent, activity: ComposerBaseSendActivity?, type: Int) : PageController(intent, activity, type) {

    override var title: String? = null
        get() = if (TextUtils.isEmpty(field)) {
            Utils.getContext().getResources().getString(R.string.composer_send_title_default2)
        } else field
        set(value) {
            field = value
        }

    override val titleBar: String
        get() = if (TextUtils.isEmpty(title)) {
            Utils.getContext().getResources().getString(R.string.composer_send_title_default)
        } else title!!

    override val hint: String?
        get() = Utils.getContext().getResources().getString(R.string.composer_send_hint)

    override val fid: String?
        get() = "original"

    override val actionCode: String?
        get() = "10000619"

    override val maxPic: Int
        get() = 18

    override fun cancel() {

    }


    override fun createSaveDraft(sync: Boolean): DraftStruct? {
        val draftStruct = accessoryDataForDraft
        draftStruct.syncBlog = if (sync) 1 else 0
        return draftStruct
    }


    override fun send(sync: Boolean) {
        val draft = crateSendDraft(sync)
        activity!!.fillDraft(draft)
        val draftStruct = createSaveDraft(sync)
        // taskDraftId is the send draft id, which links the record to the job keyed by that id.
        draftStruct!!.taskDraftId = draft.id
        draftStruct.upLoading = 1
        draftStruct.errorType = 1
        DraftModel.saveOnSend(activity, draftStruct, object : IDraftLoadListenerAdapter() {
            override fun loadData(draftStructs: List<DraftStruct>?) {
                // When the save returns no records, draftID is left as built, and the send still
                // proceeds.
                if (draftStructs != null && !draftStructs.isEmpty()) {
                    draftStruct.draftID = draftStructs[0].draftID
                    LogUtils.e("DRAFTSTRUCT.SETDRAFTID", draftStructs[0].draftID.toString() + "")
                }
                // Passes false for syncBlog whatever sync was; here sync only sets the record's
                // syncBlog field.
                mSendWeiboProxy!!.sendWeibo(draft, false, postExtrabundle, draftStruct)
            }
        })

    }


}
