/*
 * Holds one feed post built from a server JSON object, with an optional nested reposted post and
 * parent post, its pictures, videos, counters, buttons, comments and preload hints.
 * initFromJsonObject fills the fields by hand through org.json and calls the private parse helpers
 * for each list, building nested Status objects for the reposted and parent posts. Many text and
 * picture accessors follow retweeted_status once it has a non-empty id, so callers reach the
 * reposted content through the outer post. Server bit masks kept in mHideFlag, mlevel,
 * function_limit and preloadType are read through small boolean getters. Dates, the cache holder
 * and the common cards are computed on first read and then kept in fields.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.streamservice.constract.IStreamData;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
public class Status extends JsonDataObject implements Serializable, IStreamData {
    private static final long serialVersionUID = -7646160379420883365L;

    ///////////////////////////////////////////////////////////////////////////
    // 微博hidden_flag
    ///////////////////////////////////////////////////////////////////////////
    private final static int HIDE_LIKE_ATTITUDE_CLICK_SHOW = 0x01;
    /**
     * HIDE_LIKE_ATTITUDE_CLICK_SHOW above is tested against mHideFlag by isHideLikeAttitude; this
     * constant has the same value 0x01 but is not read in this class, and
     * isShowTitleSourceHideBottom tests COMMENT_TREND_SOURCE_TYPE (0x02) instead.
     */
    public final static int SOURCE_TYPE_SHOW_TITLE_HIDE_BOTTOM = 0x01;

    // 是否隐藏微博情绪文案
    private static final int COMMENT_TREND_BOTTOM_HIDE_LIKE = 0x04;
    // 是否隐藏微博转发信息文案
    private static final int COMMENT_TREND_BOTTOM_HIDE_REPOST = 0x08;
    // 是否隐藏微博评论计数文案
    private static final int COMMENT_TREND_BOTTOM_HIDE_COMMENT = 0x10;
    // 是否整体隐藏评论文案区域
    private static final int COMMENT_TREND_BOTTOM_HIDE = 0x20;
    // 是否隐藏日期文案
    private static final int COMMENT_TREND_BOTTOM_HIDE_DATE = 0x40;
    /**
     * Each of these bits is tested against mHideFlag through isThisFlag1InHideFlag, so one server
     * int can hide several trend-bottom parts at once; for example mHideFlag 0x24 makes
     * isHideCommentTrendBottom (0x20) and isHideLikeInTrendBottom (0x04) true while
     * isHideRepostInTrendBottom (0x08) stays false.
     */
    private static final int COMMENT_TREND_SOURCE_TYPE = 0x02;

    ///////////////////////////////////////////////////////////////////////////
    // 预加载信息
    ///////////////////////////////////////////////////////////////////////////
    // 获取应用预加载：长文和文章
    public static final int PRELOAD_MASK_LONG_TEXT = 1;
    /**
     * Bit masks tested against preloadType in checkAndConvertOldPreloadData: a preloadType of 3
     * sets both, 1 only the long-text bit and 2 only the article bit.
     */
    public static final int PRELOAD_MASK_ARTICLE = 1 << 1;
    // 长文预加载参数
    public static final String PRELOAD_TYPE_LONG_TEXT = "longtexts";
    // 文章预加载参数
    public static final String PRELOAD_TYPE_ARTICLE = "articles";
    // 文章连接删除态文案
    private static final String ARTICLE_DELTE_TEXT_PARAM = "article_delete_text";
    /**
     * Key of the newer preload format; when it is present and not JSON null, initFromJsonObject
     * parses it directly and skips converting the older preload_type and preload_article_ids pair.
     */
    private static final String KEY_PRELOAD_DATA = "preload_data";

    ///////////////////////////////////////////////////////////////////////////
    // 微博全局公告
    ///////////////////////////////////////////////////////////////////////////
    public static final int BULLETIN_NO = 0;
    public static final int BULLETIN_SUPERTOPIC = 1;
    public static final int BULLETIN_COMMON = 2;

    ///////////////////////////////////////////////////////////////////////////
    // 微博状态
    ///////////////////////////////////////////////////////////////////////////
    public static final int STATUS_NOT_LIKE = 0;
    public static final int STATUS_LIKE = 1;

    // 点赞数字样式
    public static final int LIKE_ATTITUDE_UNLIKE = 0;// 默认样式
    /**
     * Values 0 to 5 form the only range that getLikeAttitudeType and getMostAttitude return; the
     * two negative values below lie outside it, so getLikeAttitudeType turns a stored -1 or -2
     * back into 0.
     */
    public static final int LIKE_ATTITUDE_HEART = 1;// 喜欢
    public static final int LIKE_ATTITUDE_HAPPY = 2;// 开心
    public static final int LIKE_ATTITUDE_SURPRISE = 3;// 惊讶
    public static final int LIKE_ATTITUDE_SAD = 4;// 伤心
    public static final int LIKE_ATTITUDE_ANGRY = 5;// 愤怒
    public static final int LIKE_ATTITUDE_CLICK_OPERATION = -1;// 点击赞：点赞--取消点赞
    public static final int LIKE_ATTITUDE_CLICK_SHOW_ATTITUDE_OPERATION = -2;// 点击赞：弹开态度

    ///////////////////////////////////////////////////////////////////////////
    // 转发评论背景图类型
    ///////////////////////////////////////////////////////////////////////////
    public static final int PIC_BG_TYPE_PAINT = 0;// 纯色背景
    /**
     * Of these background types only PIC_BG_TYPE_MEMBER is read in this class, by isMemBg
     * comparing it with pic_bg_type.
     */
    public static final int PIC_BG_TYPE_MEMBER = 1;// 会员白名单背景
    public static final int PIC_BG_TYPE_REPRESENT = 2;// 代表作背景
    public static final int PIC_BG_TYPE_SUPER = 3;// 超话背景

    ///////////////////////////////////////////////////////////////////////////
    // 功能限制
    ///////////////////////////////////////////////////////////////////////////
    public static final int FUNCTION_LIMIT_FORWAR = 1;// 转发被限制
    /**
     * Bits of function_limit: canFoward tests 1 and canShare tests 2, so a function_limit of 3
     * blocks both, 2 blocks only sharing and 0 blocks neither.
     */
    public static final int FUNCTION_LIMIT_SHARE = 1 << 1;// 分享被限制

    ///////////////////////////////////////////////////////////////////////////
    // 发送状态
    ///////////////////////////////////////////////////////////////////////////
    public static final int SEND_STATUS_SENDING = 0;
    public static final int SEND_STATUS_FAIL = 1;
    public static final int SEND_STATUS_PROCESSING = 2;

    ///////////////////////////////////////////////////////////////////////////
    // 微博数据类型
    ///////////////////////////////////////////////////////////////////////////
    // 普通微博
    public static final int MBLOG_TYPE_BLOG = 0;
    // 广告微博
    public static final int MBLOG_TYPE_AD = 1;
    // 会员置顶
    public static final int MBLOG_TYPE_MEMBER = 2;
    // 分组可见微博
    public static final int MBLOG_TYPE_GROUP_VISIABLE = 3;

    // 内容为作者认证/内容审核
    public static final String MBLOG_CONTENT_MARK = "content_auth";
    ///////////////////////////////////////////////////////////////////////////
    // SuperGroup feed流
    ///////////////////////////////////////////////////////////////////////////
    public static final int MBLOG_TYPE_GROUP_BLOG = 0x080;

    ///////////////////////////////////////////////////////////////////////////
    // Base info
    ///////////////////////////////////////////////////////////////////////////
    public JsonUserInfo user;
    /**
     * Reposted post; once it has a non-empty id, isRetweetedBlog is true and getText, getPic,
     * getPicInfos, getThumbnail_pic and their setters act on this nested Status instead of the
     * outer one, recursing again if it is itself a repost.
     */
    public Status retweeted_status;
    /**
     * Only the first element is ever read, for client_mblogid and place; setPlace creates a single
     * empty StatusAnnotations here when the list is null or empty.
     */
    public List<StatusAnnotations> annotations;
    public MblogCardInfo page_info;
    @SerializedName("root_comments")
    public List<JsonComment> rootComments;
    /**
     * Built in initFromJsonObject through the String constructor, unlike retweeted_status, which
     * uses a fresh Status and initFromJsonString.
     */
    public Status parent_status;
    /**
     * Raw creation time text; initFromJsonObject parses it at once into createDate and
     * formatedCreateDate, and getCreatedDate and getFormatedCreated_at parse it again only while
     * those caches are null.
     */
    public String created_at;
    public String id;
    public String idstr;
    public String mark;
    public String text;
    public String source;
    public String text_source;
    public boolean favorited;
    public boolean truncated;
    public String in_reply_to_status_id;
    public String in_reply_to_user_id;
    public String in_reply_to_screen_name;
    public String thumbnail_pic;
    public int pic_num;
    /**
     * Own pictures in pic_ids order; initFromJsonObject always replaces this with a new PicInfos,
     * whose list is set only when both pic_ids and the pic_infos object are present.
     */
    public PicInfos pic_infos;
    /**
     * Always non-null after initFromJsonObject; its list is set only when gif_videos exists, and
     * fillVideoInfo reads it to attach videos to pictures by picture id.
     */
    public VideoInfos videoInfos;
    public Geo geo;
    public Visible visible;
    public int pic_bg_type;
    public String pic_bg_new;
    public String pic_bg_scheme;
    public String pic_bg_text;
    /**
     * Kept as a string: isDeleted is true only for exactly "1", and setDeleted writes "1" or "0".
     */
    public String deleted;
    public int reposts_count;
    public int comments_count;
    public int shared_count;
    public int distance;
    public int source_type;
    /**
     * Stored as received; getExpireAfter returns it multiplied by 1000, so 60 is returned as
     * 60000.
     */
    public long expire_after;
    public int attitudes_count;
    public int attitudes_status;
    public String attitudes_tips;
    public String timestamp_text;
    public String scheme;
    public String spName;
    public String spAvatar;
    public String spScheme;
    /**
     * Bit field read by three getters: isForwardForbidden tests 0x2, isCommentForbidden tests 0x10
     * and isLikeForbidden tests bit 9 (0x200); mlevel 0x212 sets all three.
     */
    public int mlevel;
    /**
     * Compared with MBLOG_TYPE_AD by isAd and with MBLOG_TYPE_MEMBER by isTopped.
     */
    public int mblogtype;
    public String mblogtypename;
    @SerializedName("flag_pic")
    public String flag_pic;
    @SerializedName("topic_id")
    public String topic_id;//微博所属的话题id，没有则为空string
    public int source_allowclick;//1--能点击，0--不能点击
    @SerializedName("is_comment")
    public int is_comment;
    @SerializedName("is_liked")
    public boolean is_liked;
    /**
     * Stored as received; getLikeAttitudeType writes it back as LIKE_ATTITUDE_UNLIKE whenever it
     * lies outside 0 to 5.
     */
    public int like_attitude_type;// 用户点赞态度
    public List<WbProduct> product_struct;// 商品信息
    public List<MBlogTag> tag_struct;// 自定义话题、文字链
    public List<MBlogKeyword> keyword_struct;
    /**
     * Holds at most one entry in the paths shown: initFromJsonObject keeps only the first server
     * button, and setButton clears the list before adding its argument.
     */
    public List<JsonButton> buttons;
    /**
     * initFromJsonObject appends parsed entries to any list already here rather than replacing it,
     * so parsing into the same object twice grows the list.
     */
    public List<JsonButton> mblog_buttons;
    /**
     * Like mblog_buttons, new entries from initFromJsonObject and addMblogMenus are appended to
     * the existing list.
     */
    public List<JsonButton> mblog_menus;
    public List<StatusComment> mblog_comments;
    @SerializedName("comment_manage_info")
    public CommentManageInfo commentManageInfo;// 评论设置
    @SerializedName("extra_button_info")
    public MBlogExtraButtonInfo extraButtonInfo;
    @SerializedName("show_mblog_menus")
    public int show_mblog_menus; // 1 展示mblog_menus 0不展示
    public String readtimetype;
    public int is_disable_highlight;
    public int is_controlled_by_server;
    @SerializedName("more_info")
    public JsonMoreCommentInfo commentMoreInfo;
    /**
     * Filled by parseHotComments, which appends to an existing list; getHotCommentList returns it
     * as is, which may be null.
     */
    private List<JsonComment> hot_comments;
    @SerializedName("full_text")
    public String fullText;
    public String analysis_extra;
    @SerializedName("screen_name_surfix")
    public List<ScreenNameSurfix> screenNameSurfix;
    public String rid;//微博的标志
    @SerializedName("hot_ext")
    public String hotExt;
    /**
     * Maps a preload type key, such as PRELOAD_TYPE_LONG_TEXT or PRELOAD_TYPE_ARTICLE, to its ids;
     * it stays null until parsePreloadData, checkAndConvertOldPreloadData or setJsonPreloadData
     * fills it.
     */
    @SerializedName("preload_data")
    public Map<String, List<String>> preloadData;// 预加载数据
    /**
     * getArticleDeleteText reads the ARTICLE_DELTE_TEXT_PARAM entry; initFromJsonObject fills this
     * map only while it is still null, so an existing map is kept.
     */
    @SerializedName("notation")
    public Map<String, String> articleNotation;// 文章【已删除】等文字信息
    @SerializedName("pending_approval_count")
    public int pendingApprovalCount;//等待被你审核的评论数
    @SerializedName("obj_ext")
    public String obj_ext;
    @SerializedName("share_extend")
    private ShareExtend shareExtend;
    @SerializedName("st_extra_button")
    public StatusExtraButton mExtButton;
    @SerializedName("continue_tag")
    public ContinueTag continueTag;//长微博tag
    public String shared_url;
    public String source_scheme;//微博的来源
    @SerializedName("is_show_bulletin")
    public int isShowBulletin;// 是否展示全局公告
    public long reads_count; // 阅读数
    public List<MblogCard> url_struct; // 链接
    public int positive_recom_flag;
    public int topRightButtonType;
    @SerializedName("reply_original_text")
    public String reply_original_text;
    @SerializedName("retweet_scheme")
    public String retweet_scheme;
    public boolean isPlaceMblog;//是否为地点mblog
    public MBlogTitle title;//图文标签
    public String rtreason;
    public String pid;
    public int recom_state;
    public Promotion promotion;
    /**
     * Starts at 0, which equals SEND_STATUS_SENDING.
     */
    public int sendStatus = 0;
    private boolean lastInSection = true;
    private NewFollowerTip newFollowerTip;
    public List<MBlogExtendPage> common_struct;
    public List<MblogTopic> topic_struct;
    @SerializedName("preload_type")
    public int preloadType;
    @SerializedName("preload_article_ids")
    public List<String> preloadArticleIDs;// 文章预加载-id列表
    @SerializedName("longText")
    public LongText longText;
    /**
     * Transient, so Java serialization does not keep it and a deserialized post reads false.
     */
    private transient boolean isReplaced;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("most_attitude_type")
    public int mMostAttitude;
    public String positive_recom_type;
    @SerializedName("section_id")
    public String sectionId;
    @SerializedName("function_disable_prompt")
    public DisablePrompt functionDisablePrompt;
    @SerializedName("number_display_strategy")
    public NumberDisplayStrategy mNumberDisplayStrategy;
    public CommentSummary comment_summary;
    public ForwardSummary forward_summary;
    public LikeSummary like_summary;
    @SerializedName("profile_privated")
    public int profile_privated;
    public StatusComplaint complaint;

    public int mblog_show_union_info;
    @SerializedName("function_limit")
    private int function_limit;// 功能限制，取值见FUNCTION_LIMIT_*
    /**
     * These three flags count as set only when exactly 1, as checked by isHideLike, isHideRepost
     * and isHideComment.
     */
    private int isHideLike;
    private int isHideRepost;
    private int isHideComment;
    private int trendStatusSourceType;
    /**
     * initFromJsonObject keeps at most the first three entries of the server array.
     */
    public int[] summary_order;
    @SerializedName("stick")
    public int stick;
    @SerializedName("essence")
    public int essence;
    @SerializedName("closed_topic")
    private boolean closed_topic;
    @SerializedName("squat_comment_card")
    private SquatComment squatComment;
    /**
     * Both follow buttons are built only when their JSON objects exist, so they stay null
     * otherwise.
     */
    public CommonButtonJson followUserButton;
    public CommonButtonJson followButton;
    @SerializedName("need_approval_comment")
    public int needApprovalComment;
    @SerializedName("attitude_dynamic_adid")
    public String mAttitudeDynamicAdid;
    @SerializedName("hide_flag")
    public int mHideFlag;
    @SerializedName("hide_from_prefix")
    public int mHideFromPrefix;

    // 作者状态/内容状态
    @SerializedName(MBLOG_CONTENT_MARK)
    public int mContentAuthMark;

    @SerializedName("is_paid")
    public boolean isPaid;
    /**
     * Boxed so that null can mean the key was missing: initFromJsonObject assigns it only when
     * mblog_vip_type exists, and isKnownVipPayBlog tests for non-null.
     */
    @SerializedName("mblog_vip_type")
    public Integer mblogVipType;

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    @Nullable
    public Integer getMblogVipType() {
        return mblogVipType;
    }

    public void setMblogVipType(Integer mblogVipType) {
        this.mblogVipType = mblogVipType;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Calculate fields
    ///////////////////////////////////////////////////////////////////////////
    @Expose(deserialize = false, serialize = false)
    private int mIndex;
    // 用于存储微博刷新时间
    @Expose(deserialize = false, serialize = false)
    private long refreshTime;
    /**
     * Cache for getUpdatedDate, built from updateTime on its first call and never rebuilt while
     * non-null.
     */
    private Date updateDate;
    public Date createDate;// 微博发表日期
    /**
     * Parse of created_at with the shared dateFormat; it stays null when parsing fails, so
     * getFormatedCreated_at tries again on each call.
     */
    public Date formatedCreateDate;
    /**
     * Built on the first getCacheHolder call; as a transient field it is dropped by Java
     * serialization and rebuilt on demand afterwards.
     */
    @Expose(serialize = false)
    private transient StatusCacheHolder cacheHolder;

    /**
     * Display strings set from outside; being transient they are null after Java deserialization,
     * and their getters then return empty strings.
     */
    private transient String txtReposts;
    private transient String txtComment;
    private transient String txtAttitudes;
    private transient String txtShared;

    /**
     * View state kept only in memory; transient, so it resets to 0 and false after Java
     * deserialization.
     */
    private transient int mFollowRecommendViewHeight;
    private transient boolean mIsFollowRecommendShowing;

    private boolean isCurUserFiltered;

    /**
     * Falls back to the first annotation's client mblog id when no local id is stored and caches
     * it in localMblogId; returns an empty string, never null, when neither source has one.
     */
    public String getLocalMblogId() {
        if (TextUtils.isEmpty(localMblogId)) {
            if (annotations != null && annotations.size() != 0 && annotations.get(0) != null) {
                localMblogId = annotations.get(0).getClient_mblogid();
            }
        }
        if (TextUtils.isEmpty(localMblogId)) {
            return "";
        } else {
            return localMblogId;
        }
    }

    public void setLocalMblogId(String localMblogId) {
        this.localMblogId = localMblogId;
    }

    /**
     * Filled from the first annotations entry by initFromJsonObject, by setLocalMblogId or lazily
     * by getLocalMblogId; equals compares it when either post lacks a server id.
     */
    private String localMblogId;

    // 用户态度类型
    public int attitudenum;
    // 用户态度id
    public int attitudeid;

    /**
     * True whenever mblog_vip_type was present in the JSON or set later, whatever its value,
     * including 0.
     */
    public boolean isKnownVipPayBlog() {
        return mblogVipType != null;
    }

    /**
     * True only for a stored value of exactly 0; the null check comes first, so a missing value
     * gives false and is never unboxed.
     */
    public boolean isNormalMBlog() {
        return mblogVipType != null && mblogVipType == 0;
    }

    /**
     * 该微博是否无需为图片付费：普通微博、特定付费类型或已付过费
     */
    public boolean isNoNeedPayForPhoto() {
        // Three cases pass: type 0, any type with a bit other than bit 0 set, or isPaid. For
        // example type 2 gives 2|1 = 3, not 1, so true; type 1 gives 1|1 = 1, so it is true only
        // when paid; a null type is also true only when paid.
        if (isNormalMBlog() || (mblogVipType != null && (mblogVipType | 1) != 1) || isPaid) {
            return true;
        }
        return false;
    }

    /**
     * Tip with a description and scheme, built by initFromJsonObject only when new_follower_tip
     * exists.
     */
    public static class NewFollowerTip implements Serializable {
        public String des;
        public String scheme;

        public NewFollowerTip(String des, String scheme) {
            this.des = des;
            this.scheme = scheme;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // Construct
    ///////////////////////////////////////////////////////////////////////////

    public Status() {
    }

    public Status(JSONObject jsonObject) {
        super(jsonObject);
    }

    public Status(String jsonString) {
        super(jsonString);
    }

    /**
     * Converts the older preload fields into preloadData; it reads preloadType, preloadArticleIDs
     * and id, so initFromJsonObject must set those first. For example preloadType 3 with article
     * ids [a, b] stores longtexts -> [this id] and articles -> [a, b]; an empty article id list
     * adds no article entry.
     */
    private void checkAndConvertOldPreloadData() {
        if ((preloadType & PRELOAD_MASK_LONG_TEXT) != 0) {
            List<String> ids = new ArrayList<>(1);
            ids.add(getId());
            putPreloadData(PRELOAD_TYPE_LONG_TEXT, ids);
        }
        if ((preloadType & PRELOAD_MASK_ARTICLE) != 0) {
            if (preloadArticleIDs != null && !preloadArticleIDs.isEmpty()) {
                putPreloadData(PRELOAD_TYPE_ARTICLE, preloadArticleIDs);
            }
        }
    }

    private static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.size() == 0;
    }

    /**
     * Creates the list on first use and appends; a null argument fails in addAll.
     */
    public void addMblogMenus(List<JsonButton> mblog_menus) {
        if (this.mblog_menus == null) {
            this.mblog_menus = new ArrayList<>();
        }
        this.mblog_menus.addAll(mblog_menus);
    }

    /**
     * Copies the video url and video object id from the matching video onto the picture by
     * comparing picture ids; if several videos share that id, the last one wins. It does nothing
     * when there are no videos.
     */
    private void fillVideoInfo(PicInfo picInfo, VideoInfos videoInfos) {
        if (null == videoInfos) {
            return;
        }
        if (CollectionUtil.isEmpty(videoInfos.getmVideoInfos())) {
            return;
        }
        for (VideoInfo videoInfo : videoInfos.getmVideoInfos()) {
            if (null != videoInfo && TextUtils.equals(videoInfo.picId, picInfo.pic_id)) {
                picInfo.setVideo(videoInfo.videoUrl);
                picInfo.setVideo_object_id(videoInfo.videoId);
            }
        }
    }

    /**
     * True only when every bit of flag is set in mHideFlag; for a single-bit mask that is just
     * that bit.
     */
    private boolean isThisFlag1InHideFlag(int flag) {
        return (mHideFlag & flag) == flag;
    }

    /**
     * Replaces page_info with a new card; a missing page_info object leaves the field as it was.
     */
    private void parseCardInfo(JSONObject js) {
        if (js == null) {
            return;
        }
        page_info = new MblogCardInfo(js);
    }

    /**
     * Appends one StatusComment per object element; elements that are not JSON objects are
     * skipped.
     */
    private void parseComments(JSONArray js) {
        if (js == null) {
            return;
        }
        if (mblog_comments == null) {
            mblog_comments = new ArrayList<>();
        }
        StatusComment comment;
        for (int i = 0; i < js.length(); ++i) {
            JSONObject jo = js.optJSONObject(i);
            if (jo != null) {
                comment = new StatusComment(jo);
                if (mblog_comments != null) {
                    mblog_comments.add(comment);
                }
            }
        }
    }

    /**
     * Returns null when the entry fails to parse, so one bad entry drops only itself.
     */
    private MBlogExtendPage parseCommonPage(JSONObject js) {
        if (js == null) {
            return null;
        }
        MBlogExtendPage commonPage = null;
        try {
            // 解析失败时会有异常，但是不影响后续数据的解析
            commonPage = new MBlogExtendPage(js);
        } catch (WeiboParseException e) {
            e.printStackTrace();
        }
        return commonPage;
    }

    /**
     * Appends parsed cards, skipping non-objects and entries that fail to parse. When the post is
     * a repost and at least one card exists, the same list object is also handed to
     * retweeted_status, so later changes show in both.
     */
    private void parseCommonPages(JSONArray js) {
        if (js == null) {
            return;
        }
        if (common_struct == null) {
            common_struct = new ArrayList<>();
        }
        for (int i = 0; i < js.length(); ++i) {
            MBlogExtendPage extPage = null;
            JSONObject jo = js.optJSONObject(i);
            if (jo != null) {
                extPage = parseCommonPage(jo);
                if (extPage != null) {
                    common_struct.add(extPage);
                }
            }
        }
        if (isRetweetedBlog() && common_struct.size() > 0) {
            retweeted_status.setCommon_struct(common_struct);
        }
    }

    /**
     * Copies complaintdesc and complainturl into complaint; since optString yields an empty string
     * for a missing key, an existing value is overwritten even when that key is absent.
     */
    private void parseComplInfo(JSONObject js) {
        if (js == null) {
            return;
        }
        if (complaint == null) {
            complaint = new StatusComplaint();
        }
        complaint.setShowcontent(js.optString("complaintdesc"));
        complaint.setUrl(js.optString("complainturl"));
    }

    /**
     * Appends a JsonComment for each object element, creating the list on first use.
     */
    private void parseHotComments(JSONArray js) {
        if (js == null) {
            return;
        }
        if (hot_comments == null) {
            hot_comments = new ArrayList<>();
        }
        JsonComment comment;
        for (int i = 0; i < js.length(); ++i) {
            JSONObject jo = js.optJSONObject(i);
            if (jo != null) {
                comment = new JsonComment(jo);
                if (hot_comments != null) {
                    hot_comments.add(comment);
                }
            }
        }
    }

    /**
     * Builds a map from each key whose value is an array, dropping empty strings; keys with
     * non-array values are skipped. A null or empty object gives null, not an empty map, and an
     * array of only empty strings still gives its key an empty list.
     */
    private Map<String, List<String>> parsePreloadData(JSONObject jsData) {
        if (jsData == null || jsData.length() <= 0) {
            return null;
        }
        Map<String, List<String>> preloadData = new HashMap<>();
        Iterator<String> it = jsData.keys();
        while (it.hasNext()) {
            String key = it.next();
            JSONArray itemArray = jsData.optJSONArray(key);
            if (itemArray != null) {
                int itemCount = itemArray.length();
                List<String> itemList = new ArrayList<>(itemCount);
                for (int i = 0; i < itemCount; i++) {
                    String item = itemArray.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        itemList.add(item);
                    }
                }
                preloadData.put(key, itemList);
            }
        }
        return preloadData;
    }

    /**
     * Returns null when WbProduct parsing throws, so parseProducts can skip the entry.
     */
    private WbProduct parseProduct(JSONObject js) {
        if (js == null) {
            return null;
        }
        WbProduct product = null;
        try {
            // 解析失败时会有异常，但是不影响后续数据的解析
            product = new WbProduct(js);
        } catch (WeiboParseException e) {
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Appends products, skipping bad entries; on a repost with at least one product the same list
     * object is also set on retweeted_status.
     */
    private void parseProducts(JSONArray js) {
        if (js == null) {
            return;
        }
        if (product_struct == null) {
            product_struct = new ArrayList<>();
        }
        for (int i = 0; i < js.length(); ++i) {
            WbProduct product = null;
            JSONObject jo = js.optJSONObject(i);
            if (jo != null) {
                product = parseProduct(jo);
                if (product != null) {
                    product_struct.add(product);
                }
            }
        }
        if (isRetweetedBlog() && product_struct.size() > 0) {
            retweeted_status.setProducts(product_struct);
        }
    }

    /**
     * Always returns a topic for a non-null object; missing keys become empty strings and
     * is_invalid becomes 0.
     */
    private MblogTopic parseTopic(JSONObject js) {
        if (js == null) {
            return null;
        }
        MblogTopic topic = new MblogTopic();
        String topicTitle = js.optString("topic_title");
        String topicUrl = js.optString("topic_url");
        String topicActionlog = js.optString("actionlog");
        int isInvalid = js.optInt("is_invalid");
        topic.setTopic_title(topicTitle);
        topic.setTopic_url(topicUrl);
        topic.setActionlog(topicActionlog);
        topic.setIsInvalid(isInvalid);
        return topic;
    }

    /**
     * Appends topics, creating the list on first use; non-object elements are skipped.
     */
    private void parseTopics(JSONArray js) {
        if (js == null) {
            return;
        }
        if (topic_struct == null) {
            topic_struct = new ArrayList<>();
        }
        for (int i = 0; i < js.length(); ++i) {
            MblogTopic item = null;
            JSONObject jo = js.optJSONObject(i);
            if (jo != null) {
                item = parseTopic(jo);
                if (item != null) {
                    topic_struct.add(item);
                }
            }
        }
    }

    /**
     * Never null for non-null input, so parseUrls adds every object element.
     */
    private MblogCard parseUrl(JSONObject js) {
        if (js == null) {
            return null;
        }
        return new MblogCard(js);
    }

    /**
     * Appends to url_struct; a cache holder built earlier by getCacheHolder is not updated with
     * the new links.
     */
    private void parseUrls(JSONArray js) {
        if (js == null) {
            return;
        }
        if (url_struct == null) {
            url_struct = new ArrayList<>();
        }
        for (int i = 0; i < js.length(); ++i) {
            MblogCard item = null;
            JSONObject jo = js.optJSONObject(i);
            if (jo != null) {
                item = parseUrl(jo);
                if (item != null) {
                    url_struct.add(item);
                }
            }
        }
    }

    /**
     * Writes each non-empty list as a JSON array under its key and skips null or empty lists; a
     * null or empty map gives null. For example {longtexts: [1], articles: []} becomes an object
     * with only longtexts.
     */
    private static String preloadDataToJson(Map<String, List<String>> preloadData) {
        if (preloadData == null || preloadData.isEmpty()) {
            return null;
        }
        JSONObject jsData = new JSONObject();
        for (String key : preloadData.keySet()) {
            List<String> itemList = preloadData.get(key);
            if (itemList == null || itemList.isEmpty()) {
                continue;
            }
            JSONArray itemArray = new JSONArray();
            for (String item : itemList) {
                itemArray.put(item);
            }

            try {
                jsData.put(key, itemArray);
            } catch (JSONException ignore) {
            }
        }
        return jsData.toString();
    }

    /**
     * Creates the map on first use and replaces any list already stored for that type.
     */
    private void putPreloadData(String type, List<String> ids) {
        if (preloadData == null) {
            preloadData = new HashMap<>();
        }
        preloadData.put(type, ids);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Method Override
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean equals(Object obj) {
        // Two posts match when both have non-empty server ids and those ids are equal; otherwise
        // they match only when both local mblog ids are non-empty and equal. So a post with id ""
        // and local id x equals one with id 5 and local id x.
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            Status status = (Status) obj;
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(status.id)) {
                if (!id.equals(status.id)) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (TextUtils.isEmpty(getLocalMblogId()) || TextUtils
                    .isEmpty(status.getLocalMblogId())) {
                result = false;
            } else if (!getLocalMblogId().equals(status.getLocalMblogId())) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Gives 31 for both a null and an empty id, since an empty string hashes to 0, so posts
        // matched by local id alone share the same hash.
        return 31 + (id == null ? 0 : id.hashCode());
    }

    /**
     * Null when there is no notation map or it has no article_delete_text entry.
     */
    public String getArticleDeleteText() {
        if (articleNotation == null) {
            return null;
        } else {
            return articleNotation.get(ARTICLE_DELTE_TEXT_PARAM);
        }
    }

    /**
     * Returns the first button or null when there is none.
     */
    public JsonButton getButton() {
        if (buttons != null && buttons.size() > 0) {
            return buttons.get(0);
        }

        return null;
    }

    /**
     * Leaves exactly one entry, which may be null if null is passed.
     */
    public void setButton(JsonButton button) {
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        buttons.clear();
        buttons.add(button);
    }

    /**
     * Creates the holder once and seeds it with the link list at that moment; getMblogContent and
     * setMblogContent go through this holder.
     */
    public StatusCacheHolder getCacheHolder() {
        if (cacheHolder == null) {
            cacheHolder = new StatusCacheHolder();
            cacheHolder.setUrlList(getUrlList());
        }
        return cacheHolder;
    }

    /**
     * Reading a prompt creates and stores an empty DisablePrompt when none exists, so
     * getFunctionDisablePrompt is non-null after any prompt getter or setter.
     */
    public String getCommentDisablePrompt() {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        return functionDisablePrompt.getCommentDisablePrompt();
    }

    public void setCommentDisablePrompt(String commentDisablePrompt) {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        functionDisablePrompt.setComment_disable_prompt(commentDisablePrompt);
    }

    /**
     * 通用结构体为空时，通过商品信息生成外露卡片
     */
    public List<MBlogExtendPage> getCommon_struct() {
        // 原始数据(通用结构体)中没有数据，则尝试使用商品数据product_struct生成新的通用结构体数据
        if ((common_struct == null || common_struct.isEmpty())
                && product_struct != null && !product_struct.isEmpty()) {
            // Built once from product_struct and stored, so later calls return this same list even
            // if product_struct changes afterwards.
            common_struct = new ArrayList<>();
            MBlogExtendPage page;
            for (WbProduct product : product_struct) {
                // 生成通用结构体
                page = MBlogExtendPage.productToExtendPage(product);
                common_struct.add(page);
            }
        }
        // Never returns null: with neither cards nor products an empty list is stored and
        // returned.
        if (common_struct == null) {
            common_struct = new ArrayList<>();
        }
        return common_struct;
    }

    public StatusComplaint getStatusComplaint() {
        return this.complaint;
    }

    /**
     * Empty string when there is no complaint object; otherwise whatever the complaint holds.
     */
    public String getComplaint() {
        return complaint == null ? "" : complaint.getShowcontent();
    }

    public void setComplaint(String showcontent) {
        if (complaint == null) {
            complaint = new StatusComplaint();
        }
        complaint.setShowcontent(showcontent);
    }

    public String getComplaintUrl() {
        return complaint == null ? "" : complaint.getUrl();
    }

    public void setComplaintUrl(String url) {
        if (complaint == null) {
            complaint = new StatusComplaint();
        }
        complaint.setUrl(url);
    }

    /**
     * Parses the creation text once and caches it; an empty or unparsable value caches the current
     * time instead, so the result is never null.
     */
    public Date getCreatedDate() {
        if (null == createDate) {
            String strDate = getCreatedDateStr();
            if (!TextUtils.isEmpty(strDate)) {
                try {
                    // The String constructor of Date throws IllegalArgumentException for text it
                    // cannot parse, which the catch turns into the current time.
                    createDate = new Date(strDate);
                } catch (IllegalArgumentException e) {
                    LogUtils.e(e);
                    createDate = new Date();
                }
            } else {
                createDate = new Date();
            }
        }
        return createDate;
    }

    /**
     * Parses created_at with the shared dateFormat and caches it; a null or badly formed value is
     * logged and null is returned, and the next call parses again.
     */
    public Date getFormatedCreated_at() {
        if (null == formatedCreateDate) {
            try {
                // SimpleDateFormat is not thread-safe, and dateFormat is one static instance, so
                // every parse locks on it.
                synchronized (dateFormat) {
                    formatedCreateDate = dateFormat.parse(created_at);
                }
            } catch (Exception e) {
                LogUtils.e(e);
                formatedCreateDate = null;
            }
        }
        return formatedCreateDate;
    }

    /**
     * Prefixes a non-empty hotExt with "hot_ext:"; empty or null gives an empty string.
     */
    public String getHotExtForAppend() {
        if (!TextUtils.isEmpty(hotExt)) {
            return "hot_ext:" + hotExt;
        }
        return "";
    }

    /**
     * 获取用户态度类型
     */
    public int getLikeAttitudeType() {
        // Clamps and stores: for example a stored -1 or 9 becomes 0 and stays 0 afterwards.
        if (like_attitude_type < LIKE_ATTITUDE_UNLIKE
                || like_attitude_type > LIKE_ATTITUDE_ANGRY) {
            like_attitude_type = LIKE_ATTITUDE_UNLIKE;
        }
        return like_attitude_type;
    }

    public String getLikeDisablePrompt() {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        return functionDisablePrompt.getLikeDisablePrompt();
    }

    public void setLikeDisablePrompt(String likeDisablePrompt) {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        functionDisablePrompt.setLikeDisablePrompt(likeDisablePrompt);
    }

    /**
     * This post's own pictures, ignoring any repost, or a new empty list when none were set.
     */
    public List<PicInfo> getOrignalPicInfos() {
        if (null != pic_infos && null != pic_infos.getmPicInfos()) {
            return pic_infos.getmPicInfos();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Follows the repost chain to the post that owns the pictures and returns the first picture's
     * middle-size url, or null when it has none.
     */
    public String getPic() {
        if (isRetweetedBlog()) {
            return retweeted_status.getPic();
        } else {
            if (pic_infos != null && !Utils.IsNullOrEmpty(pic_infos.getmPicInfos())) {
                return pic_infos.getmPicInfos().get(0).getBmiddleUrl();
            } else {
                return null;
            }
        }
    }

    /**
     * Follows the repost chain to the root post's picture list; the result is never null, as a new
     * empty list is returned when no pictures exist.
     */
    public List<PicInfo> getPicInfos() {
        if (isRetweetedBlog()) {
            if (retweeted_status.getPicInfos() != null) {
                return retweeted_status.getPicInfos();
            }
        } else {
            if (null != pic_infos && null != pic_infos.getmPicInfos()) {
                return pic_infos.getmPicInfos();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Place of the first annotation, or null when there are no annotations or the first is null.
     */
    public Place getPlace() {
        if (annotations != null && !annotations.isEmpty() && annotations.get(0) != null) {
            return annotations.get(0).getPlace();
        }

        return null;
    }

    public List<WbProduct> getProducts() {
        return product_struct != null ? product_struct : new ArrayList<WbProduct>();
    }

    public String getReadTimeType() {
        // Falls back to "mblog" when the value is null or empty.
        return readtimetype == null || readtimetype.equals("") ? "mblog" : readtimetype;
    }

    public String getRetweetDisablePrompt() {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        return functionDisablePrompt.getRetweetDisablePrompt();
    }

    /**
     * An explicit repost reason wins; otherwise, on a repost, the outer post's own text is the
     * reason, and on a plain post the result is empty.
     */
    public String getRetweetReason() {
        if (!TextUtils.isEmpty(rtreason)) {
            return rtreason;
        }
        return isRetweetedBlog() && text != null ? text : "";
    }

    public List<JsonComment> getRootComments() {
        if (rootComments == null) {
            rootComments = new ArrayList<>();
        }
        return rootComments;
    }

    /**
     * User id of the reposted post when this is a repost, else of this post; getUserId turns a
     * missing user into an empty string.
     */
    public String getRootUserId() {
        Status status = getRootMBlog();
        return status != null ? status.getUserId() : null;
    }

    public ShareExtend getShareExtend() {
        // The new ShareExtend returned for a null field is not stored, so changes made to it are
        // lost.
        return shareExtend == null ? (new ShareExtend()) : shareExtend;
    }

    public String getText() {
        return getText(false);
    }

    /**
     * With own true this post's text is returned; otherwise the text of the deepest reposted post,
     * found by recursing. Null becomes an empty string.
     */
    public String getText(boolean own) {
        String callBackText;
        if (own) {
            callBackText = text != null ? text : "";
        } else {
            if (isRetweetedBlog()) {
                callBackText = retweeted_status.getText();
            } else {
                callBackText = text != null ? text : "";
            }
        }
        return callBackText;
    }

    /**
     * Like getText, follows the repost chain and returns an empty string for a null or empty
     * thumbnail.
     */
    public String getThumbnail_pic() {
        if (isRetweetedBlog()) {
            return !TextUtils.isEmpty(retweeted_status.getThumbnail_pic()) ? retweeted_status
                    .getThumbnail_pic()
                    : "";
        } else {
            return !TextUtils.isEmpty(thumbnail_pic) ? thumbnail_pic : "";
        }
    }

    public List<MblogTopic> getTopicList() {
        return topic_struct == null ? new ArrayList<MblogTopic>() : topic_struct;
    }

    /**
     * Parses updateTime once and caches it; an empty or unparsable value caches the current time,
     * so the result is never null.
     */
    public Date getUpdatedDate() {
        if (null == updateDate) {
            String strDate = getUpdatedDateStr();
            if (!TextUtils.isEmpty(strDate)) {
                try {
                    updateDate = new Date(strDate);
                } catch (IllegalArgumentException e) {
                    LogUtils.e(e);
                    updateDate = new Date();
                }
            } else {
                updateDate = new Date();
            }
        }
        return updateDate;
    }

    /**
     * Returns the stored list or a new empty one, which is not stored.
     */
    public List<MblogCard> getUrlList() {
        return url_struct == null ? new ArrayList<MblogCard>() : url_struct;
    }

    /**
     * @return true 代表微博是当前用户发布的
     */
    public boolean isMyselfStatus(User user) {
        // Compares this post's user id with the uid of the given user; any null user or id gives
        // false.
        return (user != null && this.user != null && this.user.getId() != null && TextUtils
                .equals(this.user.getId(), user.getUid()));
    }

    /**
     * Needs exactly two coordinates, each with an absolute value above 1.0; for example [0.5,
     * 120.0] gives false and [30.2, 120.0] gives true.
     */
    public boolean isUsefulGeo() {
        if (geo == null) {
            return false;
        }
        double[] coordinates = geo.getCoordinates();
        return coordinates.length == 2 && (coordinates[0] > 1.0 || coordinates[0] < -1.0)
                && (coordinates[1] > 1.0 || coordinates[1] < -1.0);
    }

    /**
     * Fills this object from a JSON post, or from the post under a statuses key when that key
     * exists. Most scalar fields are overwritten with org.json defaults (empty string, 0 or false)
     * when missing, while object fields are set only when present. Null input returns null and
     * changes nothing.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        // Accepts both a bare post and one wrapped in a statuses object.
        JSONObject jo = jsonObject.optJSONObject("statuses");
        if (null == jo) {
            jo = jsonObject;
        }
        created_at = jo.optString("created_at");
        // Missing or unparsable creation text gives the current time, so createDate is never null
        // after this method.
        if (!TextUtils.isEmpty(created_at)) {
            try {
                createDate = new Date(created_at);
            } catch (IllegalArgumentException e) {
                LogUtils.e(e);
                createDate = new Date();
            }
        } else {
            createDate = new Date();
        }
        try {
            // A null or bad created_at throws inside parse; the catch leaves formatedCreateDate
            // null.
            synchronized (dateFormat) {
                formatedCreateDate = dateFormat.parse(created_at);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            formatedCreateDate = null;
        }
        spName = jo.optString("sp_name");
        spAvatar = jo.optString("sp_avatar");
        spScheme = jo.optString("sp_scheme");
        JSONObject followButtonJson = jo.optJSONObject("follow_button");
        if (followButtonJson != null) {
            followButton = new CommonButtonJson(followButtonJson);
        }

        JSONObject followUserButtonJson = jo.optJSONObject("user_follow_button");
        if (followUserButtonJson != null) {
            followUserButton = new CommonButtonJson(followUserButtonJson);
        }
        // id is read before the preload conversion further down, which puts getId into the
        // long-text preload list.
        id = jo.optString("id");
        idstr = jo.optString("idstr");
        text = jo.optString("text");
        source = jo.optString("source");
        mHideFromPrefix = jo.optInt("hide_from_prefix");
        mHideFlag = jo.optInt("hide_flag");
        mAttitudeDynamicAdid = jo.optString("attitude_dynamic_adid");
        text_source = jo.optString("text_source");
        source_scheme = jo.optString("source_scheme");
        isHideRepost = jo.optInt("is_hide_repost");
        isHideComment = jo.optInt("is_hide_comment");
        trendStatusSourceType = jo.optInt("trend_status_source_type");
        isHideLike = jo.optInt("is_hide_like");

        favorited = jo.optBoolean("favorited");
        truncated = jo.optBoolean("truncated");
        in_reply_to_status_id = jo.optString("in_reply_to_status_id");
        in_reply_to_user_id = jo.optString("in_reply_to_user_id");
        in_reply_to_screen_name = jo.optString("in_reply_to_screen_name");

        isPaid = jo.optBoolean("is_paid");
        // Only set when the key exists, so a post without it keeps a null type and
        // isKnownVipPayBlog stays false.
        if (jo.has("mblog_vip_type")) {
            mblogVipType = jo.optInt("mblog_vip_type");
        }

        deleted = jo.optString("deleted");
        thumbnail_pic = jo.optString("thumbnail_pic");

        pic_num = jo.optInt("pic_num");

        // Videos are parsed before pictures because fillVideoInfo, called for each picture, looks
        // them up in videoInfos.
        videoInfos = new VideoInfos();
        List<VideoInfo> videoInfoList = new ArrayList<>();
        JSONArray videoInfosJson = jo.optJSONArray("gif_videos");
        if (null != videoInfosJson) {
            for (int i = 0; i < videoInfosJson.length(); i++) {
                JSONObject videoInfo = videoInfosJson.optJSONObject(i);
                if (null != videoInfo) {
                    videoInfoList.add(new VideoInfo(videoInfo));
                }
            }
            videoInfos.setmVideoInfos(videoInfoList);
        }

        pic_infos = new PicInfos();
        List<PicInfo> picInfoList = new ArrayList<>();
        JSONArray pic_ids = jo.optJSONArray("pic_ids");
        JSONObject pic_infos_json = jo.optJSONObject("pic_infos");

        // Pictures follow the order of pic_ids, each looked up in the pic_infos object by its id;
        // ids without an entry are skipped.
        if (null != pic_ids && null != pic_infos_json) {
            for (int i = 0; i < pic_ids.length(); i++) {
                // This local id is a picture id and hides the field id, which already holds the
                // post id.
                String id = pic_ids.optString(i);
                JSONObject pic_info = pic_infos_json.optJSONObject(id);
                if (null != pic_info) {
                    PicInfo picInfo = new PicInfo(pic_info);
                    // The picture id is set before fillVideoInfo, which matches videos against it.
                    picInfo.setPicId(id);
                    fillVideoInfo(picInfo, videoInfos);
                    picInfoList.add(picInfo);
                }
            }
            pic_infos.setmPicInfos(picInfoList);
        }

        mark = jo.optString("mark");

        JSONObject geoObj = jo.optJSONObject("geo");
        if (geoObj != null) {
            // Geo is built from the object's JSON text, not from the JSONObject itself.
            geo = new Geo(geoObj.toString());
        }
        JSONObject userObj = jo.optJSONObject("user");
        if (userObj != null) {
            String userStr = userObj.toString();
            if (!TextUtils.isEmpty(userStr)) {
                this.user = new JsonUserInfo(userStr);
            }
        }

        // The reposted post is parsed here, before parseProducts and parseCommonPages, which call
        // isRetweetedBlog to decide whether to share their lists with it.
        JSONObject status = jo.optJSONObject("retweeted_status");
        if (status != null) {
            String statusStr = status.toString();
            if (!TextUtils.isEmpty(statusStr)) {
                this.retweeted_status = new Status();
                this.retweeted_status.initFromJsonString(statusStr);
            }
        }
        // Parent post, built through the String constructor when the object exists.
        JSONObject pStatus = jo.optJSONObject("parent_status");
        if (pStatus != null) {
            String pstatusStr = pStatus.toString();
            if (!TextUtils.isEmpty(pstatusStr)) {
                this.parent_status = new Status(pstatusStr);
            }
        }

        reposts_count = jo.optInt("reposts_count");
        comments_count = jo.optInt("comments_count");
        attitudes_count = jo.optInt("attitudes_count");
        shared_count = jo.optInt("shared_count");
        attitudes_status = jo.optInt("attitudes_status");
        attitudes_tips = jo.optString("attitudes_tips");
        // Stored raw, including values outside 0 to 5, which getLikeAttitudeType later clamps.
        like_attitude_type = jo.optInt("like_attitude_type");

        mlevel = jo.optInt("mlevel");

        source_type = jo.optInt("source_type");

        distance = jo.optInt("distance");
        // Explicit defaults of 0 keep these flags off when the keys are absent.
        is_disable_highlight = jo.optInt("is_disable_highlight", 0);
        is_controlled_by_server = jo.optInt("is_controlled_by_server", 0);
        expire_after = jo.optLong("expire_after");

        timestamp_text = jo.optString("timestamp_text");
        scheme = jo.optString("scheme");
        mblogtype = jo.optInt("mblogtype");
        mblogtypename = jo.optString("mblogtypename");

        this.shared_url = jo.optString("shared_url");
        this.readtimetype = jo.optString("readtimetype");

        JSONObject obj = jo.optJSONObject("visible");
        if (obj != null) {
            visible = new Visible(obj);
        }

        // The complaint object fills showcontent and url; a complaintinfo object parsed later in
        // this method overwrites both when present.
        JSONObject complaint = jo.optJSONObject("complaint");
        // 设置微博举报字段
        if (complaint != null) {
            if (this.complaint == null) {
                this.complaint = new StatusComplaint();
            }
            this.complaint.setShowcontent(complaint.optString("showcontent"));
            this.complaint.setUrl(complaint.optString("url"));
        }

        mblog_show_union_info = jo.optInt("mblog_show_union_info");
        // 取summary排序结果数据，最多3个
        JSONArray pos = jo.optJSONArray("summary_order");
        if (pos != null) {
            // The array is cut to three entries: a server array of five ints keeps the first
            // three, and one of two keeps both.
            summary_order = new int[(pos.length() > 3) ? 3 : pos.length()];
            for (int i = 0; i < summary_order.length; i++) {
                summary_order[i] = pos.optInt(i);
            }
        }

        JSONObject numberDisplayJson = jo.optJSONObject("number_display_strategy");
        if (numberDisplayJson != null) {
            String numberDisplayStr = numberDisplayJson.toString();
            if (!TextUtils.isEmpty(numberDisplayStr)) {
                mNumberDisplayStrategy = new NumberDisplayStrategy(numberDisplayStr);
            }
        }
        // Each summary is replaced only when its object exists, so an earlier summary survives a
        // response without it.
        JSONObject commentSummaryJson = jo.optJSONObject("comment_summary");
        if (commentSummaryJson != null) {
            setCommentSummary(new CommentSummary(commentSummaryJson));
        }
        JSONObject forwardSummaryJson = jo.optJSONObject("forward_summary");
        if (forwardSummaryJson != null) {
            setForwardSummary(new ForwardSummary(forwardSummaryJson));
        }
        JSONObject likeSummaryJson = jo.optJSONObject("like_summary");
        if (likeSummaryJson != null) {
            setLikeSummary(new LikeSummary(likeSummaryJson));
        }
        // Runs after the complaint block above, so complaintinfo values take precedence over
        // complaint values.
        parseComplInfo(jo.optJSONObject("complaintinfo"));
        // 微博链接
        parseUrls(jo.optJSONArray("url_struct"));
        // 微博话题
        parseTopics(jo.optJSONArray("topic_struct"));
        // 微博详情卡片
        parseCardInfo(jo.optJSONObject("page_info"));

        // 微博额外按钮
        JSONObject extButtonObj = jo.optJSONObject("st_extra_button");
        if (extButtonObj != null) {
            mExtButton = new StatusExtraButton(extButtonObj);
        }
        // 商品信息
        parseProducts(jo.optJSONArray("product_struct"));

        // 解析通用结构数据
        parseCommonPages(jo.optJSONArray("common_struct"));

        // 收集地点微博ID
        JSONArray annotationsJsonArray = jo.optJSONArray("annotations");
        // Only the first annotation is read: its client_mblogid becomes localMblogId, and a place
        // object is stored through setPlace, which creates the annotations list if needed.
        if (annotationsJsonArray != null && annotationsJsonArray.length() > 0) {
            JSONObject jsonObject4Annotations = annotationsJsonArray.optJSONObject(0);
            if (jsonObject4Annotations != null) {
                localMblogId = jsonObject4Annotations.optString("client_mblogid");
                JSONObject placeJsonObject = jsonObject4Annotations.optJSONObject("place");
                if (placeJsonObject != null) {
                    setPlace(new Place(placeJsonObject));
                }
            }
        }
        JSONArray buttonsArray = jo.optJSONArray("buttons");
        // Only the first button of the array is kept, replacing any current button.
        if (buttonsArray != null && buttonsArray.length() > 0) {
            JSONObject button = buttonsArray.optJSONObject(0);
            if (button != null) {
                if (null == buttons) {
                    buttons = new ArrayList<>();
                }
                buttons.clear();
                buttons.add(new JsonButton(button));
            }
        }

        JSONArray mblogButtonsArray = jo.optJSONArray("mblog_buttons");
        // Entries are appended to the current mblog_buttons, as are menus below.
        if (mblogButtonsArray != null && mblogButtonsArray.length() > 0) {
            if (mblog_buttons == null) {
                mblog_buttons = new ArrayList<>();
            }
            for (int i = 0; i < mblogButtonsArray.length(); i++) {
                JSONObject mblogButton = mblogButtonsArray.optJSONObject(i);
                if (mblogButton != null) {
                    mblog_buttons.add(new JsonButton(mblogButton));
                }
            }
        }

        JSONArray mblogMenusArray = jo.optJSONArray("mblog_menus");
        if (mblogMenusArray != null && mblogMenusArray.length() > 0) {
            if (mblog_menus == null) {
                mblog_menus = new ArrayList<>();
            }

            for (int i = 0; i < mblogMenusArray.length(); i++) {
                JSONObject mblogMenu = mblogMenusArray.optJSONObject(i);
                if (mblogMenu != null) {
                    mblog_menus.add(new JsonButton(mblogMenu));
                }
            }
        }

        recom_state = jo.optInt("recom_state");

        // Both comment lists are appended to, not replaced.
        parseComments(jo.optJSONArray("mblog_comments"));
        parseHotComments(jo.optJSONArray("hot_comments"));

        // 微博标题
        JSONObject titleObj = jo.optJSONObject("title");
        if (titleObj != null) {
            title = new MBlogTitle(titleObj);
        }
        jo.optJSONObject("edit_config");
        fullText = jo.optString("full_text");

        // 自定义话题、文字链
        JSONArray tagObject = jo.optJSONArray("tag_struct");
        // Tags and keywords are also appended to any lists already present.
        if (tagObject != null && tagObject.length() > 0) {
            if (tag_struct == null) {
                tag_struct = new ArrayList<>();
            }

            for (int i = 0; i < tagObject.length(); i++) {
                JSONObject tagJson = tagObject.optJSONObject(i);
                if (tagJson != null) {
                    MBlogTag tag = new MBlogTag(tagJson);
                    tag_struct.add(tag);
                }
            }
        }

        JSONArray keywordObj = jo.optJSONArray("keyword_struct");
        if (keywordObj != null && keywordObj.length() > 0) {
            if (null == keyword_struct) {
                keyword_struct = new ArrayList<>();
            }

            for (int i = 0; i < keywordObj.length(); i++) {
                JSONObject keyword = keywordObj.optJSONObject(i);
                if (null != keyword) {
                    MBlogKeyword mBlogKeyword = new MBlogKeyword(keyword);
                    keyword_struct.add(mBlogKeyword);
                }
            }
        }

        pic_bg_new = jo.optString("pic_bg_new");
        pic_bg_type = jo.optInt("pic_bg_type");
        pic_bg_text = jo.optString("pic_bg_text");
        pic_bg_scheme = jo.optString("pic_bg_scheme");

        jo.optJSONArray("multimedia");

        rid = jo.optString("rid");
        reads_count = jo.optLong("reads_count");

        source_allowclick = jo.optInt("source_allowclick");

        JSONObject continueTagObj = jo.optJSONObject("continue_tag");
        if (continueTagObj != null) {
            continueTag = new ContinueTag(continueTagObj);
        }
        // preloadType is read here so checkAndConvertOldPreloadData below sees the current value.
        preloadType = jo.optInt("preload_type");
        topic_id = jo.optString("topic_id");

        JSONObject longTextObject = jo.optJSONObject("longText");
        if (longTextObject != null) {
            // longText is mapped with Gson from the object's JSON text rather than by hand.
            longText = GsonUtils.fromJson(longTextObject.toString(), LongText.class);
        }

        // A present array replaces the id list; empty ids are dropped, so an array of only empty
        // strings gives an empty list and isArticleStatus false.
        JSONArray preloadArticleIds = jo.optJSONArray("preload_article_ids");
        if (preloadArticleIds != null) {
            preloadArticleIDs = new ArrayList<>();
            for (int i = 0; i < preloadArticleIds.length(); i++) {
                String articleId = preloadArticleIds.optString(i);
                if (!TextUtils.isEmpty(articleId)) {
                    preloadArticleIDs.add(articleId);
                }
            }
        }

        // isNull is true for a missing key or JSON null; only then is the old preload format
        // converted. A present but empty preload_data object gives a null preloadData and no
        // conversion.
        if (!jo.isNull(KEY_PRELOAD_DATA)) {
            JSONObject preloadDataObject = jo.optJSONObject(KEY_PRELOAD_DATA);
            preloadData = parsePreloadData(preloadDataObject);
        } else {
            checkAndConvertOldPreloadData();
        }

        JSONObject notationObject = jo.optJSONObject("notation");
        // Skipped when articleNotation already exists, so values from an earlier parse are kept;
        // keys whose value cannot be read as a string are skipped.
        if (notationObject != null && articleNotation == null) {
            articleNotation = new HashMap<>();
            for (Iterator<String> iter = notationObject.keys(); iter.hasNext(); ) {
                String name = iter.next();
                try {
                    String value = notationObject.getString(name);
                    articleNotation.put(name, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (jo.optJSONObject("extra_button_info") != null) {
            extraButtonInfo = new MBlogExtraButtonInfo();
        }
        positive_recom_flag = jo.optInt("positive_recom_flag");
        topRightButtonType = jo.optInt("topRightButtonType");
        isShowBulletin = jo.optInt("is_show_bulletin", 0);
        needApprovalComment = jo.optInt("need_approval_comment", 0);
        updateTime = jo.optString("update_time");

        hotExt = jo.optString("hot_ext");
        analysis_extra = jo.optString("analysis_extra");

        jo.optJSONObject("ext_feature");
        // pid defaults to an empty string rather than null.
        pid = jo.optString("pid", "");

        // A present object replaces any prompt, including one created by the lazy prompt getters.
        JSONObject disablePrompt = jo.optJSONObject("function_disable_prompt");
        if (disablePrompt != null) {
            functionDisablePrompt = new DisablePrompt(disablePrompt);
        }
        JSONObject commentManageInfoObj = jo.optJSONObject("comment_manage_info");
        if (commentManageInfoObj != null) {
            commentManageInfo = new CommentManageInfo();
            commentManageInfo.setCommentPermissionType(
                    commentManageInfoObj.optInt("comment_permission_type"));
            // comment_manage_button is set to null when the key is absent, so a missing value can
            // be told apart from 0.
            if (commentManageInfoObj.has("comment_manage_button")) {
                commentManageInfo.setCommentManageButton(commentManageInfoObj.optInt("comment_manage_button"));
            } else {
                commentManageInfo.setCommentManageButton(null);
            }
        }
        JSONArray rootCommentsArray = jo.optJSONArray("root_comments");
        // Unlike the other lists, root comments are cleared first, so a present array replaces the
        // old ones; an absent array leaves them.
        if (rootCommentsArray != null) {
            if (rootComments == null) {
                rootComments = new ArrayList<>();
            }
            rootComments.clear();

            for (int i = 0; i < rootCommentsArray.length(); i++) {
                JSONObject rootCommentObject = rootCommentsArray.optJSONObject(i);
                if (rootCommentObject != null) {
                    rootComments.add(new JsonComment(rootCommentObject));
                }
            }
        }
        JSONObject comment_more_info = jo.optJSONObject("more_info");
        if (comment_more_info != null) {
            commentMoreInfo = new JsonMoreCommentInfo(comment_more_info);
        }
        pendingApprovalCount = jo.optInt("pending_approval_count");
        obj_ext = jo.optString("obj_ext");
        mMostAttitude = jo.optInt("most_attitude_type");
        // Same key as MBLOG_CONTENT_MARK, defaulting to 0.
        mContentAuthMark = jo.optInt("content_auth", 0);
        positive_recom_type = jo.optString("positive_recom_type");
        sectionId = jo.optString("section_id");
        profile_privated = jo.optInt("profile_privated", 0);
        stick = jo.optInt("stick", 0);
        essence = jo.optInt("essence", 0);
        show_mblog_menus = jo.optInt("show_mblog_menus", 0);
        flag_pic = jo.optString("flag_pic");
        retweet_scheme = jo.optString("retweet_scheme");
        reply_original_text = jo.optString("reply_original_text");

        JSONObject shareJson = jo.optJSONObject("share_extend");
        if (shareJson != null) {
            shareExtend = new ShareExtend(shareJson);
        }
        JSONObject squatCommentJson = jo.optJSONObject("squat_comment_card");
        if (squatCommentJson != null) {
            squatComment = new SquatComment(squatCommentJson);
        }

        is_comment = jo.optInt("is_comment", 0);
        is_liked = jo.optBoolean("is_liked");
        function_limit = jo.optInt("function_limit", 0);
        closed_topic = jo.optBoolean("closed_topic");

        // 首页粉丝样式关注微博提醒
        JSONObject tipJSON = jo.optJSONObject("new_follower_tip");
        // A missing des or scheme becomes an empty string.
        if (tipJSON != null) {
            newFollowerTip = new NewFollowerTip(tipJSON.optString("des"),
                    tipJSON.optString("scheme"));
        }

        // Returns this object for chaining.
        return this;
    }

    /**
     * Prefix increment, so the new count is returned: 9 becomes 10 and 10 is returned.
     */
    public int addAnAttitude() {
        return ++attitudes_count;
    }

    /**
     * True unless bit 1 of function_limit is set.
     */
    public boolean canFoward() {
        return (function_limit & FUNCTION_LIMIT_FORWAR) != FUNCTION_LIMIT_FORWAR;
    }

    /**
     * True unless bit 2 of function_limit is set.
     */
    public boolean canShare() {
        return (function_limit & FUNCTION_LIMIT_SHARE) != FUNCTION_LIMIT_SHARE;
    }

    public boolean disableTimeHiLight() {
        return is_disable_highlight == 1;
    }

    /**
     * True only when recom_state is exactly -1.
     */
    public boolean forceShowDetailCard() {
        return recom_state == -1;
    }

    public String getAnalysisExtra() {
        return analysis_extra;
    }

    public List<StatusAnnotations> getAnnotations() {
        return annotations;
    }

    /**
     * Empty string until setAttitudesText stores a value.
     */
    public String getAttitudesText() {
        return txtAttitudes == null ? "" : txtAttitudes;
    }

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public int getAttitudes_status() {
        return attitudes_status;
    }

    public String getAttitudes_tips() {
        return attitudes_tips;
    }

    public MblogCardInfo getCardInfo() {
        return page_info;
    }

    public List<StatusComment> getCommentList() {
        return mblog_comments;
    }

    public CommentManageInfo getCommentManageInfo() {
        return commentManageInfo;
    }

    public JsonMoreCommentInfo getCommentMoreInfo() {
        return commentMoreInfo;
    }

    public CommentSummary getCommentSummary() {
        return comment_summary;
    }

    public String getCommentsText() {
        return txtComment == null ? "" : txtComment;
    }

    public int getComments_count() {
        return comments_count;
    }

    public ContinueTag getContinueTag() {
        return continueTag;
    }

    public String getCreatedDateStr() {
        return created_at == null ? "" : created_at;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Multiplies by a long 1000, so large stored values do not overflow int arithmetic.
     */
    public long getExpireAfter() {
        return expire_after * 1000L;
    }

    public StatusExtraButton getExtraButton() {
        return mExtButton;
    }

    public MBlogExtraButtonInfo getExtraButtonInfo() {
        return extraButtonInfo;
    }

    /**
     * The post id when favorited, otherwise an empty string.
     */
    public String getFavId() {
        return favorited ? getId() : "";
    }

    public String getFlag_pic() {
        return flag_pic;
    }

    public CommonButtonJson getFollowButton() {
        return followButton;
    }

    public int getFollowRecommendViewHeight() {
        return mFollowRecommendViewHeight;
    }

    public CommonButtonJson getFollowUserButton() {
        return followUserButton;
    }

    /**
     * These source helpers pass getSource, which is never null, to the Utils formatters;
     * getFormatSourceDetail passes text_source as stored.
     */
    public List<WeiboSource> getFormatSource() {
        return Utils.getFormatSource(getSource());
    }

    public String getFormatSourceDesc() {
        return Utils.getFormatSourceDesc(getSource());
    }

    public List<WeiboSource> getFormatSourceDetail() {
        return Utils.getFormatSource(text_source);
    }

    public String getFormatSourceUrl() {
        return Utils.getFormatSoucreUrl(getSource());
    }

    public ForwardSummary getForwardSummary() {
        return forward_summary;
    }

    public String getFullText() {
        return fullText;
    }

    public DisablePrompt getFunctionDisablePrompt() {
        return functionDisablePrompt;
    }

    public int getFunctionLimit() {
        return function_limit;
    }

    public Geo getGeo() {
        return geo;
    }

    public int getHideFlag() {
        return mHideFlag;
    }

    public int getHideFromPrefix() {
        return mHideFromPrefix;
    }

    public List<JsonComment> getHotCommentList() {
        return hot_comments;
    }

    public String getHotExt() {
        return hotExt;
    }

    /**
     * Never null: a missing id reads as an empty string.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public String getIdstr() {
        return idstr == null ? "" : idstr;
    }

    public String getIn_reply_to_screen_name() {
        return in_reply_to_screen_name == null ? "" : in_reply_to_screen_name;
    }

    public String getIn_reply_to_status_id() {
        return in_reply_to_status_id == null ? "" : in_reply_to_status_id;
    }

    public String getIn_reply_to_user_id() {
        return in_reply_to_user_id == null ? "" : in_reply_to_user_id;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getIsShowBulletin() {
        return isShowBulletin;
    }

    /**
     * Serializes preloadData with preloadDataToJson; setJsonPreloadData reads this format back,
     * dropping empty lists and empty ids.
     */
    public String getJsonPreloadData() {
        return preloadDataToJson(preloadData);
    }

    public List<MBlogKeyword> getKeyword_struct() {
        return keyword_struct;
    }

    public LikeSummary getLikeSummary() {
        return like_summary;
    }

    public LongText getLongText() {
        return longText;
    }

    public List<MBlogTag> getMBlogTag() {
        return tag_struct;
    }

    public String getMark() {
        return mark == null ? "" : mark;
    }

    public List<JsonButton> getMblogButtons() {
        return mblog_buttons;
    }

    /**
     * Content is held in the cache holder, which this call creates on first use.
     */
    public SpannableStringBuilder getMblogContent() {
        return getCacheHolder().getMblogContent();
    }

    public List<JsonButton> getMblogMenus() {
        return mblog_menus;
    }

    public SpannableStringBuilder getMblogSubContent() {
        return getCacheHolder().getMblogSubContent();
    }

    public MBlogTitle getMblogTitle() {
        return title;
    }

    public int getMblogType() {
        return mblogtype;
    }

    public String getMblogTypeName() {
        return mblogtypename == null ? "" : mblogtypename;
    }

    public int getMlevel() {
        return mlevel;
    }

    /**
     * Unlike getLikeAttitudeType, 0 is not accepted as a stored value here and the field is left
     * unchanged.
     */
    public int getMostAttitude() {
        if (mMostAttitude >= LIKE_ATTITUDE_HEART && mMostAttitude <= LIKE_ATTITUDE_ANGRY) {
            return mMostAttitude;
        }
        return LIKE_ATTITUDE_UNLIKE;
    }

    public int getNeedApprovalComment() {
        return needApprovalComment;
    }

    public NewFollowerTip getNewFollowerTip() {
        return newFollowerTip;
    }

    public NumberDisplayStrategy getNumberDisplayStrategy() {
        return mNumberDisplayStrategy;
    }

    public String getObj_ext() {
        return obj_ext;
    }

    public Status getParent_status() {
        return parent_status;
    }

    public int getPendingApprovalCount() {
        return pendingApprovalCount;
    }

    public String getPicBg() {
        return pic_bg_new;
    }

    public int getPicBgType() {
        return pic_bg_type;
    }

    public String getPic_bg_scheme() {
        return pic_bg_scheme;
    }

    public String getPic_bg_text() {
        return pic_bg_text;
    }

    public int getPic_num() {
        return pic_num;
    }

    public String getPid() {
        return pid;
    }

    public String getPositiveRecomType() {
        return positive_recom_type == null ? "" : positive_recom_type;
    }

    public int getPositive_recom_flag() {
        return positive_recom_flag;
    }

    public List<String> getPreloadArticleIDs() {
        return preloadArticleIDs == null ? new ArrayList<String>() : preloadArticleIDs;
    }

    public int getPreloadType() {
        return preloadType;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public long getReads_count() {
        return reads_count;
    }

    public int getRecomState() {
        return recom_state;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public String getRepostsText() {
        return txtReposts == null ? "" : txtReposts;
    }

    public int getReposts_count() {
        return reposts_count;
    }

    public Status getRetweeted_status() {
        return retweeted_status;
    }

    public String getRid() {
        return rid;
    }

    /**
     * The reposted post when isRetweetedBlog is true, else this post; only one level is followed.
     */
    public Status getRootMBlog() {
        return isRetweetedBlog() ? getRetweeted_status() : this;
    }

    public String getSchema() {
        return scheme == null ? "" : scheme;
    }

    public List<ScreenNameSurfix> getScreenNameSurfix() {
        return screenNameSurfix;
    }

    public String getShareText() {
        return txtShared == null ? "" : txtShared;
    }

    public int getShared_count() {
        return shared_count;
    }

    public String getShared_url() {
        return shared_url;
    }

    public int getShow_mblog_menus() {
        return show_mblog_menus;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public int getSourceAllowClick() {
        return source_allowclick;
    }

    public String getSourceScheme() {
        return source_scheme;
    }

    public int getSource_type() {
        return source_type;
    }

    public SquatComment getSquatComment() {
        return squatComment;
    }

    public int[] getSummaryOrder() {
        return summary_order;
    }

    /**
     * Same field as isShowSummary and isShowScrollCommentZone read.
     */
    public int getSummaryType() {
        return mblog_show_union_info;
    }

    public Map<String, List<String>> getTextPreloadData() {
        return preloadData;
    }

    public String getTimestampText() {
        return timestamp_text;
    }

    /**
     * -1 when there is no title.
     */
    public int getTitleActionType() {
        return title == null ? -1 : title.getActionType();
    }

    public int getTopRightButtonType() {
        return topRightButtonType;
    }

    public String getTopicId() {
        return topic_id == null ? "" : topic_id;
    }

    public int getTrendStatusSourceType() {
        return trendStatusSourceType;
    }

    public String getUpdatedDateStr() {
        return updateTime == null ? "" : updateTime;
    }

    public JsonUserInfo getUser() {
        return user;
    }

    /**
     * Empty string when there is no user, but the user's id as stored when there is one.
     */
    public String getUserId() {
        return user != null ? user.getId() : "";
    }

    public int getUserLevel() {
        return user == null ? 0 : user.getLevel();
    }

    public String getUserScreenName() {
        return user != null ? user.getScreenName() : "";
    }

    public VideoInfos getVideoInfos() {
        return videoInfos;
    }

    public Visible getVisible() {
        return visible;
    }

    public boolean isAd() {
        return mblogtype == Status.MBLOG_TYPE_AD;
    }

    /**
     * @return true：是一个 article
     */
    public boolean isArticleStatus() {
        // True when at least one non-empty preload article id exists.
        return !getPreloadArticleIDs().isEmpty();
    }

    public boolean isClosed_topic() {
        return closed_topic;
    }

    public boolean isComment() {
        return is_comment == 1;
    }

    /**
     * Tests bit 0x10 of mlevel.
     */
    public boolean isCommentForbidden() {
        return (mlevel & 0x10) > 0;
    }

    public int isControlledByServer() {
        return is_controlled_by_server;
    }

    public boolean isCurUserFiltered() {
        return isCurUserFiltered;
    }

    /**
     * Compares with "1", so null or any other text means not deleted.
     */
    public boolean isDeleted() {
        return "1".equals(deleted);
    }

    public int isDisableTimeHiLight() {
        return is_disable_highlight;
    }

    public boolean isEssence() {
        return essence == 1;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public boolean isFollowRecommendShowing() {
        return mIsFollowRecommendShowing;
    }

    public boolean isForwardForbidden() {
        // Tests bit 0x2 of mlevel.
        return (mlevel & 0x2) > 0;
    }

    public boolean isHideComment() {
        return isHideComment == 1;
    }

    public boolean isHideCommentInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_COMMENT);
    }

    public boolean isHideCommentTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE);
    }

    public boolean isHideDateInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_DATE);
    }

    public boolean isHideFromPrefix() {
        return mHideFromPrefix == 1;
    }

    public boolean isHideLike() {
        return isHideLike == 1;
    }

    public boolean isHideLikeAttitude() {
        return isThisFlag1InHideFlag(HIDE_LIKE_ATTITUDE_CLICK_SHOW);
    }

    public boolean isHideLikeInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_LIKE);
    }

    public boolean isHideRepost() {
        return isHideRepost == 1;
    }

    public boolean isHideRepostInTrendBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_BOTTOM_HIDE_REPOST);
    }

    public boolean isLikeForbidden() {
        // Tests bit 9 of mlevel, the value 0x200.
        return ((mlevel >> 9) & 0x01) > 0;
    }

    public boolean isLongStatus() {
        return getContinueTag() != null;
    }

    public boolean isMemBg() {
        return pic_bg_type == PIC_BG_TYPE_MEMBER;
    }

    public boolean isNeedApprovalComment() {
        return needApprovalComment == 1;
    }

    public boolean isPlaceMblog() {
        // True only for a post with no server id, no annotations and a local id; storing a place
        // creates annotations and so makes this false.
        return TextUtils.isEmpty(id) && CollectionUtil.isEmpty(annotations)
                && !TextUtils.isEmpty(localMblogId);
    }

    public boolean isProfilePrivate() {
        return profile_privated == 1;
    }

    public boolean isPublic() {
        // False when there is no visibility object; otherwise true only for type 0.
        return visible != null && visible.getType() == 0;
    }

    public boolean isRetweetedBlog() {
        // A nested post with a null or empty id does not count as a repost, so the delegating
        // accessors then act on this post.
        return !(retweeted_status == null || TextUtils.isEmpty(retweeted_status.getId()));
    }

    public boolean isShowScrollCommentZone() {
        // mblog_show_union_info = 2，显示滑动摘要和滑动评论区
        return mblog_show_union_info == 2;
    }

    public boolean isShowSummary() {
        // mblog_show_union_info = 1，显示摘要区
        return mblog_show_union_info == 1;
    }

    public boolean isShowTitleSourceHideBottom() {
        return isThisFlag1InHideFlag(COMMENT_TREND_SOURCE_TYPE);
    }

    public boolean isStick() {
        return stick == 1;
    }

    public boolean isReplaced() {
        return isReplaced;
    }

    public void setReplaced(boolean replaced) {
        isReplaced = replaced;
    }

    public boolean isTopped() {
        return mblogtype == MBLOG_TYPE_MEMBER;
    }

    public boolean isTruncated() {
        return truncated;
    }

    /**
     * Creates the list and a first empty annotation if needed, then sets the place on the first
     * entry only.
     */
    public void setPlace(Place place) {
        if (annotations == null) {
            annotations = new ArrayList<>();
        }
        if (annotations.isEmpty()) {
            annotations.add(new StatusAnnotations());
        }
        annotations.get(0).setPlace(place);
    }

    /**
     * Prefix decrement, returning the new count: 10 becomes 9.
     */
    public int removeAnAttitude() {
        return --attitudes_count;
    }

    public void setAnalysisExtra(String analysis_extra) {
        this.analysis_extra = analysis_extra;
    }

    public void setAnnotations(List<StatusAnnotations> annotations) {
        this.annotations = annotations;
    }

    public void setAttitudesText(String text) {
        this.txtAttitudes = text;
    }

    public void setAttitudes_count(int attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    public void setAttitudes_status(int status) {
        this.attitudes_status = status;
    }

    public void setAttitudes_tips(String text) {
        this.attitudes_tips = text;
    }

    public void setCardInfo(MblogCardInfo info) {
        this.page_info = info;
    }

    public void setCommentList(List<StatusComment> comments) {
        this.mblog_comments = comments;
    }

    public void setCommentManageInfo(CommentManageInfo commentManageInfo) {
        this.commentManageInfo = commentManageInfo;
    }

    public void setCommentMoreInfo(JsonMoreCommentInfo commentMoreInfo) {
        this.commentMoreInfo = commentMoreInfo;
    }

    public void setCommentSummary(CommentSummary summary) {
        this.comment_summary = summary;
    }

    public void setCommentText(String commentText) {
        this.txtComment = commentText;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public void setCommon_struct(List<MBlogExtendPage> common_struct) {
        this.common_struct = common_struct;
    }

    public void setContinueTag(ContinueTag continueTag) {
        this.continueTag = continueTag;
    }

    public void setControlledByServerFlag(int isControlled) {
        this.is_controlled_by_server = isControlled;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCurUserFiltered(boolean curUserFiltered) {
        isCurUserFiltered = curUserFiltered;
    }

    /**
     * Writes the "1" or "0" that isDeleted compares against.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted ? "1" : "0";
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExpireAfter(long after) {
        this.expire_after = after;
    }

    public void setExtraButton(StatusExtraButton btn) {
        this.mExtButton = btn;
    }

    public void setExtraButtonInfo(MBlogExtraButtonInfo extraButtonInfo) {
        this.extraButtonInfo = extraButtonInfo;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public void setFlag_pic(String flag_pic) {
        this.flag_pic = flag_pic;
    }

    /**
     * Stores 1 or 0, matching the == 1 test in isEssence; setStick and setProfilePrivate work the
     * same way.
     */
    public void setEssence(boolean flag) {
        if (flag) {
            essence = 1;
        } else {
            essence = 0;
        }
    }

    public void setFollowButton(CommonButtonJson followButton) {
        this.followButton = followButton;
    }

    public void setFollowRecommendShowing(boolean followRecommendShowing) {
        mIsFollowRecommendShowing = followRecommendShowing;
    }

    public void setFollowRecommendViewHeight(int height) {
        mFollowRecommendViewHeight = height;
    }

    public void setFollowUserButton(CommonButtonJson followUserButton) {
        this.followUserButton = followUserButton;
    }

    public void setForwardSummary(ForwardSummary summary) {
        this.forward_summary = summary;
    }

    public void setFunctionDisablePrompt(DisablePrompt functionDisablePrompt) {
        this.functionDisablePrompt = functionDisablePrompt;
    }

    public void setFunctionLimit(int functionLimit) {
        function_limit = functionLimit;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public void setHideFlag(int hide) {
        mHideFlag = hide;
    }

    public void setHideFromPrefix(int hideFromPrefix) {
        mHideFromPrefix = hideFromPrefix;
    }

    public void setHotCommentList(List<JsonComment> comments) {
        hot_comments = comments;
    }

    public void setHotExt(String hotExt) {
        this.hotExt = hotExt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public void setIn_reply_to_screen_name(String in_reply_to_screen_name) {
        this.in_reply_to_screen_name = in_reply_to_screen_name;
    }

    public void setIn_reply_to_status_id(String in_reply_to_status_id) {
        this.in_reply_to_status_id = in_reply_to_status_id;
    }

    public void setIn_reply_to_user_id(String in_reply_to_user_id) {
        this.in_reply_to_user_id = in_reply_to_user_id;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setIsShowBulletin(int isShowBulletin) {
        this.isShowBulletin = isShowBulletin;
    }

    /**
     * Empty or unparsable text leaves preloadData unchanged; a parsed but empty object sets it to
     * null.
     */
    public void setJsonPreloadData(String jsPreloadData) {
        if (TextUtils.isEmpty(jsPreloadData)) {
            return;
        }
        JSONObject jsData;
        try {
            jsData = new JSONObject(jsPreloadData);
        } catch (JSONException ignore) {
            return;
        }
        preloadData = parsePreloadData(jsData);
    }

    public void setKeyword_struct(List<MBlogKeyword> keyword_struct) {
        this.keyword_struct = keyword_struct;
    }

    public void setLikeAttitudeType(int likeAttitude) {
        like_attitude_type = likeAttitude;
    }

    public void setLikeSummary(LikeSummary summary) {
        this.like_summary = summary;
    }

    public void setLongText(LongText longText) {
        this.longText = longText;
    }

    public void setMBlogTag(List<MBlogTag> tag_struct) {
        this.tag_struct = tag_struct;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMblogButtons(List<JsonButton> buttons) {
        this.mblog_buttons = buttons;
    }

    public void setMblogContent(SpannableStringBuilder content) {
        getCacheHolder().setMblogContent(content);
    }

    public void setMblogMenus(List<JsonButton> buttons) {
        this.mblog_menus = buttons;
    }

    public void setMblogSubContent(SpannableStringBuilder content) {
        getCacheHolder().setMblogSubContent(content);
    }

    public void setMblogTitle(MBlogTitle title) {
        this.title = title;
    }

    public void setMblogType(int type) {
        mblogtype = type;
    }

    public void setMblogTypeName(String mblogtypename) {
        this.mblogtypename = mblogtypename;
    }

    public void setMlevel(int level) {
        this.mlevel = level;
    }

    public void setMostAttitude(int mostAttitude) {
        this.mMostAttitude = mostAttitude;
    }

    public void setNeedApprovalComment(int needApprovalComment) {
        this.needApprovalComment = needApprovalComment;
    }

    public void setNumberDisplayStrategy(NumberDisplayStrategy numberDisplayStrategy) {
        this.mNumberDisplayStrategy = numberDisplayStrategy;
    }

    public void setObj_ext(String obj_ext) {
        this.obj_ext = obj_ext;
    }

    public void setParent_status(Status parentStatus) {
        this.parent_status = parentStatus;
    }

    public void setPendingApprovalCount(int pendingApprovalCount) {
        this.pendingApprovalCount = pendingApprovalCount;
    }

    /**
     * On a repost the url goes to the reposted post. Otherwise a PicInfo with only the middle-size
     * url is appended to a copy of the list, so getPic, which reads the first picture, returns the
     * new url only when no pictures existed before.
     */
    public void setPic(String url) {
        if (isRetweetedBlog()) {
            retweeted_status.setPic(url);
        } else {
            if (pic_infos == null) {
                pic_infos = new PicInfos();
                pic_infos.setmPicInfos(new ArrayList<PicInfo>());
            }
            PicInfo picInfo = new PicInfo();
            picInfo.setBmiddleUrl(url);
            ArrayList<PicInfo> list = new ArrayList<>(pic_infos.getmPicInfos());
            list.add(picInfo);
            pic_infos.setmPicInfos(list);
        }
    }

    public void setPicBg(String pic_bg_new) {
        this.pic_bg_new = pic_bg_new;
    }

    public void setPicBgType(int type) {
        pic_bg_type = type;
    }

    /**
     * Sets the list on the repost when there is one, else on this post, creating PicInfos if
     * needed.
     */
    public void setPicInfos(List<PicInfo> picInfos) {
        if (isRetweetedBlog()) {
            retweeted_status.setPicInfos(picInfos);
        } else {
            if (pic_infos == null) {
                pic_infos = new PicInfos();
            }
            pic_infos.setmPicInfos(picInfos);
        }
    }

    public void setPic_bg_scheme(String pic_bg_scheme) {
        this.pic_bg_scheme = pic_bg_scheme;
    }

    public void setPic_bg_text(String pic_bg_text) {
        this.pic_bg_text = pic_bg_text;
    }

    public void setPic_num(int num) {
        this.pic_num = num;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPositiveRecomType(String type) {
        this.positive_recom_type = type;
    }

    public void setPositive_recom_flag(int positive_recom_flag) {
        this.positive_recom_flag = positive_recom_flag;

    }

    public void setPreloadArticleIDs(List<String> preloadArticleIDs) {
        this.preloadArticleIDs = preloadArticleIDs;
    }

    public void setPreloadType(int preloadFlag) {
        this.preloadType = preloadFlag;
    }

    public void setProfilePrivate(boolean isPrivate) {
        if (isPrivate) {
            profile_privated = 1;
        } else {
            profile_privated = 0;
        }
    }

    /**
     * A null argument is stored as a new empty list, so product_struct is never null after this
     * call.
     */
    public void setProducts(List<WbProduct> products) {
        this.product_struct = products != null ? products : new ArrayList<WbProduct>();
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public void setReadTimeType(String readtimetype) {
        this.readtimetype = readtimetype;
    }

    public void setReads_count(long count) {
        this.reads_count = count;
    }

    public void setRecomState(int recom_state) {
        this.recom_state = recom_state;
    }

    public void setRefreshTime(long refreshTimeStamp) {
        this.refreshTime = refreshTimeStamp;
    }

    public void setRepostsText(String text) {
        this.txtReposts = text;
    }

    public void setReposts_count(int reposts_count) {
        this.reposts_count = reposts_count;
    }

    public void setRetweetDisablePrompt(String retweetDisablePrompt) {
        if (functionDisablePrompt == null) {
            functionDisablePrompt = new DisablePrompt();
        }
        functionDisablePrompt.setRetweetDisablePrompt(retweetDisablePrompt);
    }

    public void setRetweetReason(String reason) {
        this.rtreason = reason;
    }

    public void setRetweeted_status(Status retweeted_status) {
        this.retweeted_status = retweeted_status;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRootComments(List<JsonComment> comments) {
        this.rootComments = comments;
    }

    public void setSchema(String scheme) {
        this.scheme = scheme;
    }

    public void setScreenNameSurfix(List<ScreenNameSurfix> screenNameSurfix) {
        this.screenNameSurfix = screenNameSurfix;
    }

    public void setShareExtend(ShareExtend shareExtend) {
        this.shareExtend = shareExtend;
    }

    public void setShareText(String text) {
        this.txtShared = text;
    }

    public void setShared_count(int shared_count) {
        this.shared_count = shared_count;
    }

    public void setShared_url(String shared_url) {
        this.shared_url = shared_url;
    }

    public void setShow_mblog_menus(int show_mblog_menus) {
        this.show_mblog_menus = show_mblog_menus;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceAllowClick(int allowClick) {
        this.source_allowclick = allowClick;
    }

    public void setSourceScheme(String source) {
        this.source_scheme = source;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setSquatComment(SquatComment squatComment) {
        this.squatComment = squatComment;
    }

    public void setStatusComplaint(StatusComplaint complaint) {
        this.complaint = complaint;
    }

    public void setStick(boolean flag) {
        if (flag) {
            stick = 1;
        } else {
            stick = 0;
        }
    }

    public void setSummaryOrder(int[] summary_order) {
        this.summary_order = summary_order;
    }

    public void setSummaryType(int summary_type) {
        mblog_show_union_info = summary_type;
    }

    public void setText(String text) {
        setText(text, false);
    }

    /**
     * With own true this post's text is set; otherwise the text of the deepest reposted post,
     * mirroring getText.
     */
    public void setText(String text, boolean own) {
        if (own) {
            this.text = text;
        } else {
            if (isRetweetedBlog()) {
                retweeted_status.setText(text);
            } else {
                this.text = text;
            }
        }
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public void setTimeHiLightFlag(int is_disable_highlight) {
        this.is_disable_highlight = is_disable_highlight;
    }

    public void setTimestampText(String timestamp_text) {
        this.timestamp_text = timestamp_text;
    }

    public void setTopRightButtonType(int topRightButtonType) {
        this.topRightButtonType = topRightButtonType;
    }

    public void setTopicId(String topicId) {
        this.topic_id = topicId;
    }

    public void setTopicList(List<MblogTopic> topic_struct) {
        this.topic_struct = topic_struct;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrlList(List<MblogCard> url_struct) {
        this.url_struct = url_struct;
    }

    public void setUser(JsonUserInfo user) {
        this.user = user;
    }

    public void setVideoInfos(VideoInfos videoInfos) {
        this.videoInfos = videoInfos;
    }

    public void setVisible(Visible visible) {
        this.visible = visible;
    }

    /**
     * 判断当前是否显示已读数量
     */
    public boolean shouldShowReadCount(User user) {
        // Needs a positive read count and a post written by the given user.
        return this.reads_count > 0 && isMyselfStatus(user);
    }

    /**
     * Source-only constants; the non-zero values are distinct powers of two, so several can be
     * combined in one int with bitwise OR.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Documented
    public @interface PayType {
        int NONE = 0;
        int PHOTO = 1;
        int ARTICLE = 2;
        int QA = 4;
        int VIDEO = 8;
        int LIVE = 16;
        int SLIDER_SHOW = 32;
        int STOCK_LIVE = 64;
        int RED_BEAN_LIVE = 128;
    }

    /**
     * Pattern for weekday name, month name, day, time, numeric zone and year; the US locale keeps
     * the English day and month names parsing on any device locale. Shared by all instances, hence
     * the locking.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE MMM d HH:mm:ss Z yyyy", Locale.US);
    /**
     * Sorts by index in descending order: indices 5 and 2 give 2 - 5 = -3, so the post with index
     * 5 comes first.
     */
    public static Comparator<Status> indexComparator = new Comparator<Status>() {

        @Override
        public int compare(Status first, Status second) {
            return second.getIndex() - first.getIndex();
        }

    };

    /**
     * Fixed values for the stream interface: data type 0, no category and view model type -1.
     */
    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public int getViewModelType() {
        return -1;
    }
}
