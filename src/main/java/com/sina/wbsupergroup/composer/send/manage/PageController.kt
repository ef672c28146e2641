/*
 * Holds the state that composer page controllers share. The constructor reads the launching
 * Intent, creates the accessories configured for the composer type, and copies topic, titles,
 * limits, draft id and extra parameters from the URI query into fields and into a Draft.
 * Subclasses supply the title, action code, send, cancel and draft saving. To do that they use
 * crateSendDraft, which collects accessories for sending, or accessoryDataForDraft, which flattens
 * them into a DraftStruct. Both builders read view-bound accessories back through the activity, so
 * the activity must be non-null and must have an accessory view for each such type.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.page.ComposerBaseSendActivity
import com.sina.wbsupergroup.composer.page.action.AccessoryDataChangeListener
import com.sina.wbsupergroup.composer.page.config.ComposerAccessoryMap
import com.sina.wbsupergroup.composer.page.config.ComposerLauncherTypeAccessoryMap
import com.sina.wbsupergroup.composer.send.data.Accessory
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
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.wbsupergroup.sdk.models.AlbumConfig
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcff.statistics.GlobalStatistic
import com.sina.weibo.wcff.utils.CollectionHelper
import com.sina.weibo.wcff.utils.StaticInfo

/**
 * Property initializers run before the init block, so draft already exists when init writes URI
 * values into it. Accessories receive this controller in initIntentData during construction,
 * before any subclass properties are initialized.
 */
abstract class PageController(intent: Intent, activity: ComposerBaseSendActivity?, mComposerType: Int) : AccessoryDataChangeListener {
    open var title: String? = null
    protected var activity: ComposerBaseSendActivity? = null
    /**
     * Created empty in initAccessory during construction, so it is non-null afterwards;
     * getAccessory and accessoryDataForDraft rely on that with !!.
     */
    private var accessoryList: ArrayList<Accessory>? = null

    /**
     * Stays null unless the Intent carries a non-empty album_config extra.
     */
    var albumConfig: AlbumConfig? = null
        protected set

    // 发布器类型
    protected var mComposerType: Int = 0
    // 草稿对象ID
    protected var draftId: Int = 0
    // 草稿对象
    protected var draft = Draft()
    var topicName: String? = null
    var extras: Bundle? = null
    protected var titlebar: String? = null
    var subTitle: String? = null
    protected var isHalf: Boolean = false
    // 占位提示文案
    protected var hintText: String? = null
    /**
     * True only when the is_obturate query value is exactly "1"; a missing or any other value
     * gives false.
     */
    var isObturate: Boolean = false
    /**
     * Used as bit flags: canShare tests only the bit with value 2. It stays 0 when function_limit
     * is missing or not an integer.
     */
    var functionLimit: Int = 0
    var superTopicId: String? = null
    var sgExtparam: String? = null
    var extparam: String? = null
    var lcardid: String? = null
    /**
     * Only assigned through setmSendWeiboProxy; nothing in this class reads it.
     */
    protected var mSendWeiboProxy: SendWeiboProxy? = null

    abstract val titleBar: String

    open val hint: String?
        get() {
            // Falls back to a fixed default text when the placeholder query value was absent or
            // empty.
            return if (hintText.isNullOrEmpty()) "分享新鲜事" else hintText
        }

    open fun getRightBtnStr(context: Context): String {
        return context.resources.getString(R.string.composer_title_right_text)
    }

    abstract val actionCode: String?

    open val maxPic: Int
        get() = 1

    abstract val fid: String?

    fun getmComposerType(): Int {
        return mComposerType
    }

    /**
     * Linear scan that returns the first accessory of the given type, or null when none was
     * created for it.
     */
    fun getAccessory(type: Int): Accessory? {
        for (accessory in accessoryList!!) {
            if (accessory.type == type) {
                return accessory
            }
        }
        return null
    }

    abstract fun createSaveDraft(sync: Boolean): DraftStruct?

    abstract fun send(sync: Boolean)

    abstract fun cancel()
    open fun couldChoicePic(): Boolean {
        return true
    }

    open fun hasCameraEntrance(): Boolean {
        return true
    }

    fun setmSendWeiboProxy(mSendWeiboProxy: SendWeiboProxy?) {
        this.mSendWeiboProxy = mSendWeiboProxy
    }

    /**
     * The bit with value 2 blocks sharing; for example functionLimit 3 gives 3 and 2 = 2, so
     * false, while 5 gives 0, so true.
     */
    fun canShare(): Boolean {
        return functionLimit and 2 != 2
    }

    /**
     * Computed on every read: null without an activity, otherwise the global statistic info map
     * converted to a Bundle.
     */
    protected val postExtrabundle: Bundle?
        get() {
            if (activity != null) {
                val switchMap = GlobalStatistic.queryInfo(activity!!)
                return CollectionHelper.map2Bundle(switchMap?.info)
            }
            return null
        }

    /**
     * The order matters: accessories are built first, then the URI query is parsed, and
     * initAlbumConfig runs last whether or not a URI exists. initAlbumConfig reads the open
     * maxPic, so an override must not depend on subclass state.
     */
    init {
        this.activity = activity
        this.mComposerType = mComposerType
        draftId = -1
        initAccessory(intent)
        intiDraft(intent)
        val uri = intent.data
        if (uri != null) {
            // substringAfter returns the whole string when there is no '?'. The query is decoded
            // once before Accessory.parseScheme splits it.
            var parameterString: String? = uri.toString().substringAfter('?')
            parameterString = Uri.decode(parameterString)
            val parameterBundle = Accessory.parseScheme(parameterString)
            if (null != parameterBundle) {
                topicName = parameterBundle.getString("topic_name")
                // When no topic_name is given, the text between the first '#' and the first '[' of
                // blog_content is used; for example "#news[x]" gives indices 0 and 5 and yields
                // "news".
                if (topicName.isNullOrEmpty()) {
                    val blog_content = parameterBundle.getString("blog_content")
                    if (!blog_content.isNullOrEmpty()) {
                        val begingIndex = blog_content.indexOf("#")
                        val endIndex = blog_content.indexOf("[")
                        val length = blog_content.length
                        if (begingIndex != -1 && endIndex != -1 && endIndex > begingIndex) {
                            if (length > begingIndex && length > endIndex) {
                                topicName = blog_content.substring(begingIndex + 1, endIndex)
                            }
                        }
                    }
                }
                title = parameterBundle.getString("navi_title")
                titlebar = parameterBundle.getString("titlebar")
                subTitle = parameterBundle.getString("subtitle")

                // Bundle.getBoolean yields false when the key is missing.
                isHalf = parameterBundle.getBoolean("composer_launcher_style")

                hintText = parameterBundle.getString("placeholder")
                val obturateString = parameterBundle.getString("is_obturate")
                isObturate = "1" == obturateString
                // A missing key throws at !! and a non-numeric value throws in toInt; both are
                // swallowed, leaving functionLimit at 0.
                functionLimit = 0
                try {
                    val functionLimitString = parameterBundle.getString("function_limit")!!.toInt()
                    functionLimit = functionLimitString
                } catch (e: Exception) {
                }

                // An empty subtitle is replaced by the logged-in user's screen name, if anyone is
                // logged in.
                if (subTitle.isNullOrEmpty()) {
                    val loginUser = StaticInfo.getLoginUser()
                    if (loginUser != null) {
                        subTitle = loginUser.screen_name
                    }
                }
                superTopicId = parameterBundle.getString("blog_id")
                sgExtparam = parameterBundle.getString("sg_extparam")
                extparam = parameterBundle.getString("extparam")
                lcardid = parameterBundle.getString("lcardid")

                // Mirrored into draft so that crateSendDraft can copy these values into each send
                // draft.
                draft.topicId = superTopicId
                draft.isObturate = isObturate
                draft.functionLimit = functionLimit
                draft.sgExtparam = sgExtparam
                draft.lcardid = lcardid
                draft.extparam = extparam

                // link_extras is only read when the Intent has a URI whose query parses.
                val intentBundle = intent.extras
                if (null != intentBundle) {
                    extras = intentBundle.getBundle("link_extras")
                }
                // Unlike function_limit, this toInt is not guarded, so a non-numeric draft_id
                // throws out of the constructor.
                val draftIdString = parameterBundle.getString("draft_id")
                if (!draftIdString.isNullOrEmpty()) {
                    draftId = draftIdString.toInt()
                }
            }
        }
        initAlbumConfig(intent)
    }

    private fun intiDraft(intent: Intent) {

    }

    /**
     * Looks up the accessory types for mComposerType and creates one instance per type by
     * reflection; the class needs a no-arg constructor. Any failure is logged and that accessory
     * is skipped, and an unmapped composer type leaves the list empty.
     */
    private fun initAccessory(intent: Intent) {
        accessoryList = ArrayList()
        val launcherTypeAccessory = ComposerLauncherTypeAccessoryMap.getLauncherTypeAccessorys(mComposerType)
        if (launcherTypeAccessory != null) {
            for (accessoryType in launcherTypeAccessory.composerAccessoryTypes) {
                val accessoryClass = ComposerAccessoryMap.getAccessoryClass(accessoryType.toInt())
                try {
                    val accessory = accessoryClass.newInstance() as Accessory
                    accessory.initIntentData(intent, this)
                    accessoryList!!.add(accessory)
                } catch (e: Exception) {
                    LogUtils.v("zxs", "error $e")
                }

            }

        }
    }

    /**
     * Only acts when album_config is present and non-empty. The JSON is parsed into AlbumConfig,
     * video is enabled only when maxPic is 18, and forced original is always switched off; a null
     * parse result would throw at !!.
     */
    protected open fun initAlbumConfig(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            val albumConfig = bundle.getString("album_config")
            if (!albumConfig.isNullOrEmpty()) {
                this.albumConfig = GsonUtils.fromJson(albumConfig, AlbumConfig::class.java)
                if (maxPic == 18) {
                    this.albumConfig!!.isVideoEnable = true
                } else {
                    this.albumConfig!!.isVideoEnable = false
                }
                this.albumConfig!!.isForceOrigin = false
            }
        }
    }

    /**
     * Forwards the change to the activity, which must be non-null here.
     */
    override fun dateChanged(date: Int) {
        activity!!.dateChanged(date)
    }

    /**
     * No-op by default; subclasses override it to react to blog data changes.
     */
    open fun blogDataChange(type: Int, data: Bundle) {

    }

    /**
     * Builds a fresh Draft each call. A view-bound accessory is replaced by the current accessory
     * of its view and is dropped if that is null, without an isValid check. Other accessories are
     * kept only when isValid returns true.
     */
    protected fun crateSendDraft(sync: Boolean): Draft {
        val draft = Draft()
        // After construction accessoryList is non-null, so this early empty return only guards the
        // null case.
        if (accessoryList == null) {
            return draft
        }
        val sendList = ArrayList<Accessory>()
        for (accessory in accessoryList!!) {
            if (accessory.needBindView()) {
                val boundAccessory = activity!!.getAccessoryView(accessory.type).getAccessory()

                if (boundAccessory != null) {
                    sendList.add(boundAccessory)
                }
            } else if (accessory.isValid()) {
                sendList.add(accessory)
            }
        }
        draft.id = this.draft.id
        draft.isObturate = this.draft.isObturate
        draft.functionLimit = this.draft.functionLimit
        draft.sgExtparam = sgExtparam
        draft.extparam = extparam
        draft.lcardid = lcardid
        draft.topicId = this.draft.topicId

        val loginUser = StaticInfo.getLoginUser()
        if (loginUser != null) {
            draft.uid = loginUser.uid
        }

        // The sync flag is stored as 1 or 0.
        draft.syncWeibo = if (sync) 1 else 0
        draft.accessoryList = sendList
        draft.extras = extras
        return draft
    }

    /**
     * Rebuilt on each read, stamped with the current time in milliseconds. progessCount starts at
     * 1 and is raised by picture or video accessories.
     */
    protected val accessoryDataForDraft: DraftStruct
        get() {
        val draftStruct = DraftStruct()
        // 草稿箱重新发时 设置草稿箱的数据库id 如果是新数据 则在插入是获取
        if (draftId != -1) {
            draftStruct.draftID = draftId
        }
        draftStruct.type = getmComposerType()
        draftStruct.isHalf = isHalf
        draftStruct.obturate = if (isObturate) 1 else 0
        draftStruct.funtionLimit = functionLimit
        draftStruct.time = "" + System.currentTimeMillis()

        draftStruct.superTopicName = title
        draftStruct.topicName = topicName

        draftStruct.progessCount = 1

        val loginUser = StaticInfo.getLoginUser()
        if (loginUser != null) {
            draftStruct.uid = loginUser.uid
        }
        // The type checks below are independent, so when several accessories set the same field,
        // such as commentId or the media fields, the one later in accessoryList wins.
        for (accessory in accessoryList!!) {
            if (accessory.needBindView()) {
                val accessoryView = activity!!.getAccessoryView(accessory.type)
                val nowAccessory = accessoryView.getAccessory()
                // Content and placeholder are normalized so the DraftStruct never holds null for
                // them.
                if (nowAccessory is SendWeiboAccessory) {
                    draftStruct.superTopicId = nowAccessory.superTopicId
                    var blogContent = nowAccessory.sendContent
                    if (blogContent.isNullOrEmpty()) {
                        blogContent = ""
                    }
                    draftStruct.content = blogContent

                    var placeHolder = nowAccessory.placeHolder
                    if (placeHolder.isNullOrEmpty()) {
                        placeHolder = ""
                    }
                    draftStruct.placeholder = placeHolder

                    draftStruct.commentName=nowAccessory.hideContent

                }
                if (nowAccessory is SectionAccessory) {
                    draftStruct.sectionId = nowAccessory.sectionId
                    draftStruct.sectionScore = nowAccessory.sectionScore
                    draftStruct.sectionType = nowAccessory.sectionType
                }
                // picMap and mediaLocalId join originalPath and localId with commas in list order,
                // and picUrl takes the first path; for example paths a and b with ids 7 and 8 give
                // "a,b" and "7,8".
                if (nowAccessory is PicAccessory) {
                    val picInfos = nowAccessory.picInfos
                    if (picInfos != null && picInfos.size > 0) {
                        val nowPicInfos = nowAccessory.picInfos
                        var picMapUrl: StringBuilder? = StringBuilder()
                        var picLocalId: StringBuilder? = StringBuilder()

                        for (j in nowPicInfos!!.indices) {
                            val picInfo = nowPicInfos[j]

                            if (j == 0) {
                                draftStruct.picUrl = picInfo.originalPath
                            }
                            picMapUrl!!.append(picInfo.originalPath)
                            picLocalId!!.append(picInfo.localId)
                            if (j < nowPicInfos.size - 1) {
                                picMapUrl.append(",")
                                picLocalId.append(",")
                            }
                        }

                        // picIds joins entries of the form path:picId with commas.
                        val uploadPicInfos = nowAccessory.uploadPics
                        if (uploadPicInfos != null) {
                            var sb: StringBuilder? = StringBuilder()
                            for (i in uploadPicInfos.indices) {
                                val picInfo = uploadPicInfos[i]
                                sb!!.append(picInfo.originalPath + ":" + picInfo.picId)
                                if (i < nowPicInfos.size - 1) {
                                    sb.append(",")
                                }
                            }
                            draftStruct.picIds = sb!!.toString()
                        }
                        // Five per picture plus one; three pictures give 3 * 5 + 1 = 16.
                        draftStruct.progessCount = nowPicInfos.size * 5 + 1
                        draftStruct.mediaLocalId = picLocalId!!.toString()
                        draftStruct.picMap = picMapUrl!!.toString()
                        draftStruct.mediaType = 1
                    }
                }
                // A video has a single picInfo, whose path fills both picUrl and picMap;
                // progessCount is fixed at 6.
                if (nowAccessory is VideoAccessory) {
                    val nowPicInfo = nowAccessory.picInfo
                    if (nowPicInfo != null) {
                        val localId = StringBuilder()
                        localId.append(nowPicInfo.localId)
                        draftStruct.mediaLocalId = localId.toString()
                        draftStruct.picUrl = nowPicInfo.originalPath
                        draftStruct.picMap = nowPicInfo.originalPath
                        draftStruct.videoDuration = nowPicInfo.duration
                        draftStruct.mediaType = 3
                        draftStruct.progessCount = 6
                    }
                }
                if (nowAccessory is CommentWeiboAccessory) {
                    draftStruct.commentId = nowAccessory.id
                }
                // Copies the forwarded blog's id, picture, content and title.
                if (nowAccessory is ForwardAccessory) {
                    draftStruct.forwardId = nowAccessory.id
                    draftStruct.forwardPic = nowAccessory.forwardBlogPic
                    draftStruct.forwardContent = nowAccessory.forwardBlogContent
                    draftStruct.forwardName = nowAccessory.forwardBlogTitle
                }
                if (nowAccessory is BgUtilAccessory) {
                    draftStruct.bgdata = nowAccessory.model
                }
                if (nowAccessory is ShareSGAccessory) {
                    draftStruct.shareSG = nowAccessory.sg_json_str
                }
            } else {
                // Only this non-view-bound accessory type contributes: id becomes blogId and cid
                // becomes commentId.
                if (accessory is ReplyCommentWeiboAccessory) {
                    draftStruct.blogId = accessory.id
                    draftStruct.commentId = accessory.cid
                }
            }
        }
        return draftStruct
    }
}
