/*
 * Builds and posts the HTTP requests that publish a post, a comment, a reply, a repost or an album
 * sync. Most requests start from a Draft, whose accessory slots are read by number: 0
 * PicAccessory, 1 SendWeiboAccessory text, 2 CommentWeiboAccessory, 3 ForwardAccessory, 4
 * ReplyCommentWeiboAccessory, 5 VideoAccessory, 7 BgUtilAccessory, 8 ShareSGAccessory, 9
 * SectionAccessory. Each draft-based send method fills a RequestParam.Builder, lets setMediaParam
 * add the picture, video and background fields, and checks the draft's uid against the logged-in
 * user. It then posts through the app's NetWorkManager and judges the JSON code. Failures in these
 * methods all go through sendFailedProcessing, which always throws SendException, and comment and
 * reply outcomes are also sent as local broadcasts.
 */
package com.sina.wbsupergroup.composer.send.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.send.data.BgUtilAccessory
import com.sina.wbsupergroup.composer.send.data.CommentWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.data.ForwardAccessory
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.send.data.ReplyCommentWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.SectionAccessory
import com.sina.wbsupergroup.composer.send.data.SendWeiboAccessory
import com.sina.wbsupergroup.composer.send.data.ShareSGAccessory
import com.sina.wbsupergroup.composer.send.data.VideoAccessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.sdk.models.JsonComment
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.exception.APIException
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.utils.StaticInfo

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own; every method works only on its arguments and on app-wide singletons
 * such as StaticInfo and AppCore.
 */
object WeiboSendUtils {

    /**
     * Returns true when nobody is logged in, so a draft is rejected only when a logged-in user
     * exists and its uid differs. A null draft uid then fails unless the logged-in uid is also
     * null.
     */
    private fun checkUser(uid: String?): Boolean {
        val loginUser = StaticInfo.getLoginUser()
        if (loginUser != null) {
            return loginUser.uid == uid
        }
        return true
    }

    /**
     * Never returns normally, because every branch throws SendException. An APIException whose
     * error has a non-empty errurl is wrapped whole, which keeps that url. Otherwise its message
     * and code are used, and with no error body the type picks a fallback text (0 post, 1 comment,
     * 2 repost, 3 reply) with code -1. An existing SendException passes through unchanged, so
     * calling this again from a catch block does not wrap it twice.
     */
    private fun sendFailedProcessing(e: Throwable, type: Int) {
        if (e is APIException) {
            val errorMessage = e.getErrorMessage()
            if (!TextUtils.isEmpty(errorMessage?.errurl)) {
                throw SendException(errorMessage)
            }
            val errMsg = if (errorMessage == null) {
                when (type) {
                    0 -> "发送失败"
                    1 -> "评论失败"
                    2 -> "转发失败"
                    3 -> "回复失败"
                    else -> "失败"
                }
            } else {
                errorMessage.errorMessage
            }
            val errCode = if (errorMessage == null) -1 else errorMessage.errorCode.toInt()
            throw SendException(errMsg, errCode)
        } else if (e is SendException) {
            throw e
        } else {
            throw SendException(e.message)
        }
    }

    /**
     * 构造发评成功返回的评论Json
     */
    private fun getJsonComment(jsonObject: JSONObject): JsonComment {
        // Falls back to an empty JsonComment when the body has no "response" object; otherwise the
        // comment is built from that object alone.
        val comment = JsonComment()
        jsonObject.optJSONObject("response")?.let {
            return JsonComment(it)
        }
        return comment
    }

    /**
     * Sends a comment or reply outcome through LocalBroadcastManager with action
     * send_comment_action. With no JSON, the extra is a blank comment whose srcid is "-1", which
     * is what separates the failure path from the success path here. In both cases localId is set
     * to the draft id, or to an empty string, so a receiver can match it to the pending item.
     * context must be non-null.
     */
    private fun sendRealComment(
        context: WeiboContext?,
        jsonObject: JSONObject?,
        draft: Draft?,
        isSuccessed: Boolean
    ) {
        val intent = Intent()
        var comment: JsonComment
        if (jsonObject == null) {
            comment = JsonComment()
            comment.srcid = "-1"
        } else {
            comment = getJsonComment(jsonObject)
        }
        comment.localId = draft?.id ?: ""
        intent.action = "send_comment_action"
        intent.putExtra("send_comment_extra_key", comment)
        LocalBroadcastManager.getInstance(context!!.getSourceContext()).sendBroadcast(intent)
    }

    /**
     * 发微博时的媒体内容数据
     */
    class MediaData {
        var fid: String? = null // 媒体内容的id
        /**
         * Defaults to false, the same sync_send value that setMediaParam writes for video.
         */
        var syncSend: Boolean = false
        var type: String? = null // 媒体内容的类型
        var bypass: String? = null // 媒体内容的附加信息
        var shortUrl: String? = null // 媒体的短地址
    }

    /**
     * Requires a non-null draft. Returns true only when slot 0 holds a PicAccessory with at least
     * one entry in picInfos.
     */
    private fun hasPic(draft: Draft?): Boolean {
        var hasPic = false
        // Slot 0 holds a PicAccessory; an empty slot means no pictures.
        val picAccessory = draft!!.getAccessory(0) as PicAccessory?
        if (picAccessory != null && picAccessory.picInfos != null && picAccessory.picInfos!!.size > 0) {
            hasPic = true
        }
        return hasPic
    }

    /**
     * 设置图片、视频等媒体的发送参数，按是否为原创微博区分参数名
     */
    private fun setMediaParam(
        draft: Draft?,
        draftStruct: DraftStruct?,
        requestParamBuilder: RequestParam.Builder,
        isSendNormalWeibo: Boolean
    ) {
        // 0 means no media was added, 1 means pictures and 2 means video. A video overwrites the
        // picture value, and only a non-zero value lets the default status text be added at the
        // end.
        var mediaCode = 0
        val moduleMediaData = JSONArray()
        val picAccessory = draft!!.getAccessory(0) as PicAccessory?
        if (picAccessory != null && picAccessory.picInfos != null && picAccessory.picInfos!!.size > 0) {
            val picIds = StringBuilder()
            val picStates = StringBuilder()
            var temp: Array<String>? = null
            // draftStruct.picIds is read as comma-separated path:id pairs, which give ids for
            // pictures that are already uploaded. With no draftStruct, as in comments, replies and
            // reposts, every picture uses its own picId.
            if (draftStruct != null && !TextUtils.isEmpty(draftStruct.picIds)) {
                val picIdsTemp = draftStruct.picIds
                temp = picIdsTemp!!.split(",").toTypedArray()
            }
            val picInfos = picAccessory.picInfos!!
            val count = picInfos.size
            // Example: with picIds "a.jpg:111,b.jpg:222" and two pictures, a.jpg marked original
            // and c.jpg with picId 333, the result is ids "111,333," and states "0:1,1:0,". Both
            // strings keep the trailing comma.
            for (i in 0 until count) {
                var isMatch = false
                val info = picInfos[i]
                if (temp != null) {
                    for (str in temp) {
                        val res = str.split(":").toTypedArray()
                        // A pair that does not split into exactly two parts, such as a path that
                        // itself contains a colon, is skipped and can never match.
                        if (res.size == 2) {
                            if (info.getOutPutPicPath() == res[0]) {
                                picIds.append(res[1]).append(",")
                                // The state key is the picture's position in picInfos, not its
                                // position among the stored pairs.
                                picStates.append("$i:${if (info.original) 1 else 0}").append(",")
                                isMatch = true
                                break
                            }
                        }
                    }
                }
                if (!isMatch) {
                    picIds.append(info.picId).append(",")
                    picStates.append("$i:${if (info.original) 1 else 0}").append(",")
                }
                mediaCode = 1
            }
            // A normal post sends pic_id and media[picStatus]. Comments, replies and reposts send
            // pic_ids, with pic_types fixed to "0" and no per-picture state.
            if (isSendNormalWeibo) {
                requestParamBuilder.addBodyParam("pic_id", picIds.toString())
                requestParamBuilder.addBodyParam("media[picStatus]", picStates.toString())
            } else {
                requestParamBuilder.addBodyParam("pic_ids", picIds.toString())
                requestParamBuilder.addBodyParam("pic_types", "0")
            }
        }

        // A slot 5 video is sent as a one-element JSON array under media, with sync_send false and
        // create_type localfile.
        var videoAccessory = draft.getAccessory(5) as VideoAccessory?
        if (videoAccessory != null) {
            if (videoAccessory.picInfo != null) {
                val pic = videoAccessory.picInfo
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("fid", pic!!.picId)
                    jsonObject.put("sync_send", false)
                    jsonObject.put("type", "video")
                    jsonObject.put("duration", pic.duration)
                    jsonObject.put("bypass", pic.byPass)
                    jsonObject.put("create_type", "localfile")
                    moduleMediaData.put(jsonObject)
                    val mediaResult = moduleMediaData.toString()
                    requestParamBuilder.addBodyParam("media", mediaResult)

                    mediaCode = 2
                } catch (e: Exception) {
                    // A failure while building the JSON resets mediaCode to 0, even if pictures
                    // had set it to 1, so no default status text is added later.
                    mediaCode = 0
                }
            }
        }

        // A slot 7 background picture is sent as pic_id with state 1 whatever isSendNormalWeibo
        // says, and it does not change mediaCode.
        val bgUtilAccessory = draft.getAccessory(7) as BgUtilAccessory?
        if (bgUtilAccessory != null) {
            if (bgUtilAccessory.picInfo != null) {
                val pic = bgUtilAccessory.picInfo
                requestParamBuilder.addBodyParam("pic_id", pic!!.picId)
                requestParamBuilder.addBodyParam("media[picStatus]", 1)
            }
        }

        // Applies only to a normal post with pictures or video and empty slot 1 text; status then
        // becomes the picture or video placeholder string. The text is read raw from slot 1, not
        // from the status value that sendWeibo composed.
        if (mediaCode != 0 && isSendNormalWeibo) {
            var content: String? = null
            if (draft.getAccessory(1) != null) {
                content =
                    (draft.getAccessory(1) as SendWeiboAccessory).sendContent
            }
            if (TextUtils.isEmpty(content)) {
                if (mediaCode == 1) {
                    content = Utils.getContext().resources.getString(R.string.composer_send_pic)
                } else if (mediaCode == 2) {
                    content = Utils.getContext().resources.getString(R.string.composer_send_video)
                }
                requestParamBuilder.addBodyParam("status", content)
            }
        }
    }

    /**
     * 回复评论
     */
    fun replyComment(draft: Draft?, context: WeiboContext?, statisticInfo: Bundle?) {
        // The whole request runs inside one try, so every failure, including the uid check below,
        // ends in the catch. The catch broadcasts a failed comment and rethrows as SendException.
        try {
            val requestParamBuilder = RequestParam.Builder().setWeibiContext(context).setHostCode(
                RequestParam.HOSTCODE_MAPI
            )
                .setUrl("https://chaohua.weibo.cn/operation/statuses/replycomment")
                .disableCheckUserValid()
            // Slot 4 must hold a ReplyCommentWeiboAccessory. If it is missing, the cast throws and
            // the catch turns that into a SendException carrying the cast error's message.
            val accessory =
                draft!!.getAccessory(4) as ReplyCommentWeiboAccessory
            val wbAccessory = draft.getAccessory(1) as SendWeiboAccessory?
            val content = wbAccessory?.sendContent

            requestParamBuilder.addBodyParam("id", accessory.id)
            requestParamBuilder.addBodyParam("cid", accessory.cid)

            // 没有文字但带图片时，使用默认的回复文案
            var tempContent = content
            if (TextUtils.isEmpty(tempContent) && this.hasPic(draft)) {
                tempContent = Utils.getContext().resources.getString(R.string.commont_reply)
            }
            requestParamBuilder.addBodyParam("comment", tempContent)

            requestParamBuilder.addBodyParam("comment_ori", "0")
            requestParamBuilder.addBodyParam("is_repost", draft.syncWeibo)
            requestParamBuilder.setSelfStaticInfo(statisticInfo)
            val extras = draft.extras
            // Extras go into both the body and the query string; an empty Bundle adds nothing.
            if (extras != null && extras.size() > 0) {
                requestParamBuilder.addBodyParam(extras)
                requestParamBuilder.addGetParam(extras)
            }
            // No DraftStruct is passed here, so picture ids come from each PicInfo, and
            // isSendNormalWeibo false selects the pic_ids and pic_types names.
            this.setMediaParam(draft, null, requestParamBuilder, false)
            val networkManager =
                AppCore.getInstance().getAppManager(NetWorkManager::class.java) as NetWorkManager
            // A uid mismatch throws from sendFailedProcessing inside the try. The catch then
            // broadcasts the failure and rethrows that same SendException, so the return below is
            // not reached.
            if (!this@WeiboSendUtils.checkUser(draft.uid)) {
                this.sendFailedProcessing(Throwable("发送失败"), 3)
                return
            }
            val response = networkManager.post(requestParamBuilder.build())
            val result = response.getString()
            LogUtils.v("weibo", "发送结果$result")
            val jsonObject = JSONObject(result)
            // An error needs both conditions: code missing or not 100000, and no response object.
            // A body such as {code: 20003, response: {...}} is therefore treated as success and
            // broadcast.
            if (jsonObject.isNull("code") || jsonObject
                    .getInt("code") != 100000
            ) {
                if (jsonObject.isNull("response")) {
                    // The error text falls back to a fixed message, and the code to -1, when the
                    // body lacks msg or code.
                    val errMsg = if (jsonObject.isNull("msg")) "发送失败" else jsonObject["msg"].toString()
                    val errCode = if (jsonObject.isNull("code")) -1 else jsonObject.getInt("code")
                    throw SendException(errMsg, errCode)
                }
            }
            // 发送实时评论
            sendRealComment(context, jsonObject, draft, true)
        } catch (e: Throwable) {
            // The failure broadcast goes out before the exception leaves. sendFailedProcessing
            // then rethrows, so this method never ends quietly on error.
            this.sendRealComment(context, null, draft, false)
            this.sendFailedProcessing(e, 3)
        }
    }

    /**
     * Posts an auto_comment comment for the post id with fixed flags, without a draft, uid check
     * or statistics. Every error is swallowed, including a missing code field, which makes getInt
     * throw. The broadcast, tagged with the caller's localId, is sent only when code is 100000 and
     * a response object exists.
     */
    fun sendMockComment(context: Context, id: String, localId: String, sendContent: String) {
        try {
            val requestParamBuilder =
                RequestParam.Builder(context).setHostCode(RequestParam.HOSTCODE_MAPI).setUrl("https://chaohua.weibo.cn/operation/statuses/comment")
                    .disableCheckUserValid()
            requestParamBuilder.addBodyParam("id", id)
            requestParamBuilder.addBodyParam("comment", sendContent)
            requestParamBuilder.addBodyParam("comment_ori", "0")
            requestParamBuilder.addBodyParam("is_repost", "0")
            requestParamBuilder.addBodyParam("auto_comment", "1")
            val networkManager =
                AppCore.getInstance().getAppManager(NetWorkManager::class.java) as NetWorkManager
            val response = networkManager.post(requestParamBuilder.build())
            val result = response.getString()
            LogUtils.v("weibo", "发送评论结果$result")
            val jsonObject = JSONObject(result)
            val code = jsonObject.getInt("code")
            if (code == 100000) {
                if (jsonObject.optJSONObject("response") != null) {
                    val intent = Intent()
                    val comment = getJsonComment(jsonObject)
                    comment.localId = localId
                    intent.action = "send_comment_action"
                    intent.putExtra("send_comment_extra_key", comment)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * 发送评论
     *
     * @param draft 发送的内容
     */
    fun commentWeibo(draft: Draft?, context: WeiboContext?, statisticInfo: Bundle?) {
        // Same flow as replyComment, but it reads slot 2 and has no default text, so an empty
        // comment is sent as is.
        try {
            LogUtils.v("weibo", "开始发送评论")
            val requestParamBuilder = RequestParam.Builder().setWeibiContext(context).setHostCode(
                RequestParam.HOSTCODE_MAPI
            )
                .setUrl("https://chaohua.weibo.cn/operation/statuses/comment")
                .disableCheckUserValid()
            // Slot 2 must hold a CommentWeiboAccessory; otherwise the cast throws and the send
            // ends as a SendException.
            val accessory = draft!!.getAccessory(2) as CommentWeiboAccessory
            val wbAccessory = draft.getAccessory(1) as SendWeiboAccessory?
            val content = wbAccessory?.sendContent
            requestParamBuilder.addBodyParam("id", accessory.id)
            requestParamBuilder.addBodyParam("comment", content)
            requestParamBuilder.addBodyParam("comment_ori", "0")
            requestParamBuilder.addBodyParam("is_repost", draft.syncWeibo)
            requestParamBuilder.setSelfStaticInfo(statisticInfo)
            val extras = draft.extras
            if (extras != null && extras.size() > 0) {
                requestParamBuilder.addBodyParam(extras)
                requestParamBuilder.addGetParam(extras)
            }
            this.setMediaParam(draft, null, requestParamBuilder, false)
            val networkManager =
                AppCore.getInstance().getAppManager(NetWorkManager::class.java) as NetWorkManager
            // A mismatch throws here and is caught below. It is rethrown after the failure
            // broadcast, with type 1 selecting the comment fallback text.
            if (!this@WeiboSendUtils.checkUser(draft.uid)) {
                this.sendFailedProcessing(Throwable("发送失败"), 1)
                return
            }
            val response = networkManager.post(requestParamBuilder.build())
            val result = response.getString()
            LogUtils.v("weibo", "发送评论结果$result")
            val jsonObject = JSONObject(result)
            // Same acceptance rule as replyComment: an error code is ignored whenever a response
            // object is present.
            if (jsonObject.isNull("code") || jsonObject
                    .getInt("code") != 100000
            ) {
                if (jsonObject.isNull("response")) {
                    val errMsg = if (jsonObject.isNull("msg")) "发送失败" else jsonObject["msg"].toString()
                    val errCode = if (jsonObject.isNull("code")) -1 else jsonObject.getInt("code")
                    throw SendException(errMsg, errCode)
                }
            }
            // 发送实时评论
            sendRealComment(context, jsonObject, draft, true)
        } catch (e: Throwable) {

            // Runs for every caught failure, including a body that is not valid JSON, before the
            // exception is rethrown.
            this.sendRealComment(context, null, draft, false)
            this.sendFailedProcessing(e, 1)
        }
    }

    /**
     * 转发微博
     *
     */
    fun forwardWeibo(draft: Draft?, context: WeiboContext?, statisticInfo: Bundle?) {
        // Reposts the slot 3 target. Unlike the comment calls, it sends no broadcast and does not
        // return the result body.
        try {
            val requestParamBuilder = RequestParam.Builder().setWeibiContext(context).setHostCode(
                RequestParam.HOSTCODE_MAPI
            )
                .setUrl("https://chaohua.weibo.cn/operation/statuses/repost")
                .disableCheckUserValid()
            val accessory = draft!!.getAccessory(3) as ForwardAccessory
            val wbAccessory = draft.getAccessory(1) as SendWeiboAccessory?
            var content = wbAccessory?.sendContent
            // An empty text is replaced by a fixed default, so status is never empty.
            if (TextUtils.isEmpty(content)) {
                content = "转发微博"
            }
            requestParamBuilder.addBodyParam("id", accessory.id)
            requestParamBuilder.addBodyParam("status", content!!)
            requestParamBuilder.addBodyParam("is_comment", draft.syncWeibo)
            requestParamBuilder.setSelfStaticInfo(statisticInfo)
            val extras = draft.extras
            if (extras != null && extras.size() > 0) {
                requestParamBuilder.addBodyParam(extras)
                requestParamBuilder.addGetParam(extras)
            }
            this.setMediaParam(draft, null, requestParamBuilder, false)
            val networkManager =
                AppCore.getInstance().getAppManager(NetWorkManager::class.java) as NetWorkManager
            // A mismatch throws SendException, which the catch passes through unchanged.
            if (!this@WeiboSendUtils.checkUser(draft.uid)) {
                this.sendFailedProcessing(Throwable("发送失败"), 2)
                return
            }
            val response = networkManager.post(requestParamBuilder.build())
            val result = response.getString()
            LogUtils.v("weibo", "发送结果$result")
            val jsonObject = JSONObject(result)
            // Same rule as the comment calls: a non-100000 code becomes an error only when no
            // response object is present.
            if (jsonObject.isNull("code") || jsonObject
                    .getInt("code") != 100000
            ) {
                if (jsonObject.isNull("response")) {
                    val errMsg = if (jsonObject.isNull("msg")) "发送失败" else jsonObject["msg"].toString()
                    val errCode = if (jsonObject.isNull("code")) -1 else jsonObject.getInt("code")
                    throw SendException(errMsg, errCode)
                }
            }

        } catch (e: Throwable) {
            // Type 2 picks the repost fallback text when an APIException has no error body.
            this.sendFailedProcessing(e, 2)
        }
    }

    /**
     * Syncs already uploaded pictures to an album, then publishes the post through sendWeibo. The
     * album call's response body is not checked, so only an exception stops the flow, and
     * draftStruct must be non-null. A SendException from sendWeibo passes through unchanged, while
     * any other failure, including a network error in the album call, becomes a SendException with
     * a fixed album-upload message.
     */
    @Throws(SendException::class)
    fun sendToAlbum(
        draft: Draft?,
        draftStruct: DraftStruct?,
        context: WeiboContext?,
        statisticInfo: Bundle?
    ) {
        try {
            // 拼相册所需数据
            var builder = RequestParam.Builder()
                .setWeibiContext(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://chaohua.weibo.cn/operation/album/syncuploadres")
            // spids_and_pids is sent exactly as stored in uploadedAlbumPicsStr. addBodyParam
            // returns the builder, which lets the chain continue to disableCheckUserValid.
            builder = builder.addBodyParam("spids_and_pids", draftStruct!!.uploadedAlbumPicsStr)
                .disableCheckUserValid()
            // album_id is added without a range check here, unlike in sendWeibo, which sends it
            // only when it is positive.
            val bundle = Bundle()
            bundle.putLong("album_id", draftStruct.albumId)
            bundle.putString("topic_id", draftStruct.superTopicId)
            builder.addBodyParam(bundle)

            // 同步已上传的图片至相册
            val networkManager =
                (AppCore.getInstance().getAppManager(NetWorkManager::class.java)) as NetWorkManager
            networkManager.post(builder.build())

            // 然后发送微博
            this.sendWeibo(draft, draftStruct, context, statisticInfo)
        } catch (e: Throwable) {
            if (e is SendException) {
                throw e
            } else {
                LogUtils.d("WeiboSendUtils", "sendToAlbum : ${e.message}")
                throw SendException("上传图片至相册失败")
            }
        }
    }

    /**
     * 发布微博，成功时返回服务端的结果
     */
    fun sendWeibo(
        draft: Draft?,
        draftStruct: DraftStruct?,
        context: WeiboContext?,
        statisticInfo: Bundle?
    ): String? {
        // Starts as the slot 1 text, then may gain the slot 8 prefix and the slot 9 score marks
        // before it is sent as status.
        var content: String?
        try {
            val requestParamBuilder = RequestParam.Builder()
                .setWeibiContext(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://chaohua.weibo.cn/operation/statuses/post")
                .disableCheckUserValid()

            // 内容
            content = if (draft!!.getAccessory(1) != null) {
                (draft.getAccessory(1) as SendWeiboAccessory).sendContent
            } else {
                null
            }

            // 背景文案
            var bgSrc: String? = null
            // bg_text comes from the background model's desc and is sent only when non-empty; a
            // missing model leaves it null.
            if (draft.getAccessory(7) != null) {
                val accessory = draft.getAccessory(7) as BgUtilAccessory
                bgSrc = if (accessory.model == null) null else accessory.model.desc
            }


            // Prefixes the text with sg_title wrapped as a tag; a null text becomes just the tag.
            // For example, title Cats gives "#Cats[超话]#".
            if (draft.getAccessory(8) != null) {
                val accessory =
                    draft.getAccessory(8) as ShareSGAccessory
                content = "#" + accessory.sg_title + "[超话]#" + (content ?: "")
            }

            val sectionAccessory =
                draft.getAccessory(9) as? SectionAccessory
            // section_id is sent only for a non-empty sectionId. A positive score also adds star
            // marks to the text and sends score doubled: score 3 gives three marks plus a newline,
            // and score 6.
            if (sectionAccessory != null) {
                sectionAccessory.sectionId?.let { headId ->
                    if (headId.isNotEmpty()) {
                        requestParamBuilder.addBodyParam("section_id", sectionAccessory.sectionId)
                        if (sectionAccessory.sectionScore > 0) {
                            // The tag uses draftStruct's topicName. content must be non-null here;
                            // otherwise the StringBuilder line throws and the send fails through
                            // the catch.
                            val topicContent = "#" + draftStruct?.topicName + "[超话]#"
                            val scoreContent = "我的评分：" +
                                    "[星星]".repeat(sectionAccessory.sectionScore) + "\n"
                            val sb = StringBuilder(content!!)

                            // If the tag is already in the text, the stars go right after its
                            // first occurrence; otherwise tag and stars are prepended. Example:
                            // text "#Cats[超话]#hi" with topicName Cats and score 2 becomes
                            // "#Cats[超话]#[星星][星星]", a newline, then "hi".
                            if (sb.contains(topicContent)) {
                                val position = sb.indexOf(topicContent)
                                sb.insert(position + topicContent.length, scoreContent)
                                content = sb.toString()
                            } else {
                                content = topicContent + scoreContent + content
                            }
                            requestParamBuilder.addBodyParam("score", sectionAccessory.sectionScore * 2)
                        }
                    }
                }
            }

            // 话题id为空时传空串
            var topicParam: String = ""
            // A null or empty topicId is sent as an empty string, so topic_id is always present.
            val topicId = draft.topicId
            if (!TextUtils.isEmpty(topicId)) {
                topicParam = topicId!!
            }

            // draftStruct is required from here on; album_id is sent only when it is positive.
            val albumId = draftStruct!!.albumId
            if (albumId > 0) {
                requestParamBuilder.addBodyParam("album_id", albumId)
            }
            // 参数设置
            requestParamBuilder.addBodyParam("topic_id", topicParam)
            requestParamBuilder.addBodyParam("status", content)
            // These fixed values (visible 0, empty pic_id, gif_ids and photo_tag, act add) are
            // always sent. setMediaParam runs later and adds the real picture fields.
            requestParamBuilder.addBodyParam("visible", "0")
            requestParamBuilder.addBodyParam("sync_mblog", draft.syncWeibo)
            requestParamBuilder.addBodyParam("pic_id", "")
            requestParamBuilder.addBodyParam("gif_ids", "")
            requestParamBuilder.addBodyParam("photo_tag", "")
            requestParamBuilder.addBodyParam("act", "add")
            requestParamBuilder.addBodyParam("is_obturate", if (draft.isObturate) 1 else 0)

            // 扩展行为
            requestParamBuilder.addBodyParam("exten_act", "0".toInt())
            if (!TextUtils.isEmpty(bgSrc)) {
                requestParamBuilder.addBodyParam("bg_text", bgSrc)
            }
            // 统计
            requestParamBuilder.setSelfStaticInfo(statisticInfo)
            val extras = draft.extras
            if (extras != null && extras.size() > 0) {
                requestParamBuilder.addBodyParam(extras)
                requestParamBuilder.addGetParam(extras)
            }
            // 图片，视频等文件添加
            this.setMediaParam(draft, draftStruct, requestParamBuilder, true)
            val networkManager =
                AppCore.getInstance().getAppManager(NetWorkManager::class.java) as NetWorkManager
            // The uid check comes after all params are built and before the network call. A
            // mismatch throws, so the return null is not reached.
            if (!this@WeiboSendUtils.checkUser(draft.uid)) {
                this.sendFailedProcessing(Throwable("发送失败"), 0)
                return null
            }
            val response = networkManager.post(requestParamBuilder.build())
            val result = response.getString()
            val jsonRet = JSONObject(result)
            // Stricter than the comment calls: the body must have both code and status, and code
            // must be 100000, and a response object does not rescue it. For example, {code:
            // 100000} without status is an error.
            if (jsonRet.isNull("code") || jsonRet.isNull("status") || !jsonRet.isNull("code") && jsonRet.getInt(
                    "code"
                ) != 100000
            ) {
                // msg falls back to a fixed text, and code to -1.
                val errMsg = if (jsonRet.isNull("msg")) "发送失败" else jsonRet["msg"]!!.toString()
                val errCode = if (jsonRet.isNull("code")) -1 else jsonRet.getInt("code")
                throw SendException(errMsg, errCode)
            }
            LogUtils.v("weibo", "发送结果$result")
            // The raw body is returned for the caller to parse.
            return result
        } catch (e: Throwable) {
            // sendFailedProcessing always throws, so the null return is not reached; callers get
            // either the body or a SendException.
            this.sendFailedProcessing(e, 0)
            return null
        }
    }
}
