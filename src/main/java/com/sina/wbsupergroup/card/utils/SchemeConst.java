/*
 * Holds the string pieces used to build and pick apart the app's deep-link URIs: scheme names,
 * host names, path pieces, query-parameter keys and a few fixed query values. It also has one
 * helper that reads the "type" query parameter. Nothing here holds state, and every field is a
 * static final String set from a literal. Several constants in different groups share the same
 * text, so they name the same Uri slot. Matching a parsed Uri against them with String.equals is
 * case-sensitive, so "CardList" will not match "cardlist".
 */
package com.sina.wbsupergroup.card.utils;

import android.net.Uri;

/**
 * Every field is a compile-time constant, so Java copies the literal into each class that uses it
 * when that class is compiled. After changing a value here, those classes must be recompiled or
 * they keep the old text.
 */
public class SchemeConst {

    public static final String WEIBO_URI_SCHEME = "sinaweibo";
    public static final String WEIBO_URI_SCHEME_HTTP = "http";
    /**
     * Together with WEIBO_URI_SCHEME_HTTP and PRE_PATH_HTTP, this gives the web form of a link. An
     * http Uri on this authority whose getPath() starts with "/qr/" matches all three pieces.
     */
    public static final String WEIBO_URI_AUTHORITY_HTTP = "weibo.cn";
    public static final String WEIBO_URI_AUTHORITY_BROWSER = "browser";
    /**
     * Has a slash at both ends, so it is a prefix of the path and not a whole segment. For
     * "/qr/abc", startsWith(PRE_PATH_HTTP) is true, but the segment list from getPathSegments()
     * holds "qr" without slashes.
     */
    public static final String PRE_PATH_HTTP = "/qr/";
    /**
     * This is the standard Android scheme for content-provider URIs. It lets such a Uri be told
     * apart from the app's own schemes by its getScheme() value.
     */
    public static final String CONTENT_URI_SCHEME = "content";

    public static final String WEIBO_CHAOHUA_URI_SCHEME = "wbchaohua";
    /**
     * Holds a bare name with no "://". It can only be compared with a single Uri part, such as the
     * host, and not with a whole link.
     */
    public static final String WEIBO_CHAOHUA_COMPOSER_HALF_SCHEME = "composer_half";

    /***********************host in uri**************************/
    public static final String HOST_SIGN_IN = "signin";
    /**
     * The guest variant of this host is a separate value, "guestcardlist" (HOST_GUEST_CARDLIST).
     * Matching HOST_CARDLIST alone will not catch guest links.
     */
    public static final String HOST_CARDLIST = "cardlist";


    /***********************parameter of host "search"**************************/
    public static final String HOST_SEARCH_HOME = "searchhome";
    public static final String HOST_SEARCH_WANDER_ADRESS = "mapcallbacktabbar";
    public static final String HOST_SEARCH_SELECT_CITY = "selectcity";
    public static final String HOST_SEARCH_SELECT_CHANNEL = "selectchannel";
    public static final String HOST_SEARCHALL = "searchall";
    /**
     * Has no leading slash, so it matches a single path segment, not the string returned by
     * getPath(), which starts with "/".
     */
    public static final String HOST_SEARCHALL_PATH = "loadmore";
    public static final String QUERY_KEY_SEARCH_TITLE = "searchtitle";

    /***********************parameter of host "compose"**************************/
    public static final String HOST_COMPOSE = "compose";
    public static final String HOST_WATER_MAKE = "sendcustomweibo";

    public static final String HOST_GOTO_STORY = "story";
    public static final String PATH_STORY_RECOMMENDLIST = "/recommendlist";
    public static final String PATH_STORY_CAMERA = "/camera";
    public static final String PATH_STORY_SEGEMNT = "/segment";
    public static final String PATH_STORY_DETAIL = "/detail";
    public static final String QUERY_KEY_ANCHOR = "anchor";
    /**
     * "anchor" and "anchor_id" are separate keys. getQueryParameter matches the whole name, so a
     * Uri with only anchor_id returns null for QUERY_KEY_ANCHOR.
     */
    public static final String QUERY_KEY_ANCHOR_ID = "anchor_id";

    public static final String QUERY_KEY_COMPOSER_PICS = "pics";
    /**
     * "pics" and "urls" are separate keys in the same Uri. Each is read on its own, and either may
     * be missing, which gives null.
     */
    public static final String QUERY_KEY_COMPOSER_URLS = "urls";
    public static final String QUERY_KEY_COMPOSE_SELECT_NUMBER = "selectnumber";

    /**
     * The plural "sticker_ids" is a different key from the singular "sticker_id" two lines below.
     * A link using one is not found by a lookup of the other.
     */
    public static final String QUERY_KEY_COMPOSE_DEFAULT_STICKER_IDS = "sticker_ids";

    public static final String QUERY_KEY_COMPOSE_DEFAULT_STICKER_ID = "sticker_id";
    public static final String QUERY_KEY_COMPOSE_DEFAULT_STICKER_TYPE = "sticker_type";
    public static final String QUERY_KEY_COMPOSE_DEFAULT_STICKER_SOURCE = "sticker_source_ui_code";
    public static final String QUERY_KEY_COMPOSE_DEFAULT_FILTER_ID = "filter_id";
    public static final String QUERY_KEY_COMPOSE_DEFAULT_FILTER_SOURCE = "filter_source_ui_code";

    /**
     * Uses the same naming style as the other QUERY_KEY constants, but the host it goes with is
     * not given in this group.
     */
    public static final String QUERY_KEY_COMPOSE_WEIYOU_RECORD = "msgrecord";

    public static final String WEIYOU_OPEN_TARGET = "open_target";
    public static final String WEIYOU_TARGET_CHAT = "target_chat";
    public static final String WEIYOU_TARGET_NOTICE = "target_notice";
    /**
     * Keeps a capital T. Query names are matched exactly, so "grouptype" in a link would not be
     * found under this key.
     */
    public static final String QUERY_KEY_GROUP_TYPE = "groupType";
    public static final String QUERY_KEY_COMPOSE_CONTENT_TYPE = "content_type";
    public static final String QUERY_KEY_COMPOSE_CONTENT_SUB_TYPE = "sub_type";
    public static final String QUERY_KEY_COMPOSE_PACK = "pack";
    public static final String QUERY_KEY_COMPOSE_DEFAULT_BAR_TYPE = "bar_type";
    public static final String QUERY_KEY_COMPOSE_TOOLBAR_PANEL_TYPE = "toolbar_panel_type";
    public static final String QUERY_KEY_TAG_ID = "tag_id";

    /**
     * Content types are compared as text, not numbers. "7" matches
     * VALUE_COMPOSE_CONTENT_TYPE_VIDEO, but "07" matches nothing. The known values are "1", "2",
     * "3", "4", "7" and "8", so any other value, such as "5", matches none of these constants.
     */
    public static final String VALUE_COMPOSE_CONTENT_TYPE_ALBUM = "1";
    public static final String VALUE_COMPOSE_CONTENT_TYPE_CAMERAL = "2";
    public static final String VALUE_COMPOSE_CONTENT_TYPE_POI = "3";
    public static final String VALUE_COMPOSE_CONTENT_TYPE_LONGWB = "4";
    public static final String VALUE_COMPOSE_CONTENT_TYPE_VIDEO = "7";
    public static final String VALUE_COMPOSE_CONTENT_TYPE_CAMERA_VIDEO = "8";

    /***********************parameter of host "discover"**************************/
    public static final String HOST_DISCOVER = "discover";
    public static final String HOST_SHAKE = "shake";
    public static final String HOST_MUSIC_PLAYER = "musicplayer";
    public static final String HOST_MAP = "map";
    public static final String HOST_FRIEND_CIRCLE = "friendcircle";
    public static final String HOST_INFOPAGE = "infopage";
    public static final String HOST_SUPER_TOPIC = "supertopic";

    /***********************parameter of host "dinfo"**************************/
    public static final String HOST_PAGEDETAIL = "pagedetailinfo";

    /***********************parameter of host "suser"**************************/
    public static final String HOST_USERDETAIL = "userdetailinfo";
    public static final String HOST_USERPOPULAR = "userpopular";
    public static final String HOST_USERGUID = "userguide";
    public static final String HOST_QRCODE = "qrcode";
    public static final String HOST_SEARCH = "search";
    public static final String HOST_NEARBYPEOPLE = "nearbypeople";
    public static final String HOST_MY_QRCODE = "myqrcode";
    public static final String HOST_SHARE_MESSAGE = "sharemessage";

    /***********************parameter of host "plus"**************************/
    public static final String HOST_START_AGENT = "takeover";
    /**
     * The query key "takeoveruid" goes with the host "takeover" (HOST_START_AGENT) declared just
     * above.
     */
    public static final String QUERY_KEY_STAR_ID = "takeoveruid";
    public static final String HOST_START_FOR_RESULT = "startforresult";

    /***********************parameter of host "cmnt"**************************/
    public static final String HOST_COMMENT = "comment";
    public static final String HOST_SECONDARY_COMMENT = "seccomment";
    public static final String HOST_RATING = "rating";
    public static final String QUERY_KEY_COMMENT = "json_comment";
    public static final String QUERY_KEY_ROOT_COMMENT_FROM = "root_comment_from";
    public static final String QUERY_KEY_RATING_OBJECT = "rating_object_id";
    public static final String QUERY_KEY_RATING_SCORE = "rating_score";
    public static final String QUERY_KEY_RATING_DESC = "rating_desc";

    /***********************parameter of host "sina"**************************/
    public static final String HOST_GOTO_HOME = "gotohome";

    /***********************parameter of host "feedback"**************************/
    public static final String HOST_FEEDBACK = "feedback";
    public static final String HOST_FEEDBACK_DATA = "feedbackdata";

    /***********************parameter of host "game"**************************/
    public static final String HOST_GUESS = "guess";

    /****************** HOST GAME END ******************/

    /***********************parameter of host "xcard"**************************/
    public static final String HOST_TOPICLIST = "usertrends";
    public static final String HOST_MESSAGELIST = "messagelist";
    public static final String HOST_MY_FOLLOW = "groupmanagement";
    public static final String HOST_CARDLISTLOADMORE = "cardlistloadmore";
    public static final String HOST_CHANGE_GROUP = "changegroup";
    public static final String HOST_RECOMMAND_COVER = "recommandcover";

    public static final String HOST_ADD_GROUP_MEMEBER = "addgroupmember";
    public static final String HOST_CREATE_GROUP = "creategroup";

    public static final String HOST_MY_THEME = "mythemes";
    public static final String HOST_ONLINE_THEME = "onlinethemes";

    /****************** HOST CARD END ******************/

    /***********************parameter of host "pcard"**************************/
    public static final String HOST_PAGEINFO = "pageinfo";
    public static final String HOST_PAGE_INFO_LIST = "infolist";
    public static final String HOST_PAGE_PRODUCT_LIST = "pageproductlist";
    public static final String HOST_PAGE_PEOPLE_LIST = "pagepeoplelist";
    public static final String HOST_PAGE_USER_LIST = "pageuserlist";
    public static final String HOST_PAGE_WEIBO_LIST = "pageweibolist";
    public static final String HOST_PAGE_PHOTO_LIST = "pagephotolist";

    /****************** HOST PAGE CARD END ******************/

    /***********************parameter of host "huati"**************************/
    public static final String HOST_CITY_TOPIC = "citytopic";

    /***********************parameter of host "mblog"**************************/
    public static final String HOST_WEIBOLIST = "weibolist";

    /***********************parameter of host "mslite"**************************/
    public static final String HOST_MESSAGE = "message";
    public static final String HOST_CONTACT = "contact";

    /***********************parameter of host "article"**************************/
    public static final String HOST_ARTICLE = "article";

    public static final String QUERY_KEY_EXTPARAM = "extparam";
    /**
     * The value is "sticker", which is a different key from "sticker_id" and "sticker_ids" in the
     * compose group, even though the names look alike.
     */
    public static final String QUERY_KEY_ACTIVITY_TICKER = "sticker";
    public static final String VIDEO_DETAIL_QUERY_KEY_HEADHEIGHT = "detail_head_height";
    public static final String VIDEO_DETAIL_QUERY_KEY_MIN_HEADHEIGHT = "detail_min_head_height";
    /**
     * The three video-detail keys are plain text. Any size or color they carry arrives as a String
     * from getQueryParameter and needs parsing before use.
     */
    public static final String VIDEO_DETAIL_QUERY_KEY_TOP_ROUND_BACKGROUND = "detail_top_round_background";
    /****************** HOST ARTICLE END ******************/

    /***********************parameter of host "article browser"**************************/
    public static final String HOST_ARTICLE_BROWSER = "articlebrowser";

    /***********************parameter of host "comment"**************************/
    public static final String HOST_HOTFORWARD = "hotforward";
    public static final String HOST_HOTCOMMENT = "hotcomment";
    public static final String HOST_FORWARD = "repost";

    public static final String HOST_NEARBYWEIBO = "nearbyweibo";
    public static final String HOST_HOTWORD = "hotword";

    /***********************parameter of host "qa"***************************/
    public static final String HOST_QA = "qa";
    public static final String QUERY_KEY_QA_ANSWERER_UID = "uid";
    /**
     * Has the same text, "object_id", as QUERY_KEY_ARTICLEID. In a single Uri, both constants read
     * the same parameter.
     */
    public static final String QUERY_KEY_QA_OID = "object_id";

    /***********************约起跳转URL参数***************************/
    public static final String HOST_GOODS = "goods";
    public static final String HOST_CREATEPRODUCT = "createproduct";
    public static final String QUERY_KEY_GOODID = "iid";

    public static final String HOST_GUEST_DISCOVER = "guestdiscover";
    public static final String HOST_GUEST_GOTOHOME = "guestdiscover";
    public static final String HOST_GUEST_ME = "guestmyprofile";
    public static final String HOST_GUEST_CARDLIST = "guestcardlist";
    /**
     * Each guest host is its own value. Code that compares hosts has to list these next to the
     * non-guest hosts for them to match.
     */
    public static final String HOST_GUEST_MESSAGE = "guestmessage";

    /***********************parameter of host "fyuse"**************************/
    public static final String HOST_FYUSE = "fyuse";

    /**
     * Has the same value, "oid", as QUERY_KEY_SLIDE_BROWSER_OID, so either constant reads the same
     * parameter.
     */
    public static final String QUERY_KEY_OID = "oid";

    /**
     * This is a value, not a key. It pairs with QUERY_KEY_FORWARD_PAGE, giving "?type=share", so
     * getType returns "share" for such a Uri.
     */
    public static final String QUERY_VALUE_FORWARD_PAGE = "share";
    /**
     * The key is "type", the same text as QUERY_KEY_LIKE_QUERY and the literal that getType reads.
     * What the value means depends on the host that the Uri carries.
     */
    public static final String QUERY_KEY_FORWARD_PAGE = "type";
    public static final String QUERY_KEY_FORWARD_PAGE_TITLE = "page_title";
    public static final String QUERY_KEY_FORWARD_PAGE_SHAREID = "share_id";
    public static final String QUERY_KEY_FORWARD_PAGE_ID = "page_id";
    public static final String QUERY_KEY_FORWARD_PAGE_SHARESOURCE = "share_source";
    public static final String QUERY_KEY_PAGE = "page";
    public static final String QUERY_KEY_KEY = "key";
    /**
     * The key "id" is generic. A Uri with both "id" and "oid" keeps them apart, because query
     * names are matched whole.
     */
    public static final String QUERY_KEY_ID = "id";

    /******Key For Sota******/
    public static final String HOST_SLIDE_BROWSER = "slidebrowser";
    /**
     * QUERY_KEY_MID and QUERY_KEY_SLIDE_BROWSER_MID both hold "mid", so they read the same
     * parameter.
     */
    public static final String QUERY_KEY_MID = "mid";
    public static final String QUERY_KEY_SLIDE_BROWSER_OID = "oid";
    /**
     * Has the same text, "url", as QUERY_KEY_INSTALL_ACTION_URL. The meaning depends on the host
     * of the Uri.
     */
    public static final String QUERY_KEY_SLIDE_BROWSER_URL = "url";
    public static final String QUERY_KEY_SLIDE_BROWSER_MID = "mid";

    /****** for Analysis ******/
    public static final String QUERY_KEY_EMOBILEANALYSISEXT = "emobileanalysisext";

    /******key for QRCode******/
    public static final String QUERY_KEY_EXTRA_MARK = "mark";
    public static final String QUERY_KEY_EXTRA_DATA = "extra_data";
    public static final String QUERY_KEY_EXTRA_BLOG_TYPE = "blogtype";
    public static final String QUERY_KEY_FIX_BLOG_ID = "orimid";
    public static final String QUERY_KEY_CONTAINERID = "containerid";
    /**
     * Has the same text, "topic_id", as QUERY_KEY_TOPIC_ID, so both names read one parameter.
     */
    public static final String QUERY_KEY_TOPICID = "topic_id";


    public static final String QUERY_KEY_SOURCE_TYPE = "sourcetype";

    /******* Session Uri kEY ********/
    public static final String HOST_BLACKLIST = "blacklist"; // 黑名单
    /**
     * HOST_SHIELD_OPTION ("shieldoption") and HOST_SHIELD ("shield") are different hosts. A check
     * like startsWith("shield") would match both, but equals tells them apart.
     */
    public static final String HOST_SHIELD_OPTION = "shieldoption"; // 屏蔽
    public static final String HOST_SHIELD = "shield"; // 屏蔽
    public static final String QUERY_KEY_SHOW_URL = "showurl";

    public static final String QUERY_KEY_SINA_BIND_TYPE = "sina_bindtype";

    /****key for friend group****/
    public static final String QUERY_KEY_FANS_GROUP_UID = "uid";
    public static final String QUERY_KEY_FANS_GROUP_NAME = "name";
    public static final String QUERY_KEY_FANS_GROUP_FROM_CHAT = "fromchat";
    public static final String QUERY_KEY_FANS_GROUP_PAGE_TYPE = "pagetype";

    /** userinfo page paramter */
    public static final String HOST_USERINFO = "userinfo";
    public static final String HOST_DETAIL = "detail";
    public static final String HOST_USERMARK = "usermark";
    /**
     * The key is spelled with an underscore, "screen_name", unlike the joined-word keys nearby
     * such as "showurl".
     */
    public static final String QUERY_KEY_SCREEN_NAME = "screen_name";

    /**userinfo responsible for following and follower data */
    public static final String HOST_FOLLOWLIST = "followerslist";
    public static final String HOST_FANLIST = "fanslist";
    /**userinfo responsible for following and follower data for myself*/
    public static final String HOST_MYFOLLOWLIST = "myfollowerslist";
    public static final String HOST_MYGROUPFOLLOWERSLIST = "mygroupfollowerslist";
    /**
     * The three "my" follower-list hosts differ only by prefix. Each has to be matched in full,
     * because "myfollowerslist" is not equal to "myallfollowerslist".
     */
    public static final String HOST_MYALLFOLLOWERSLIST = "myallfollowerslist";

    public static final String HOST_CHANGE_PROFILE = "myprofile";

    public static final String QUERY_KEY_FULL_SCREEN = "fullscreen";
    /******key for SessionActivity behavior****/
    public static final String QUERY_KEY_SEND_DELAY = "delaysendtime";
    public static final String QUERY_KEY_HBSHARE_KEY = "hbshare_key";
    /******key for handle page offset****/
    public static final String QUERY_KEY_PAGE_HANDLE_TYPE = "pageHandleType";
    public static final String QUERY_KEY_OFFSET = "offset";
    /**
     * QUERY_KEY_OFFSET and QUERY_KEY_COUNT arrive as text. A missing key gives null from
     * getQueryParameter, so parsing the value as a number has to handle that null first.
     */
    public static final String QUERY_KEY_COUNT = "count";
    /******* QRCode Uri key*******/
    public static final String QUERY_KEY_NEEDBACK = "needback";
    public static final String QUERY_KEY_DISCUSS_TAB = "tab_mode";
    /********* Home Uri key ******/
    public static final String QUERY_KEY_HOME_SEARCH = "home_search";
    public static final String QUERY_KEY_SEARCH_HOME_HINT = "search_home_hint";
    public static final String QUERY_KEY_SELECTED_TAB_TYPE = "selected_tab_type";
    public static final String QUERY_KEY_FORBID_SCROLL = "forbid_scroll";

    /******* SearchHome key ******/
    public static final String HOME_SEARCH_VALUE = "230926";
    public static final String MESSAGE_SEARCH_VALUE = "230909";

    public static final String QUERY_KEY_DISCUSS_TYPE = "isdiscuss";
    /******* HOME SEARCH *******/
    public static final String QUERY_KEY_FROM_SEARCH_HOME = "from_search_home";

    public static final String HOST_DRAFTBOX = "draftbox";
    public static final String QUERY_KEY_LON = "longitude";
    /**
     * Longitude and latitude come from the Uri as decoded text. A caller converts them to numbers
     * and gets null when a key is absent.
     */
    public static final String QUERY_KEY_LAT = "latitude";

    public static final String QUERY_KEY_POINAME = "poiname";
    public static final String QUERY_KEY_POIID = "poiid";

    public static final String QUERY_KEY_NICK = "nick";
    public static final String QUERY_KEY_FORCE_START = "force";
    /****** RANKLIST ******/
    public static final String QUERY_KEY_RANKLIST_CATEGORY = "category";
    public static final String QUERY_KEY_RANKLIST_ENTRANCE = "show_entrance";
    public static final String QUERY_KEY_RANKLIST_DATE = "date";

    public static final String QUERY_KEY_DEFAULT_CONTENT = "default_content";

    public static final String HOST_PAY_CONFIRMORDER = "confirmorder";
    public static final String HOST_PAY_ORDER = "order";
    public static final String HOST_PAY_WX = "wxorder";
    public static final String HOST_PAY_FINISHED = "payfinished";

    public static final String QUERY_KEY_ANALYSIS_EXTRA = "analysisextra";

    public static final String QUERY_KEY_PAY_RAW_URL = "rawurl";
    public static final String QUERY_KEY_PAY_RAW_DATA = "rawdata";
    public static final String QUERY_KEY_PAY_ORDER_TYPE = "ordertype";
    public static final String QUERY_KEY_PAY_CHECK_BIND = "blockcheckbind";
    /**
     * Unlike the bare names above, this is a full scheme plus host. Uri.parse(SCHEME_PAY_ORDER)
     * gives getScheme() "sinaweibo" (WEIBO_URI_SCHEME) and getHost() "order" (HOST_PAY_ORDER),
     * with an empty path and no query.
     */
    public static final String SCHEME_PAY_ORDER = "sinaweibo://order";

    public static final String QUERY_KEY_PAY_DATA = "sdkdata";
    public static final String QUERY_KEY_PAY_NEED_CONFIRM = "needconfirm";
    /**
     * The key "zipped" pairs with QUERY_KEY_PAY_DATA. The flag is text read from the same Uri.
     */
    public static final String QUERY_KEY_PAY_DATA_ISZIPPED = "zipped";

    /**
     * The key "status" is shared with QUERY_KEY_RANGE_STATUS. Under a pay host it holds the
     * payment status, and under other hosts the range status.
     */
    public static final String QUERY_KEY_PAY_STATUS = "status";

    //VIP
    public static final String HOST_APPLEY_VIP = "applyforvip";

    //wxsdk pay
    public static final String QUERY_KEY_WXPAY_APPID = "appid";
    /**
     * The payment SDK keys are all lowercase single words. They are read by exact name, so "appId"
     * in a link would not be found.
     */
    public static final String QUERY_KEY_WXPAY_SIGN = "sign";
    public static final String QUERY_KEY_WXPAY_TIMESTAMP = "timestamp";
    public static final String QUERY_KEY_WXPAY_NONCESTR = "noncestr";
    public static final String QUERY_KEY_WXPAY_REDIRECT = "redirect";
    public static final String QUERY_KEY_WXPAY_PREPAYID = "prepayid";
    public static final String QUERY_KEY_WXPAY_PARTNERID = "partnerid";
    public static final String QUERY_KEY_WXPAY_PACKAGE = "package";

    //Profile revise page key
    public static final String QUERY_KEY_REVISE_CONFIG = "revise";

    /**
     * Holds only the key name. The scheme name it refers to is the value found under this key in
     * the link.
     */
    public static final String QUERY_KEY_CALLBACK_SCHEME_NAME = "callbackschemename";

    //点赞
    public static final String QUERY_KEY_LIKE_HOST = "operation";
    public static final String QUERY_KEY_LIKE_QUERY = "type";
    public static final String QUERY_KEY_LIKE_QUERY_SHAREVALUE = "1";
    public static final String QUERY_KEY_LIKE_QUERY_LIKEVALUE = "0";
    public static final String QUERY_KEY_LIKE_QUERY_SHARETO = "2";

    public static final String QUERY_KEY_LIKE_ID = "likeid";
    public static final String QUERY_KEY_LIKE_UID = "likeuid";

    public static final String QUERY_KEY_COMMENT_TYPE_NEW = "comment_type_new";
    public static final String QUERY_KEY_MBLOGID = "mblogid";
    public static final String QUERY_KEY_COMMENT_ID = "comment_id";
    /**
     * "xid" is a separate key from "mblogid" and "comment_id". All three can appear together in
     * one query.
     */
    public static final String QUERY_KEY_XID = "xid";

    public static final String HOST_BRIDGE_INVOKE_MESSAGE = "bridge_invoke_message";
    public static final String HOST_BRIDGE_TRANSFER_DATA = "bridge_transfer_data";
    /**
     * The three bridge hosts share the "bridge_" prefix. Each has to be compared with equals to
     * tell them apart.
     */
    public static final String HOST_BRIDGE_BRIDGE_INITIALIZE = "bridge_initialize";

    public static final String QUERY_KEY_CHANNEL_ID = "channel_id";

    public static final String HOST_SENDWEIBO = "sendweibo";
    public static final String QUERY_KEY_PAGE_TITLE = "pagetitle";
    public static final String QUERY_KEY_TOPIC_ID = "topic_id";
    public static final String QUERY_KEY_ENABLE_HISTORY = "enable_history";
    public static final String QUERY_KEY_EDITABLE = "editable";

    public static final String QUERY_KEY_GO_HOME = "go_home";
    public static final String QUERY_KEY_GO_MESSAGEBOX = "go_message_box";
    public static final String QUERY_KEY_URL_OPEN_DIRECT = "url_open_direct";
    public static final String QUERY_KEY_FROM_TUID = "from_tuid";
    /**
     * The name says article id, but the value is "object_id", the same text as QUERY_KEY_QA_OID.
     */
    public static final String QUERY_KEY_ARTICLEID = "object_id";
    public static final String QUERY_KEY_CONTENT = "content";

    public static final String TOPIC_KEY_NEED_FOLLOW ="need_follow";

    public static final String QUERY_KEY_CLOSE_CALL_BACK = "needcallback";

    /**
     * The install-action keys "url", "action", "name" and "packagename" are generic words. "url"
     * and "name" are also used by other keys in this class.
     */
    public static final String QUERY_KEY_INSTALL_ACTION_URL = "url";
    public static final String QUERY_KEY_INSTALL_ACTION_ACTION = "action";
    public static final String QUERY_KEY_INSTALL_ACTION_NAME = "name";
    public static final String QUERY_KEY_INSTALL_ACTION_PACKAGENAME = "packagename";

    public static final String QUERY_KEY_LOG_FINISH = "logfinish";

    public static final String QUERY_KEY_PUSH_MID = "push_mid";
    public static final String QUERY_KEY_PUSH_TYPE = "push_type";

    public static final String QUERY_KEY_RANGE_STATUS = "status";
    /**
     * "comment" here is a query key, while HOST_COMMENT has the same text as a host. They are read
     * from different Uri parts, so they do not clash.
     */
    public static final String QUERY_KEY_RANGE_COMMENT = "comment";
    public static final String QUERY_KEY_RANGE_FOLLOW = "follow";
    public static final String QUERY_KEY_RANGE_INTERACT = "interact";

    public static final String QUERY_KEY_ENABLE_GESTURE_BACK = "enable_gesture_back";
    /**
     * These flags are read as text. A Uri without the key gives null, which is different from an
     * explicit "false" or "0".
     */
    public static final String QUERY_KEY_FADING_ANIM = "fading_anim";
    public static final String QUERY_KEY_TOOLBAR_HIDDEN = "toolbar_hidden";
    public static final String QUERY_KEY_INTERCEPT = "intercept";
    public static final String QUERY_KEY_IS_SHOW_BULLETIN = "is_show_bulletin";
    public static final String QUERY_KEY_SECOND_LEVEL = "secondLevel";

    public static final String HOST_HEALTH_HOME = "healthcenter";
    public static final String HOST_HEALTH_OLYMPIC = "healtholympic";
    public static final String HOST_HEALTH_SPORT = "sport";
    /**
     * HOST_HEALTH_WEIGHT ("healthweight") and HOST_HEALTH_WEIGHT_DETAIL ("healthweightdetail")
     * share a prefix. Only equals separates them.
     */
    public static final String HOST_HEALTH_WEIGHT = "healthweight";
    public static final String HOST_HEALTH_CHECKIN = "sportcheck";
    public static final String HOST_HEALTH_MEDAL = "healthmedallist";
    public static final String HOST_HEALTH_RANK_LIST = "ranklist";
    public static final String HOST_HEALTH_DOCUMENT = "sportdocument";
    public static final String HOST_HEALTH_DEVICE_LIST = "healthdevicelist";

    public static final String HOST_HEALTH_COMMUNITY =  "sportcommunity";
    public static final String HOST_HEALTH_WEIGHT_DETAIL = "healthweightdetail";

    public static final String HOST_TRACK = "locationtracker";
    /**
     * Unlike the story paths, these have no leading slash. They match an entry of
     * getPathSegments() or getLastPathSegment(), not getPath().
     */
    public static final String PATH_TRACK_START = "start";
    public static final String PATH_TRACK_RESULT = "result";
    public static final String QUERY_KEY_TRACK_TID = "tid";
    public static final String QUERY_KEY_TRACK_EVENT_ID = "event_id";
    public static final String QUERY_KEY_TRACK_EVENT_NAME = "event_name";
    public static final String QUERY_KEY_TRACK_EVENT_DESC = "event_description";
    /**
     * QUERY_KEY_TRACK_SHARE_TEXT and QUERY_KEY_TRACK_RESULT_SHARE_TEXT both hold "share_text", so
     * start and result links use the same key for it.
     */
    public static final String QUERY_KEY_TRACK_SHARE_TEXT = "share_text";
    public static final String QUERY_KEY_TRACK_SHOW_GUIDE = "show_guide";
    public static final String QUERY_KEY_TRACK_ALLOWS_AUTOMOTIVE = "allows_automotive";
    public static final String QUERY_KEY_TRACK_RESULT_DISTANCE = "distance";
    public static final String QUERY_KEY_TRACK_RESULT_DURATION = "duration";
    /**
     * Distance, duration and calories come in as text, and their units are set by whoever builds
     * the link.
     */
    public static final String QUERY_KEY_TRACK_RESULT_CALORIES = "calories";
    public static final String QUERY_KEY_TRACK_RESULT_DESC = "description";
    public static final String QUERY_KEY_TRACK_RESULT_SNAPSHOT = "snapshot";
    public static final String QUERY_KEY_TRACK_RESULT_SHARE_TEXT = "share_text";

    public static final String QUERY_KEY_OWNER_STATE = "owner_state";

    // vip 抽奖 红包
    public static final String HOST_LUCKY_MONEY = "luckymoney";

    // 推广 h5
    public static final String HOST_CUSTOM_WEIBO_SOURCE = "customweibosource";

    public static final String QUERY_KEY_CONTACTS_TITLE = "contacts_title";

    //covert content type
    public static final String QUERY_KEY_CONVERT_TO_FREE = "question_type_can_convert";
    /**
     * Has a double space before the equals sign, but the value is still just "user_domain".
     */
    public static final String QUERY_KEY_USERDOMAIN  = "user_domain";

    /**
     * Reads the "type" query parameter of the given uri.
     */
    public static String getType(Uri uri) {
        return uri.getQueryParameter("type");
    }

}
