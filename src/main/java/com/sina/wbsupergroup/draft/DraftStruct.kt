/*
 * Holds one saved composer draft as a Room row in the "draftstruct" table, and can also travel as
 * a Parcelable or Serializable. createDraft turns the row into a Draft. It builds a Uri whose
 * parameters depend on type, puts bgdata in the intent extras, and then lets each accessory
 * registered for that type read its data from the intent. equals matches drafts on type, mediaType
 * and the fields that the compared draft has filled in. The Parcel constructor and writeToParcel
 * must read and write the fields in the same order.
 */
package com.sina.wbsupergroup.draft

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.reflect.TypeToken
import com.sina.wbsupergroup.composer.model.BgUtilItemModel
import com.sina.wbsupergroup.composer.page.config.ComposerAccessoryMap
import com.sina.wbsupergroup.composer.page.config.ComposerLauncherTypeAccessoryMap
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.composer.send.upload.UploadPicResultWrapper
import com.sina.wbsupergroup.sdk.models.AlbumConfig
import com.sina.weibo.router.utils.UriUtils
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.utils.StaticInfo
import java.io.Serializable
import kotlin.jvm.JvmField
import org.json.JSONObject

@Entity(tableName = "draftstruct")
class DraftStruct : Serializable, Parcelable {
    /**
     * With autoGenerate, a value of 0 lets Room assign the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @JvmField
    var draftID = 0

    @ColumnInfo(name = "blogid")
    var blogId: String? = null

    @ColumnInfo(name = "topicid")
    var superTopicId: String? = null

    @ColumnInfo(name = "topicname")
    var superTopicName: String? = null

    @ColumnInfo(name = "topic_name")
    var topicName: String? = null

    @ColumnInfo(name = "time")
    var time: String? = null

    @ColumnInfo(name = "content")
    var content: String? = null

    /**
     * Chooses which keys createUri writes (0 to 5) and which accessories initAccessory creates.
     * createDraft copies superTopicId only when this is 0 or 4.
     */
    @ColumnInfo(name = "sendtype")
    var type = 0

    @ColumnInfo(name = "errortype")
    var errorType = 0

    @ColumnInfo(name = "firstpic")
    var picUrl: String? = null

    /**
     * Treated as a comma-separated string: equals splits it on "," and checks each piece.
     */
    @ColumnInfo(name = "piclist")
    var picMap: String? = null

    /**
     * Written to the Uri only when mediaType is DRAFT_MEDIA_VIDEO.
     */
    @ColumnInfo(name = "videoduration")
    var videoDuration: Long = 0

    @ColumnInfo(name = "mediatype")
    var mediaType = 0

    @ColumnInfo(name = "forwardid")
    var forwardId: String? = null

    @ColumnInfo(name = "forwardname")
    var forwardName: String? = null

    @ColumnInfo(name = "forwardpic")
    var forwardPic: String? = null

    @ColumnInfo(name = "forwardcontent")
    var forwardContent: String? = null

    @ColumnInfo(name = "commentid")
    var commentId: String? = null

    @ColumnInfo(name = "commentname")
    var commentName: String? = null

    @ColumnInfo(name = "sync")
    var syncBlog = 0

    @ColumnInfo(name = "m_local_id")
    var mediaLocalId: String? = null

    @ColumnInfo(name = "errorinfo")
    var errorInfo: String? = null

    @ColumnInfo(name = "uid")
    @JvmField
    var uid: String? = null

    @ColumnInfo(name = "uploadpicids")
    @JvmField
    var picIds: String? = null

    /**
     * Not stored by Room, but it is parceled as a byte.
     */
    @Ignore var isHalf = false

    /**
     * JSON text, read and written through getUploadedAlbumPics and setUploadedAlbumPics.
     */
    @ColumnInfo(name = "uploadedAlbumPics")
    var uploadedAlbumPicsStr: String? = null

    /**
     * JSON text, parsed again on every read of albumId and compressSize.
     */
    @ColumnInfo(name = "albumconfig")
    @JvmField
    var albumConfig: String? = null

    @ColumnInfo(name = "placeholder")
    @JvmField
    var placeholder: String? = null

    @ColumnInfo(name = "progesscount")
    @JvmField
    var progessCount = 0

    @ColumnInfo(name = "currentprogress")
    @JvmField
    var currentProgress = 0

    @ColumnInfo(name = "uploading")
    var upLoading = 0

    @ColumnInfo(name = "mtaskdraftid")
    var taskDraftId: String? = null

    @ColumnInfo(name = "is_obturate")
    var obturate = 0

    @ColumnInfo(name = "function_limit")
    var funtionLimit = 0

    /**
     * Starts as a fresh model, so a new draft never has a null background unless one is set.
     */
    @ColumnInfo(name = "bgdata")
    var bgdata: BgUtilItemModel? = BgUtilItemModel()

    @ColumnInfo(name = "section_id")
    var sectionId: String? = null

    @ColumnInfo(name = "section_type")
    var sectionType = 0

    @ColumnInfo(name = "section_score")
    var sectionScore = -1

    @ColumnInfo(name = "share_sg")
    var shareSG: String? = null

    /**
     * Not stored or parceled. It is rebuilt on each createDraft call.
     */
    @Ignore private var accessoryList: ArrayList<Accessory>? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added in one place must
     * be added at the same position in the other.
     */
    protected constructor(`in`: Parcel) {
        draftID = `in`.readInt()
        blogId = `in`.readString()
        superTopicId = `in`.readString()
        superTopicName = `in`.readString()
        topicName = `in`.readString()
        time = `in`.readString()
        content = `in`.readString()
        type = `in`.readInt()
        errorType = `in`.readInt()
        picUrl = `in`.readString()
        picMap = `in`.readString()
        videoDuration = `in`.readLong()
        mediaType = `in`.readInt()
        forwardId = `in`.readString()
        forwardName = `in`.readString()
        forwardPic = `in`.readString()
        forwardContent = `in`.readString()
        commentId = `in`.readString()
        commentName = `in`.readString()
        syncBlog = `in`.readInt()
        mediaLocalId = `in`.readString()
        errorInfo = `in`.readString()
        uid = `in`.readString()
        picIds = `in`.readString()
        isHalf = `in`.readByte().toInt() != 0
        uploadedAlbumPicsStr = `in`.readString()
        albumConfig = `in`.readString()
        placeholder = `in`.readString()
        progessCount = `in`.readInt()
        currentProgress = `in`.readInt()
        upLoading = `in`.readInt()
        taskDraftId = `in`.readString()
        // A null from the parcel leaves the default fresh model in place, so a null bgdata comes
        // back non-null. An object of another type makes the safe cast give null.
        val o: Any? = `in`.readSerializable()
        if (o != null) {
            bgdata = o as? BgUtilItemModel
        }
        obturate = `in`.readInt()
        funtionLimit = `in`.readInt()
        sectionId = `in`.readString()
        sectionType = `in`.readInt()
        sectionScore = `in`.readInt()
        shareSG = `in`.readString()
    }

    /**
     * Empty constructor used by Room and by callers that fill fields afterwards.
     */
    constructor()

    /**
     * bgdata is passed as a Serializable extra under "common_bgutil" and is not added to the Uri
     * bundle.
     */
    private fun addExtras(intent: Intent) {
        val bundle = Bundle()
        bundle.putSerializable("common_bgutil", bgdata)
        intent.putExtras(bundle)
    }

    /**
     * Gathers type-specific keys and then common keys into a Bundle, and lets
     * UriUtils.buildCompleteUri turn it into a Uri. For example, type 2 with forwardId "x" adds
     * forward_blog_id=x, and a type outside 0 to 5 adds only the common keys. The !! throws if the
     * builder returns null.
     */
    private fun createUri(): Uri {
        val bundle = Bundle()
        // keys that depend on the send type
        when (type) {
            0 -> {
                // For type 0, superTopicId goes out under the key "blog_id", not blogId.
                bundle.putString("blog_id", superTopicId)
                bundle.putString("section_id", sectionId)
                bundle.putInt("section_score", sectionScore)
                bundle.putInt("section_type", sectionType)
            }
            1 -> bundle.putString("comment_blog_id", commentId)
            2 -> bundle.putString("forward_blog_id", forwardId)
            3 -> {
                // For type 3, blogId is sent as the blog and commentId as "cid".
                bundle.putString("comment_blog_id", blogId)
                bundle.putString("cid", commentId)
            }
            4 -> bundle.putString("placeholder", placeholder)
            5 -> bundle.putString("share_sg_json", shareSG)
        }
        bundle.putString("topic_name", topicName)
        bundle.putInt("progesscount", progessCount)
        bundle.putInt("currentprogress", currentProgress)
        bundle.putInt("uploading", upLoading)
        bundle.putString("mtaskdraftid", taskDraftId)
        bundle.putString("blog_content", content)
        bundle.putString("common_pics", picMap)
        bundle.putString("picids", picIds)
        bundle.putString("common_media_local_id", mediaLocalId)
        bundle.putInt("common_pic_type", mediaType)
        if (mediaType == DRAFT_MEDIA_VIDEO) {
            bundle.putLong("common_video_during", videoDuration)
        }
        bundle.putInt("common_from", 1)
        bundle.putInt("is_obturate", obturate)
        bundle.putInt("funtion_limit", funtionLimit)
        val uri = Uri.parse("dratf://")
        return UriUtils.buildCompleteUri(uri, bundle)!!
    }

    /**
     * Clears the list, then looks up the accessory type keys for this type. Each key becomes an
     * accessory class that is created by reflection and filled from the intent. If a class cannot
     * be created or initialised, the exception is swallowed and that accessory is left out. With
     * no mapping for the type, the list stays empty.
     */
    private fun initAccessory(intent: Intent) {
        accessoryList = ArrayList()
        val launcherAccessory = ComposerLauncherTypeAccessoryMap.getLauncherTypeAccessorys(type)
        if (launcherAccessory != null) {
            for (key in launcherAccessory.composerAccessoryTypes) {
                val intKey = key.toInt()
                val accessoryClass = ComposerAccessoryMap.getAccessoryClass(intKey)
                try {
                    val accessory = accessoryClass.newInstance() as Accessory
                    accessory.initIntentData(intent, null)
                    accessoryList!!.add(accessory)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * -1 when albumConfig is empty or parses to null.
     */
    val albumId: Long
        get() = if (TextUtils.isEmpty(albumConfig)) {
            -1L
        } else {
            val config= GsonUtils.fromJson(albumConfig, AlbumConfig::class.java)
            config?.album_id ?: -1L
        }

    /**
     * 0 when albumConfig is empty or parses to null.
     */
    val compressSize: Int
        get() = if (TextUtils.isEmpty(albumConfig)) {
            0
        } else {
            val config= GsonUtils.fromJson(albumConfig, AlbumConfig::class.java)
            config?.compress_size ?: 0
        }

    /**
     * Returns a new empty list for empty text. Otherwise the TypeToken keeps the element type, so
     * Gson builds UploadPicResultWrapper items.
     */
    fun getUploadedAlbumPics(): List<UploadPicResultWrapper?> = if (TextUtils.isEmpty(uploadedAlbumPicsStr)) {
        ArrayList()
    } else {
        val type = object : TypeToken<List<UploadPicResultWrapper?>?>() {}.type
        GsonUtils.fromJson(uploadedAlbumPicsStr, type)
    }

    /**
     * The uid comes from the logged-in user, not from this row's uid field. If no one is logged
     * in, draft.uid is left unset.
     */
    fun createDraft(): Draft {
        val draft = Draft()
        if (type == 0 || type == 4) {
            draft.topicId = superTopicId
        }
        val user: User? = StaticInfo.getLoginUser()
        if (user != null) {
            draft.uid = user.uid
        }
        draft.syncWeibo = syncBlog
        val intent = Intent()
        // The Uri and the extras must be on the intent before initAccessory runs, because each
        // accessory reads its data from this intent.
        intent.data = createUri()
        addExtras(intent)
        initAccessory(intent)
        draft.accessoryList = accessoryList
        return draft
    }

    /**
     * The optional checks are driven by the fields of other, so a.equals(b) can differ from
     * b.equals(a). Some mismatches return false right away, and the others are folded into
     * judgement.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        if (other.javaClass == DraftStruct::class.java) {
            val saveTo= other as DraftStruct
            var judgement = true
            // Drafts of a different send type or media type never match.
            if (!(saveTo.type == type && saveTo.mediaType == mediaType)) {
                return false
            }
            // Sets judgement directly, so this topic check is the base that the later checks
            // combine with.
            if (!TextUtils.isEmpty(saveTo.superTopicId)) {
                judgement = (saveTo.superTopicId == superTopicId
                        && saveTo.superTopicName == superTopicName)
            }
            // Needs equal string lengths and every comma piece of other's picMap to occur
            // somewhere in this picMap. For example, "a,b" and "b,a" both have length 3 and share
            // both pieces, so they match.
            if (saveTo.picMap != null) {
                if (null == picMap || picMap!!.length != saveTo.picMap!!.length) {
                    return false
                }
                val picSplits =
                    saveTo.picMap!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                for (split in picSplits) {
                    if (!picMap!!.contains(split)) {
                        return false
                    }
                }
            }
            // The forward fields are compared only when other has a forwardId. Content is compared
            // only when other also has content.
            if (!TextUtils.isEmpty(saveTo.forwardId)) {
                judgement =
                    (judgement && saveTo.forwardId == forwardId && saveTo.forwardName == forwardName
                            && saveTo.forwardPic == forwardPic)
                if (!TextUtils.isEmpty(saveTo.content)) {
                    judgement = judgement && saveTo.content == content
                }
            }
            // If both commentIds match and other's blogId is set, the blogIds must be equal.
            // Otherwise this blogId must be null. For example, other "c1" against this "c2" passes
            // only when this blogId is null.
            if (!TextUtils.isEmpty(saveTo.commentId)) {
                judgement = if (saveTo.commentId == commentId && saveTo.blogId != null) {
                    judgement && saveTo.blogId == blogId
                } else {
                    judgement && blogId == null
                }
            }
            // Only the "obj_id" values of the two JSON strings are compared. Text that is not
            // valid JSON makes JSONObject throw JSONException.
            if (!TextUtils.isEmpty(saveTo.shareSG) && !TextUtils.isEmpty(shareSG)) {
                val objId1 = JSONObject(saveTo.shareSG).optString("obj_id")
                val objId2 = JSONObject(shareSG).optString("obj_id")
                judgement = judgement && objId1 == objId2
            }
            // When other has a background, url and desc must match, with null and empty treated
            // alike. When other has none, this draft must have none either.
            if (saveTo.bgdata != null) {
                if (bgdata == null) {
                    return false
                }
                val url = saveTo.bgdata!!.url
                val desc = saveTo.bgdata!!.desc
                val descColor = saveTo.bgdata!!.descColor
                val descTextSize = saveTo.bgdata!!.descTextSize
                // For example, an empty url on other against "u" on this draft returns false.
                if (!TextUtils.isEmpty(url)) {
                    if (url != bgdata!!.url) {
                        return false
                    }
                } else if (!TextUtils.isEmpty(bgdata!!.url)) {
                    return false
                }
                if (!TextUtils.isEmpty(desc)) {
                    if (desc != bgdata!!.desc) {
                        return false
                    }
                } else if (!TextUtils.isEmpty(bgdata!!.desc)) {
                    return false
                }
            } else {
                if (bgdata != null) {
                    return false
                }
            }
            return judgement
        }
        return false
    }

    /**
     * Stores the list as JSON text. Passing null stores whatever Gson writes for null.
     */
    fun setUploadedAlbumPics(pics: List<UploadPicResultWrapper?>?) {
        uploadedAlbumPicsStr = GsonUtils.toJson(pics)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must stay identical to the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(draftID)
        dest.writeString(blogId)
        dest.writeString(superTopicId)
        dest.writeString(superTopicName)
        dest.writeString(topicName)
        dest.writeString(time)
        dest.writeString(content)
        dest.writeInt(type)
        dest.writeInt(errorType)
        dest.writeString(picUrl)
        dest.writeString(picMap)
        dest.writeLong(videoDuration)
        dest.writeInt(mediaType)
        dest.writeString(forwardId)
        dest.writeString(forwardName)
        dest.writeString(forwardPic)
        dest.writeString(forwardContent)
        dest.writeString(commentId)
        dest.writeString(commentName)
        dest.writeInt(syncBlog)
        dest.writeString(mediaLocalId)
        dest.writeString(errorInfo)
        dest.writeString(uid)
        dest.writeString(picIds)
        dest.writeByte((if (isHalf) 1 else 0).toByte())
        dest.writeString(uploadedAlbumPicsStr)
        dest.writeString(albumConfig)
        dest.writeString(placeholder)
        dest.writeInt(progessCount)
        dest.writeInt(currentProgress)
        dest.writeInt(upLoading)
        dest.writeString(taskDraftId)
        // Written as Serializable, so a null bgdata is read back as the default fresh model.
        dest.writeSerializable(bgdata)
        dest.writeInt(obturate)
        dest.writeInt(funtionLimit)
        dest.writeString(sectionId)
        dest.writeInt(sectionType)
        dest.writeInt(sectionScore)
        dest.writeString(shareSG)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DraftStruct> = object : Parcelable.Creator<DraftStruct> {
            // Delegates to the protected Parcel constructor.
            override fun createFromParcel(source: Parcel): DraftStruct? {
                return DraftStruct(source)
            }

            override fun newArray(size: Int): Array<DraftStruct?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Values for errorType.
         */
        const val ERROR_TYPE_DRAFT = 0x01
        const val ERROR_TYPE_OTHER = 0x02
        const val ERROR_TYPE_CANCEL_TASK = 0x03
        /**
         * Flags for whether a loading state is shown with or without a draft.
         */
        const val SHOW_LOADING_DRAFT = 0x01
        const val SHOW_LOADING_NO_DRAFT = 0x00

        // 无 0，图片 1， gif 2，视频 3
        const val DRAFT_MEDIA_NONE = 0
        const val DRAFT_MEDIA_PIC = 1
        const val DRAFT_MEDIA_GIF = 2
        const val DRAFT_MEDIA_VIDEO = 3

        /**
         * Changing this value makes earlier Java-serialized instances fail to deserialize with
         * InvalidClassException.
         */
        private const val serialVersionUID = -3333710755096391579L
    }
}
