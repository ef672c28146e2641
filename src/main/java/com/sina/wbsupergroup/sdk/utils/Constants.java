/*
 * Holds shared configuration values and numeric codes read across the SDK. Fields marked final are
 * compile-time constants, while the plain static ones, such as TAG, DEBUG, PAGE_NUM_2, the date
 * formats and HBSHARE_KEY, can be reassigned at run time, and every reader then sees the new
 * value.
 */
package com.sina.wbsupergroup.sdk.utils;

public class Constants {


    /**
     * log相关示例配置
     */
    public static String TAG = "weibo";
    public static boolean DEBUG = false;

    /**
     * 推广相关的配置
     */
    public static String FROM = "21A9195010";
    public static String WM = "3333_1001";

    public static String APP_KEY = "YOUR_APP_KEY";
    /**
     * The path begins and ends with a slash, so a file name can be joined directly after it.
     */
    public final static String CACHE_ROOT_DIR = "/sina/weibo/cache/"; // sd卡缓存目录

    /**
     * Each level value is a distinct single bit (1, 2, 0x10, 0x80, 0x200, 0x400), so several can
     * be OR-ed into one int and each tested with a bitwise AND.
     */
    public static final int MBLOG_MLEVEL_RUMOR = 1;
    public static final int MBLOG_MLEVEL_FORWARD_FORBIDDEN = 2;
    public static final int MBLOG_MLEVEL_COMMENT_FORBIDDEN = 0x0010;
    public static final int MBLOG_MLEVEL_FAKE = 0x0080;
    public static final int MBLOG_MLEVEL_LIKE_FORBIDDEN = 0x0200;
    public static final int MBLOG_MLEVEL_FRIENDLY = 0x0400;

    /**
     * 微博类型，普通，广告，达人
     */
    public static final int MBLOG_TYPE_NORMAL = 0;
    public static final int MBLOG_TYPE_AD = 1;
    public static final int MBLOG_TYPE_MEMBER = 2;
    public static final int MBLOG_TYPE_PRIVATE_GROUP = 0x0080; //私密超话
    public static final int MBLOG_TYPE_PAGE_ONLY = 0x0100; //仅微博号可见
    /**
     * 0x0102 is MBLOG_TYPE_PAGE_ONLY (0x0100) with bit 0x2 set, the same bit as MBLOG_TYPE_MEMBER.
     */
    public static final int MBLOG_TYPE_PAGE_ONLY_TOP = 0x0102; //仅微博号可见且置顶
    /**
     * 微博可见性
     */
    public static final int MBLOG_VISIBLE_TYPE_NORMAL = 0;
    /**
     * CardListUtils.replaceImmersiveHeadCard compares the first head card's head type against this
     * value.
     */
    public static final int MBLOG_VISIBLE_TYPE_PRIVATE = 1;
    public static final int MBLOG_VISIBLE_TYPE_MEYOU = 4;

    // 好友圈
    public static final int MBLOG_VISIBLE_TYPE_FRIEND_CIRCLE = 6;
    public static final int MBLOG_VISIBLE_TYPE_VPLUS = 9;
    public static final int MBLOG_VISIBLE_TYPE_GROUP = 3;

    /**
     * url后缀
     */
    public final static int COMMENT_MEMBER_URL_SUFFIX_CODE = 0X03;

    /**
     * 关注、粉丝、点赞列表后缀
     */
    public final static int MYFOLLOW_MEMBER_URL_SUFFIX_CODE = 0X06;
    public final static int MYFANS_MEMBER_URL_SUFFIX_CODE = 0X07;
    public final static int FOLLOW_MEMBER_URL_SUFFIX_CODE = 0X08;
    public final static int FANS_MEMBER_URL_SUFFIX_CODE = 0X09;
    public final static int LIKED_MEMBER_URL_SUFFIX_CODE = 0X0F;


    public static final int SMALL_CARD_TITLE_LENGTH = 7;
    public static final String TIMELINE_SMALL_CARD_ICON_DEFAULT = ".png";

    /**
     * page每次请求的数量，默认为15
     */
    public static int PAGE_NUM_2 = 15;


    public static final String KEY_TAB_DETAIL_INFO = "key_tab_detail_info";
    public static final String SCHEME_FROM_PAGE = "from_page";
    public static final String SCHEME_TAB_DETAIL_INFO = "tab_index";
    public static final String KEY_MBLOG = "KEY_MBLOG";

    //项目详情页debug版Toast输出日志用的标志位
    public static boolean PROJECT_TOAST_DETAILLOG_ENABLE = false;

    public static String DATE_FORMAT_TODAY = "HH:mm";
    /**
     * Read as SimpleDateFormat patterns, a single M and d give month and day without zero padding,
     * HH is the 24-hour hour and yy a two-digit year.
     */
    public static String DATE_FORMAT = "M-d HH:mm";
    public static String DATE_FORMAT_YEAR_NEW = "yy-M-d HH:mm";
    public static String DATE_FORMAT_MONTH_NO_TIME = "M-d";
    public static String DATE_FORMAT_YEAR_NO_TIME = "yy-M-d";

    //小程序日期格式
    public static String DATE_FORMAT_MINIPROGRAM = "MM-dd HH:mm";
    /**
     * These two pad month and day to two digits with MM and dd, unlike the formats above.
     */
    public static String DATE_FORMAT_YEAR_MINIPROGRAM = "yy-MM-dd HH:mm";

    /**
     * HBSHARE_KEY has no initializer, so it stays null until some code assigns it.
     */
    public static String HBSHARE_KEY;
}
