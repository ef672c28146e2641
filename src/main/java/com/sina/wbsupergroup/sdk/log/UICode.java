/*
 * Holds string constants of eight-digit numeric page codes; it has no behaviour, only public
 * static final fields.
 */
package com.sina.wbsupergroup.sdk.log;

public class UICode {
    /**
     * The six codes in this group fill 30000266 through 30000271 with no gaps, though not in
     * declaration order.
     */
    public static final String SUPER_TOPIC_UICODE_CARDLIST = "30000267";
    public static final String SUPER_TOPIC_UICODE_TAB_FEED = "30000266";
    public static final String SUPER_TOPIC_UICODE_TAB_DISCOVERY = "30000268";
    public static final String SUPER_TOPIC_UICODE_TAB_MESSAGE = "30000270";
    public static final String SUPER_TOPIC_UICODE_TAB_ME = "30000271";
    public static final String SUPER_TOPIC_UICODE_SEARCH = "30000269";


    /**
     * SUPER_TOPIC_UICODE_LOGIN and QUICK_LOGIN_PAGE_UICODE share one value, so records tagged with
     * either cannot be told apart by code. Apart from these two, every value in this class is
     * distinct.
     */
    public static final String SUPER_TOPIC_UICODE_LOGIN = "30000311";
    public static final String QUICK_LOGIN_PAGE_UICODE = "30000311";
    public static final String SIGN_IN_ALL_UICODE = "30000520";//签到榜
    public static final String SUPER_TOPIC_UICODE_PUSH = "30000284";

    public static final String EDIT_SUPER_GROUP_UICODE = "30000523";//编辑页
    public static final String SUPER_TOPIC_UICODE_OTHER_PROFILE = "30000274";
    public static final String SUPER_TOPIC_UICODE_SELF_PROFILE = "30000273";
    public static final String SUPER_TOPIC_UICODE_BLOG_DETAIL = "30000275";
    public static final String SUPER_TOPIC_UICODE_COMPOSER = "30000276";
    public static final String SUPER_TOPIC_UICODE_SUB_COMMENT = "30000277";
    public static final String SUPER_TOPIC_UICODE_SUPERTOPIC = "30000272";
    //话题页联想话题
    public static final String SUPER_TOPIC_UICODE_ASSOCIATE_TOPIC = "30000278";
    //转评赞联想钻石
    public static final String SUPER_TOPIC_UICODE_ASSOCIATE_DIAMOND = "30000279";
    //转评赞联想通知
    public static final String SUPER_TOPIC_UICODE_ASSOCIATE_NOTIFY = "30000280";
    //话题详情页uicode
    public static final String SUPER_TOPIC_UICODE_TOPIC_DETAIL = "30000281";

    public static final String ALBUM_INFO_PAGE_UICODE = "30000363";
    public static final String VIDEO_DETAIL_UICODE = "30000790";

    /**
     * 小黑板UICODE
     */
    public static final String BLACK_STREAM_UICODE = "30000517";

    /**
     * 草稿箱UICODE
     */
    public static final String DRAFT_MAIN_UICODE = "30000518";
}
