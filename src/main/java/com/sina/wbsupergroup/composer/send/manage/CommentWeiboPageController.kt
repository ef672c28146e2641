/*
 * Drives the comment composer page. On send it builds a send draft and a save draft, links them by
 * id, stores the save draft through DraftModel.saveOnSend, and starts the upload with commentWeibo
 * only from that save callback. Meanwhile it broadcasts a locally built JsonComment over
 * LocalBroadcastManager, so listeners can show the comment before the upload ends. The page title
 * falls back to a string resource, and the save draft's syncBlog flag follows the argument passed
 * to send.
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
import com.sina.wbsupergroup.sdk.models.JsonComment
import com.sina.wbsupergroup.sdk.models.MblogCard
import com.sina.wbsupergroup.sdk.models.PicInfo
import com.sina.wbsupergroup.sdk.models.PicInfoSize
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.utils.StaticInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CommentWeiboPageController(intent: Intent, activity: ComposerBaseSendActivity?, type: Int) : PageController(intent, activity, type) {

    // Broadcasts a locally built comment so it can be shown before the upload completes.
    private fun sendFakeComment(draftStruct: DraftStruct) {
        val intent = Intent()

        val comment = JsonComment().apply {
            isShowBulletin = 1
            // send() sets taskDraftId to the send draft's id before calling this, so localId
            // matches the id of the draft being uploaded.
            localId = draftStruct.taskDraftId
            var content = draftStruct.content

            if (TextUtils.isEmpty(draftStruct.picUrl).not()) {
                // The local picture path goes after "file:/". For example, a picUrl of
                // "sdcard/a.jpg" becomes "file:/sdcard/a.jpg".
                val fakePicUrl = "file:/${draftStruct.picUrl}"
                val urlCard = MblogCard().apply {
                    hide = "1"
                    ori_url = fakePicUrl
                    short_url = fakePicUrl
                    url_title = "查看图片"
                    url_type = "39"
                    url_type_pic = "https://cdn.example/photo/ab36dac5/20180728/icon_picture.png"
                }
                // urlCards may still be null on a fresh JsonComment, so the list is created before
                // the card is added.
                if (urlCards == null) {
                    urlCards = ArrayList()
                }
                urlCards.add(urlCard)

                val picInfo = PicInfo().apply {
                    // One PicInfoSize object fills every size slot, so whichever size a viewer
                    // asks for points at the same local file.
                    val picUrl = PicInfoSize().apply {
                        url  = fakePicUrl
                        type = "jpeg"
                    }
                    large = picUrl
                    largest = picUrl
                    original = picUrl
                    middleplus = picUrl
                    bmiddle = picUrl
                }
                picInfos = ArrayList<PicInfo>().apply {
                    add(picInfo)
                }
                // The local URL is appended after a space, so the text carries the same link as
                // the card's short_url.
                content += " $fakePicUrl"
            }
            // The user comes from the active account first. Only if that fails is the StaticInfo
            // login user copied through a JSON round trip. If both are missing, user stays null.
            val accountManager = AppCore.getInstance().getAppManager(AccountManager::class.java)
            if (accountManager != null) {
                val userInfo = accountManager.getFullActiveUser(false)
                if (userInfo != null) {
                    user = userInfo
                }
            }
            if (user == null) {
                val loginUser = StaticInfo.getLoginUser()
                if (loginUser != null) {
                    user = JsonUserInfo(GsonUtils.toJson(loginUser))
                }
            }
            this.content = content
            // The fixed US locale keeps English day and month names in created_at, whatever the
            // device language.
            created_at = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(Date())
        }
        intent.action = "send_comment_action"
        intent.putExtra("send_comment_extra_key", comment)
        // activity must be non-null here. A failure is caught by the try in send().
        LocalBroadcastManager.getInstance(activity!!.getSourceContext()).sendBroadcast(intent)
    }

    override fun blogDataChange(resultCode: Int, data: Bundle) {
        super.blogDataChange(resultCode, data)
        if (resultCode == 1) {
            data.getBoolean("comment_forward_state")
        }
    }

    override val titleBar: String
        get() {
        // An empty or null titlebar falls back to the composer_comment_title resource.
        return if (TextUtils.isEmpty(titlebar)) {
            activity!!.resources.getString(R.string.composer_comment_title)
        } else {
            titlebar!!
        }
    }

    override val hint: String?
        get() {
        return activity!!.resources.getString(R.string.composer_commont)
    }

    override fun send(isSynchronized: Boolean) {
        // The send draft is built first because its id is stamped onto the save draft below.
        val sendDraft = crateSendDraft(isSynchronized)
        val draftStruct = createSaveDraft(isSynchronized)!!
        draftStruct.taskDraftId = sendDraft.id
        draftStruct.upLoading = 1
        draftStruct.errorType = 1
        DraftModel.saveOnSend(activity, draftStruct, object : IDraftLoadListenerAdapter() {
            // The upload starts only here, after the save reports back. The first stored entry
            // supplies draftID. If the list is empty, the upload still proceeds without it.
            override fun loadData(list: List<DraftStruct>?) {
                if (list != null && list.size > 0) {
                    draftStruct.draftID = list[0].draftID
                }
                mSendWeiboProxy!!.commentWeibo(sendDraft, postExtrabundle, draftStruct)
            }
        })
        // This runs right after the save is started, without waiting for its callback. Any
        // exception is swallowed so the send already queued is unaffected.
        try {
            sendFakeComment(draftStruct)
        } catch (e: Throwable){

        }
    }

    override fun couldChoicePic(): Boolean {
        return super.couldChoicePic()
    }

    override val fid: String?
        get() {
        return "comment"
    }

    override val actionCode: String?
        get() {
        return "10000619"
    }

    override fun createSaveDraft(isSynchronized: Boolean): DraftStruct? {
        val struct = accessoryDataForDraft
        // syncBlog becomes 1 for a synchronized send and 0 otherwise, on top of the base struct
        // from accessoryDataForDraft.
        struct.syncBlog = if (isSynchronized) 1 else 0
        return struct
    }

    override fun cancel() {

    }
}
