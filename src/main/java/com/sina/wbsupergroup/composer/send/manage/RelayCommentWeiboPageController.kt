/*
 * Drives the reply-to-comment composer page. It supplies the page's action code, fid and title,
 * builds the draft record to persist, and on send saves that record before handing the reply to
 * the send proxy. send builds the send draft first, then the saved record, which is linked to it
 * through taskDraftId and flagged as uploading, and passes the record to DraftModel.saveOnSend.
 * The save callback copies back the stored draftID and calls replyComment. sendFakeComment then
 * broadcasts a locally built comment without waiting for that callback.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RelayCommentWeiboPageController(intent: Intent, activity: ComposerBaseSendActivity?, type: Int) : PageController(intent, activity, type) {

    override val actionCode: String?
        get() = "10000619"

    override val fid: String?
        get() = "replayComment"

    override val titleBar: String
        get() = if (TextUtils.isEmpty(titlebar)) {
            // Falls back to the string resource only when titlebar is null or empty; activity must
            // be non-null here or this throws.
            activity!!.getResources().getString(R.string.composer_forcomment_title)
        } else titlebar!!

    override fun cancel() {

    }

    /**
     * Starts from the accessory data record supplied by PageController and stores sync as 1 or 0;
     * unlike the album controller it adds no album config.
     */
    override fun createSaveDraft(sync: Boolean): DraftStruct? {
        val draftStruct = accessoryDataForDraft
        draftStruct.syncBlog = if (sync) 1 else 0
        return draftStruct
    }


    override fun send(sync: Boolean) {
        // The send draft is built before the record so that its id can be written into
        // taskDraftId, tying the persisted record to the job keyed by that id.
        val draft = crateSendDraft(sync)
        val draftStruct = createSaveDraft(sync)
        draftStruct!!.taskDraftId = draft.id
        draftStruct.upLoading = 1
        draftStruct.errorType = 1
        DraftModel.saveOnSend(activity, draftStruct, object : IDraftLoadListenerAdapter() {
            override fun loadData(draftStructs: List<DraftStruct>?) {
                // If the save returns no records, draftID keeps its built value and the reply is
                // still sent.
                if (draftStructs != null && draftStructs.size > 0) {
                    draftStruct.draftID = draftStructs[0].draftID
                }
                mSendWeiboProxy!!.replyComment(draft, postExtrabundle, draftStruct)
            }
        })
        // Runs right after the save is requested, so the broadcast goes out before loadData or
        // replyComment have run.
        sendFakeComment(draftStruct)
    }

    // 本地广播一条临时评论，用于发送完成前展示
    private fun sendFakeComment(draftStruct: DraftStruct) {
        val intent = Intent()
        val comment = JsonComment()
        comment.coid = draftStruct.commentId
        // The local id is the send draft id, so a receiver can match this placeholder to the
        // running job.
        comment.setLocalId(draftStruct.taskDraftId)
        comment.setIsShowBulletin(1)
        var content = draftStruct.content
        // A picture path adds a hidden link card and a picture entry, and appends the URL to the
        // text; with no path the comment carries only text.
        if (!TextUtils.isEmpty(draftStruct.picUrl)) {
            val urlCard = MblogCard()
            val url = "file:/" + draftStruct.picUrl

            urlCard.hide = "1"
            urlCard.ori_url = url
            urlCard.short_url = url
            urlCard.url_title = "查看图片"
            urlCard.url_type = "39"
            urlCard.url_type_pic = "https://img.example/photo/ab36dac5/20180728/icon_picture.png"
            if (comment.getUrlCards() == null) {
                comment.setUrlCards(ArrayList())
            }
            comment.getUrlCards().add(urlCard)


            val info = PicInfo()
            val size = PicInfoSize()
            // One size object fills all five PicInfo slots, so every slot points at the same local
            // file URL.
            size.url = url
            size.type = "jpeg"
            info.large = size
            info.largest = size
            info.original = size
            info.middleplus = size
            info.bmiddle = size
            val picInfos = ArrayList<PicInfo>()
            picInfos.add(info)
            comment.setPicInfos(picInfos)
            content += " $url"
        }
        val accountManager = AppCore.getInstance().getAppManager(AccountManager::class.java)

        if (accountManager != null) {
            // Prefers the full active user from AccountManager; if the manager or that user is
            // missing, the StaticInfo login user is serialized to JSON and parsed into a
            // JsonUserInfo, and if both are missing, user stays null.
            val jsonUserInfo = accountManager.getFullActiveUser(false)
            if (jsonUserInfo != null) {
                comment.user = jsonUserInfo
            }
        }
        if (comment.user == null) {
            val user = StaticInfo.getLoginUser()
            if (user != null) {
                comment.user = JsonUserInfo(GsonUtils.toJson(user))
            }
        }
        comment.content = content
        // The fixed pattern and Locale.US give English weekday and month names, a zone offset and
        // a four-digit year whatever the device locale.
        comment.created_at = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(Date())
        intent.action = "send_comment_action"
        intent.putExtra("send_comment_extra_key", comment)
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // send_comment_action get it; activity must be non-null.
        LocalBroadcastManager.getInstance(activity!!.sourceContext).sendBroadcast(intent)
    }
}
