/*
 * Shared constants for the video module: ten string keys naming video-related values such as
 * media, card, blog, statistics, source, resolve info, antileech info, ad video and gif video,
 * plus two integer blog-type codes.
 */
package com.sina.wbsupergroup.sdk.video;

public class BusinessConstants {
    public static final String VIDEO_MEDIA = "video_media";
    public static final String VIDEO_CARD = "video_card";
    public static final String VIDEO_BLOG = "video_blog";
    public static final String VIDEO_BLOG_ID = "video_blog_id";
    public static final String VIDEO_STATISTIC = "video_statistic";
    public static final String VIDEO_SOURCE = "video_source";
    public static final String RESOLVE_INFO = "resolve_info";
    public static final String ANTILEECH_INFO = "antileech_info";
    public static final String AD_VIDEO = "ad_video";
    public static final String GIF_VIDEO = "gif_video";

    /**
     * Blog-type codes: 1 marks a video blog and 2 an image blog.
     */
    public static final int BLOG_TYPE_VIDEO = 1;
    public static final int BLOG_TYPE_IMAGE = 2;
}
