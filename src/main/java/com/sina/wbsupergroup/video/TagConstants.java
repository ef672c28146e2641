/*
 * Groups string tag constants by area: lifecycle, test, video playback and auto-play, feed,
 * article page, image viewer and live. Nothing in this class reads them. Most values are the
 * lowercase form of the constant name, but a few differ, so code that compares strings must use
 * the value and not a name derived from the constant.
 */
package com.sina.wbsupergroup.video;

public class TagConstants {

    /**
     * Lifecycle tags for fragment and activity scopes, kept apart from the module groups below.
     */
    public static final String LIFECYCLE_FRAGMENT = "lifecycle_fragment";
    public static final String LIFECYCLE_ACTIVITY = "lifecycle_activity";

    public static final String TEST = "test";

    //Video模块TAG
    public static final String VIDEO_LISTITEM_DISPLAYER = "video_listitem_displayer";
    public static final String VIDEO_PLAY_MANAGER = "video_play_manager";
    public static final String VIDEO_MEDIA_PLAYER_WRAPPER = "video_media_player_wrapper";
    public static final String VIDEO_MEDIA_CONTROLLER = "video_media_controller";
    public static final String VIDEO_AUTO_DISPLAYER_CONTROLLER = "video_auto_displayer_controller";
    public static final String VIDEO_AUTO_DISPLAYER_CALCULATOR = "video_auto_displayer_calculator";
    public static final String VIDEO_AUTO_PLAY_DISPLAYER = "video_auto_play_displayer";
    public static final String VIDEO_AUTO_CARD_VIDEO_LIST = "video_auto_card_video_list";
    public static final String VIDEO_AUTO_PLAY_MANAGER="video_auto_play_manager";
    public static final String VIDEO_AUTO_FRAGMENT_VIDEO_LIST = "video_auto_fragment_video_list";
    public static final String VIDEO_AUTO_FRAGMENT_VIDEO = "video_auto_fragment_video";
    /**
     * The feed tags sit under the video heading but form their own group.
     */
    public static final String FEED_FRAGMENT_HEADLINE = "feed_fragment_headline";
    public static final String FEED_TOAST = "feed_toast";
    public static final String FEEDTOP_FRAGMENTHEADLINE = "feedtop_fragmentheadline";
    public static final String FEEDTOP_MANAGER = "feedtop_manager";
    public static final String FEED_HEADLINE_ADAPTER = "feed_headline_adapter";
    public static final String FEED_FRAGMENT_ADAPTER="feed_fragment_adapter";
    public static final String FEED_LIST_BASE = "feed_list_base";

    // 正文
    public static final String ARTICLE_PAGER_ADAPTER = "article_pager_adapter";
    public static final String ARTICLE_DATA_CONTROLLER = "article_data_controller";
    public static final String ARTICLE_VIEW_CONTROLLER = "article_view_controller";
    /**
     * The value drops the "_controller" suffix that the constant name carries.
     */
    public static final String ARTICLE_NET_REQUEST_CONTROLLER = "article_net_request";
    public static final String ARTICLE_BOTTOMBAR_CONTROLLER = "article_bottombar_controller";
    public static final String ARTICLE_FRAGMENT_BROWSER = "article_fragment_browser";
    public static final String ARTICLE_FRAGMENT_ARTICLE = "article_fragment_article";
    public static final String ARTICLE_FETCH_TASK = "article_fetch_task";
    public static final String ARTICLE_JS_CALLBACK = "article_js_callback"; // js接口回调
    public static final String ARTICLE_MANAGER = "article_manager";
    public static final String ARTICLE_ACTIVITY = "article_activity";
    /**
     * The value drops the "_action" suffix that the constant name carries.
     */
    public static final String ARTICLE_H5_LOAD_FINISH_ACTION = "article_h5_load_finish";

    /**
     * These two belong to neither the video nor the article group above.
     */
    public static final String IMAGE_VIEWER_TOUCH = "image_viewer_touch";
    public static final String LIVE_MANAGER = "live_manager";

}
