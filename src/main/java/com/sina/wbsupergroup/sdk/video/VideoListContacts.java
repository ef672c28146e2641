/*
 * Bundle keys and source-page codes for opening the video list screen. VideoListLauncher puts
 * VIDEO_LIST_FROM, ACTIVITY_ORIENTATION and VIDEO_LIST_CONTENT into its navigation bundles.
 */
package com.sina.wbsupergroup.sdk.video;

public class VideoListContacts {
    public static final String VIDEO_LIST_FROM = "video_list_from";
    public static final String ACTIVITY_ORIENTATION = "activity_orientation";
    public static final String VIDEO_LIST_CONTENT = "video_list_content";

    //新版单图添加视频
    public static final String PIC_SELECT = "composer_pic_select";

    /**
     * The FROM_ codes are the values stored under VIDEO_LIST_FROM, numbered 1 through 9.
     */
    public static final int FROM_FEED = 1;  //列表视频播放
    public static final int FROM_DETAIL = 2;    //视频播放详情
    public static final int FROM_COMPOSER = 3;  //单图添加视频
    public static final int FROM_COMPOSER_CHOICE = 4;  //单图添加视频后从视频库选择单图的跳转
    public static final int FROM_TOPIC_AVATAR = 5;  //点击超话的大头图片进入
    public static final int FROM_SUPER_GALLERY = 6;  //点击超话的大头图片进入，全部页面原video播放器浮层
    public static final int FROM_BLACK_STREAM = 7;
    public static final int FROM_DETAIL_PAGE = 8;
    public static final int FROM_PROFILE_AVATAR = 9;
}
