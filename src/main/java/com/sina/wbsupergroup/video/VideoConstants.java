/*
 * Shared video constants: screen-size thresholds in inches, a cache directory path, alpha levels,
 * an animation duration, a date pattern, a URL parameter name and a list of host names.
 */
package com.sina.wbsupergroup.video;

public class VideoConstants {

    //屏幕尺寸常量
    public static final double INCH_4 = 4.0;
    public static final double INCH_5 = 5.0;
    public static final double INCH_5_5 =5.5;

    /**
     * The path starts and ends with a slash, so it is meant to be appended to a base directory and
     * have a file name appended after it.
     */
    public static final String VIDEO_FILE_PATH = "/sina/weibo/chaohua/.weibo_video_cache_new/";

    //透明度
    public static float NORMAL_ALPHA = 1.0f;
    public static float DARK_ALPHA = 0.2f;
    public static float TITLE_DARK_ALPHA = 0.3f;

    public static final int ANIMATION_DURATION = 300;

    public static String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * 视频播放链接中时间参数
     */
    public static final String WEIBO_VIDEO_URL_PARAM_EXPIRES = "Expires";

    /**
     * The array reference is final but its 16 elements can still be overwritten.
     */
    public static final String[] WEIBO_VIDEO_ANTILEECH_DOMAINS_LIST = new String[]{
            "us.sinaimg.cn", "locallimit.us.sinaimg.cn", "mp.us.sinaimg.cn", "s3.us.sinaimg.cn",
            "tc.us.sinaimg.cn", "bjintdl.us.sinaimg.cn", "video.us.sinaimg.cn", "g.us.sinaimg.cn", "v.us.sinaimg.cn",
            "gslb.miaopai.com", "multimedia.api.weibo.com", "dslb.cdn.krcom.cn", "f.us.sinaimg.cn", "us.cdn.krcom.cn",
            "fus.cdn.krcom.cn", "f.video.weibocdn.com"
    };
}
