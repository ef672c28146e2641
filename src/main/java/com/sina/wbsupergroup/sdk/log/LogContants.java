package com.sina.wbsupergroup.sdk.log;

/**
 * 所有Uicode及related的常量定义
 */
public class LogContants {

    /**
     * Event ids passed as logId to LogHelper and stored by WLog and Umeng as strings. Keep the
     * exact digits, because a changed value files events under another id.
     */
    public static final String CLICK_FEED_PAGER_EVENT_ID = "2872";    //click Feed pager event.
    public static final String CLICK_DISCOVER_PAGER_EVENT_ID = "2873";    //click Discover pager event.
    public static final String CLICK_MESSAGE_PAGER_EVENT_ID = "2874";     //click Message pager event.
    public static final String CLICK_ME_PAGER_EVENT_ID = "2875";     //click Me pager event.
    public static final String CLICK_TOPIC_PAGER_EVENT_ID = "3715";
    /**
     * Same value as CLICK_TOPIC_PAGER_EVENT_ID, so the two are reported as one event and cannot be
     * told apart by id.
     */
    public static final String CLICK_BOTTOM_BTN_REFRESH = "3715";

    public static final String CLICK_FOLLOW_TOPIC_EVENT_ID = "2876";   //click my follow topic.
    public static final String CLICK_MORE_TOPIC_EVENT_ID = "2877";   //click more topic event.
    public static final String CLICK_TOPIC_LABEL_EVENT_ID = "2878";   //click topic label on stream(feed).
    public static final String SUPER_TOPIC_FOLLOW_TAG = "2879";   //click follow/unfollow topic.
    public static final String CLICK_USER_FOLLOW_ST = "2902";
    public static final String PROFILE_CLICK_MY_FOLLOW_ST = "2899";

    public static final String CLICK_MBLOG_ITEM_VIEW_FOWARD = "2880";  //click forward in stream cell.
    public static final String CLICK_MBLOG_ITEM_VIEW_COMMENT = "2881";  //click comment in stream cell.
    public static final String CLICK_MBLOG_ITEM_VIEW_LIKE = "2882";  //click like in stream cell.

    public static final String CLICK_SEARCH_EVENT_ID = "2884";   //search event.
    public static final String CLICK_DISCOVER_BANNER_EVENT_ID = "2885";   //click discover banner.
    public static final String CLICK_DISCOVER_RANK = "2886";     //click discover rank
    public static final String CLICK_DISCOVER_BILLBOAERD_MORE_EVENT_ID = "2887"; //click more board.
    public static final String CLICK_DISCOVER_GUESS_LIKE_CARD = "2888"; //click more guess like
    /**
     * Duration events for media playback; the topic variant below uses a separate id.
     */
    public static final String MEDIA_PLAY_DURATION_LOG = "4328"; //点击视频时长
    public static final String VI_MEDIA_PLAY_DURATION_LOG = "6378"; //话题视频时长

    public static final String MSG_CLICK_MSG_NOTIFICATION = "2890";   //click msg|notification.
    public static final String MSG_CLICK_MSG_POST_UPDATE = "2891";   //msg post update.
    public static final String MSG_CLICK_MSG_AT_COMMENT = "2892";   //Message at comment.
    public static final String MSG_CLICK_MSG_AT_WEIBO = "2893";   //Message at weibo
    public static final String MSG_CLICK_MSG_COMMENT_LIST = "2894";   //comment list on message.
    public static final String MSG_CLICK_MSG_LIKE_LIST = "2895";   //like list on message.
    /**
     * 8030 to 8032 form one group: receive, tap the button, tap the message.
     */
    public static final String MSG_CLICK_MSG_COMMENT_RECEIVE = "8030"; //接收到诈尸
    public static final String MSG_CLICK_MSG_COMMENT_POST = "8031"; //点击诈尸按钮
    public static final String MSG_CLICK_MSG_COMMENT_SQUAT = "8032"; //点击诈尸消息
    public static final String MSG_CLICK_MSG_RECOMMENT_CLICK = "4209"; //直接点击转发
    public static final String MSG_CLICK_MSG_AT_ME = "4206";//At我消息

    public static final String CLICK_ME_HEADER_EVENT_ID = "2896";   //me header avatar event.
    public static final String CLICK_POST = "2900";

    public static final String FOLLOW_USER = "2901";
    public static final String CLICK_SWITCH_TOPIC = "2903";

    public static final String CLICK_SEARCH_HISTORY_ITEM = "3599";
    public static final String CLICK_CLEAR_SEARCH_HISTORY = "3598";

    // 统计默认图占比
    public static final String ST_FEED_TOP_BAR = "4204"; //头部单图

    //click super topic.
    public static final String ST_FEED_CLICK_TOPIC = "3723";
    public static final String ST_FEED_CLICK_PROFILE = "3726";
    /**
     * Not an event id but the parameter key LogHelper reads; when it is empty, LogHelper fills it
     * with the page name.
     */
    public static final String PARAM_UICODE = "uicode";
    public static final String SUPER_TOPIC_CLICK_POST = "2883";
    public static final String CLICK_SEARCH_HOT_DISCUSS_ITEM = "4779";  //推荐话题列表item

    public static final String ST_CLICK_TAB_POST = "2908";     //click pull down.
    public static final String ST_CLICK_CHECKIN = "3548";      //click checkin.
    public static final String ST_CONTINUOUS_FOLLOW = "3550";   //连续关注
    public static final String ST_CLICK_TAB_LAST_COMMENT = "2911";    //click lastcomment.
    public static final String ST_CLICK_TAB_STAR_NEWS = "2916";  //click star news.
    public static final String ST_TOP_LEVEL_CLICK = "3546"; //超话顶级页

    //点赞和点评的ICON按钮点击埋点
    public static final String ST_SUPER_GROUP_PROFILE = "8010"; //超话和粉丝团按钮
    public static final String ST_SG_CLICK_PROFILE = "8011"; //超话按钮

    public static final String DETAIL_SUPER_TOPIC_CARD_EVENT_ID = "2917";
    public static final String DETAIL_FORWARD_LIST_EVENT_ID = "2918";
    public static final String DETAIL_COMMENT_LIST_EVENT_ID = "2919";
    public static final String DETAIL_LIKE_LIST_EVENT_ID = "2920";
    public static final String DETAIL_COMMENT_ASC_FILTER_EVENT_ID = "2921";
    public static final String DETAIL_COMMENT_DSC_FILTER_EVENT_ID = "2922";
    public static final String DETAIL_COMMENT_HOT_EVENT_ID = "2923";

    public static final String HIDDEN_POST = "3178";

    public static final String SHARE_DIALOG_CLICK_PENGYOUQUAN = "3332";  //click Moments in share dialog.
    public static final String SHARE_DIALOG_CLICK_QQ = "3333";  //click qq in share dialog.
    public static final String SHARE_DIALOG_CLICK_QQZONE = "3334";   //click qqzone in share dialog.
    public static final String SHARE_DIALOG_CLICK_WEIBO = "3337";    //click weibo in share dialog.

    //click start speaking in pkboard.
    public static final String ST_CLICK_START_VOICE = "3345";

    public static final String ST_MODDLE_SHARE = "3856";        //sg comment share.
    public static final String ST_TITLE_MORE_SHARE = "3855";       //title more share.
    /**
     * Same value as ST_TITLE_MORE_SHARE; both land under one event id.
     */
    public static final String BLACK_STREAM_MORE_SHARE = "3855";   //black stream more share.
    public static final String ST_BOTTOM_SHARE_BUTTON_CLICK = "3857";    //bottom share botton click.
    public static final String ST_BOTTOM_SHARE = "3858";          //bottom share.

    // 统计左上角数图
    public static final String ST_CLICK_LISTITEM = "3724";    //列表页点击卡片

    public static final String ST_CLICK_MEITU_ITEM = "4038";//点击过渡卡
    public static final String ST_CLICK_MEITU_USER = "4039";//点击过渡卡用户
    public static final String ALBUM_GOOD_CLICK = "4048";      //点赞
    public static final String ALBUM_COMMENT = "5289";         //评论菜单
    public static final String ALBUM_DOWNLOAD_PIC = "4770";    //下载

    // 统计默认图占比
    public static final String ST_CLICK_LISTITEM_PIC = "3725";
    //统计右下角数图
    public static final String ALBUM_CLICK_MEITU_USER = "4046";
    public static final String ST_CLICK_FOLLOW = "3547";// 假关注
    public static final String ALBUM_CLICK_ST = "4041"; //超话
    public static final String ALL_ALBUM = "5182"; //多图页
    public static final String TASK_CENTER_CLICK_EDIT_INVITE = "3324";
    public static final String ACCOUNT_MANAGE = "3180";//账号管理
    public static final String ACCOUNT_CHANGE = "3181";//切换新账号
    public static final String ACCOUNT_ADD = "3182";//添加账号

    public static final String PUSH_CLICK = "5442";//推送点击
    public static final String ACCOUNT_WEIXIN_LOGIN = "3183";//微信授权获取authcode
    public static final String ACCOUNT_QQ_LOGIN = "3184";//qq授权获取authcode
    public static final String SG_PROFILE_SHARE_POPUP_WINDOW = "4914"; //超话道具弹框
    public static final String SG_PROFILE_SHARE_BUTTON = "4913";   //超话道具按钮

    public static final String QUICK_LOGIN_BUTTON_CLICK_EVENT_ID = "3475";      //click quicklogin button.
    public static final String QUICK_LOGIN_CLOSE_EVENT_ID = "3488";      //close quicklogin button.
    public static final String QUICK_LOGIN_BY_ANOTHER_ACCOUNT = "3476";   //quick login super groups events

    public static final String SEND_BG_POST_LOG = "8026";

    //监听位于前台和后台的状态
    public static final String BACK_TO_FRONT = "5646";

    //监听华为推送的状态
    public static final String PUSH_CHANNEL = "5651";

    //热门讨论跳转超话
    public static final String SUPGER_GROUP_CHANNEL_SOURCE = "5324";
    //热门评论点赞
    public static final String HOT_COMMENT_CLICK_LIKE = "8024";
    //热门评论点击内容
    public static final String HOT_COMMENT_CLICK_CONTENT = "8025";
    //热门评论点击头像
    public static final String HOT_COMMENT_CLICK_PROFILE = "5467";

    //OpenScheme业务
    public static final String OPEN_SCHEME = "3011";

    //首页头条
    public static final String NOTIFICATION_BANNER = "5842";

    //首页弹层
    public static final String NOTIFICATION_DIALOG = "5843";

    //热门讨论记录进入热门的动画
    public static final String DISCOVER_START_AIRLAND = "3285";

    //首页进入热门记录当日q值
    public static final String TODAY_AIRLAND_CLICK_CIRCLE = "3288";

    //当日q值
    public static final String POLYMERIZATION_TODAY_AIRLAND = "3286";

    //历史最高q值
    public static final String POLYMERIZATION_HISTORY_AIRLAND = "3287";

    //闪屏广告请求
    public static final String AD_CAIYUNTONG_REQUEST = "4928";

    //闪屏广告执行
    public static final String AD_CAIYUNTONG_CALLBACK = "4929";

    // 搜索页勤秀链接列表
    public static final String CLICK_SEARCH_LINK_LIST = "3289";

    public static final String EASTER_EGG = "8036"; //易出现彩蛋发现
    public static final String EASTER_EGG_SUCCESS = "8037"; //易出现彩蛋寻到

    public static final String PAGE_DURATION_LOG = "8023";

    // 详情页 是否有序展开的日历提醒
    public static final String ADD_CALENDAR_REMIND = "5087";
    // 日历提醒点击
    public static final String CALENDAR_REMIND = "5088";
}
