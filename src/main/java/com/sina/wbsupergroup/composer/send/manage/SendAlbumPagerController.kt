/*
 * Controls the album upload page. It relabels the page and its right button, caps the selection at
 * 18 pictures with no camera entry, forces original pictures and disables video, and reports no
 * fid or action code. send builds and fills the send draft, builds the saved record with the album
 * config serialized as JSON, and saves it through DraftModel.saveOnSend. The callback copies back
 * the stored draftID and then calls sendToAlbum on the proxy.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.ComposerBaseSendActivity
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.draft.task.IDraftLoadListenerAdapter
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcfc.utils.Utils

class SendAlbumPagerController(intent: Intent, activity: ComposerBaseSendActivity?, type: Int) : PageController(intent, activity, type) {

    override fun getRightBtnStr(context: Context): String {
        return context.resources.getString(R.string.pic_composer_right_title_upload)
    }

    override var title: String? = null
        get() = if (TextUtils.isEmpty(field)) {
            Utils.getContext()!!.getResources().getString(R.string.composer_upload_pic)
        } else field
        set(value) {
            field = value
        }

    override val titleBar: String
        get() = if (TextUtils.isEmpty(title)) {
            Utils.getContext().getResources().getString(R.string.composer_upload_pic)
        } else title!!

    override val fid: String?
        get() = null

    override val actionCode: String?
        get() = null

    override val maxPic: Int
        get() = 18

    override fun hasCameraEntrance(): Boolean {
        return false
    }

    override fun cancel() {

    }

    override fun initAlbumConfig(intent: Intent) {
        super.initAlbumConfig(intent)
        // Runs after the parent's setup; if albumConfig is still null, nothing is forced.
        if (albumConfig != null) {
            albumConfig!!.isForceOrigin = true
            albumConfig!!.isVideoEnable = false
        }
    }

    override fun createSaveDraft(sync: Boolean): DraftStruct? {
        val draftStruct = accessoryDataForDraft
        // Serializing albumConfig keeps the forced-original, no-video settings with the saved
        // record.
        draftStruct.albumConfig = GsonUtils.toJson(albumConfig)
        draftStruct.syncBlog = if (sync) 1 else 0
        return draftStruct
    }


    override fun send(sync: Boolean) {
        val draft = crateSendDraft(sync)
        // fillDraft lets the activity write its content into the send draft before the record is
        // linked to that draft's id.
        activity!!.fillDraft(draft)
        val draftStruct = createSaveDraft(sync)
        draftStruct!!.taskDraftId = draft.id
        draftStruct.upLoading = 1
        draftStruct.errorType = 1
        DraftModel.saveOnSend(activity, draftStruct, object : IDraftLoadListenerAdapter() {
            override fun loadData(draftList: List<DraftStruct>?) {
                // With an empty result, draftID is not copied, but sendToAlbum still runs.
                if (draftList != null && draftList.size > 0) {
                    draftStruct.draftID = draftList[0].draftID
                }
                mSendWeiboProxy!!.sendToAlbum(draft, postExtrabundle, draftStruct)
            }
        })

    }
}
