/*
 * Builds the URIs and intents that open a post's detail screen or the sub-comment screen for a
 * root comment. createSubCmtSchemeUri and the nested builder join query strings by plain
 * concatenation, adding optional parameters only when they are set, and pass the result to
 * Uri.parse. getDetailIntent instead targets an activity directly and opens the video screen only
 * when rich media is enabled and the status has parsable media info.
 */
package com.sina.wbsupergroup.feed.detail.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.feed.detail.DetailWeiboActivity;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils;
import com.sina.wbsupergroup.video.detail.VideoDetailActivity;

public class DetailSchemeUtil {

    /**
     * comment_id and is_show_bulletin are always written; root_comment_from and anchor_id are
     * added only when non-empty, and all values are appended as-is without encoding. Example:
     * comment 42, null anchor, bulletin "1" and from "detail_weibo" give
     * ?comment_id=42&is_show_bulletin=1&root_comment_from=detail_weibo.
     */
    public static Uri createSubCmtSchemeUri(@NonNull String commentId,
                                            @Nullable String anchorId,
                                            @NonNull String isShowBulletin,
                                            @Nullable String from){
        WBPreconditions.checkNotNull(commentId);
        WBPreconditions.checkNotNull(isShowBulletin);

        StringBuilder builder = new StringBuilder("wbchaohua://detailbulletincomment?");
        builder.append("comment_id")
                .append("=")
                .append(commentId);
        builder.append("&").append("is_show_bulletin")
                .append("=").append(isShowBulletin);

        if(!TextUtils.isEmpty(from)) {
            builder.append("&").append("root_comment_from")
                    .append("=").append(from);
        }

        if (!TextUtils.isEmpty(anchorId)) {
            builder.append("&").append("anchor_id")
                    .append("=").append(anchorId);
        }
        return Uri.parse(builder.toString());
    }

    /**
     * The video activity is chosen only when openVideo is true and isVideoDetail finds media info;
     * every other case opens the regular detail activity. A negative tabIndex leaves KEY_TAB out,
     * while the status and both flags are always attached.
     */
    public static Intent getDetailIntent(Context context, Status status,
                                         int tabIndex,
                                         boolean isNeedScrollToTab,
                                         boolean isLoadData,
                                         boolean openVideo) {
        Intent intent;
        if (openVideo) { // 富媒体是否开启
            if (isVideoDetail(status)) {
                intent = new Intent(context, VideoDetailActivity.class);
            } else {
                intent = new Intent(context, DetailWeiboActivity.class);
            }
        } else {
            intent = new Intent(context, DetailWeiboActivity.class);
        }

        intent.putExtra("KEY_MBLOG", status);
        if (tabIndex >= 0) {
            intent.putExtra("KEY_TAB", tabIndex);
        }
        intent.putExtra("KEY_NEED_SCROOLTAB", isNeedScrollToTab);
        intent.putExtra("KEY_NEED_READLOAD_DATA", isLoadData);
        return intent;
    }

    public static boolean isVideoDetail(Status status) { // 这个微博是否是富媒体
        return VideoSourceUtils.parseMediaInfo(status) != null;
    }

    /**
     * Fluent builder for the detail URI. Each setter stores one field and returns this, and build
     * reads all the fields at once, so the setters can be called in any order.
     */
    public static class DetailSchemeBuidler {
        public static final String DETAIL_SCHEME = "wbchaohua://detail?mblogid=";
        public static final String VIDEO_DETAIL_SCHEME = "wbchaohua://videocontent?mblogid=";
        private String blogId;
        private String mark;
        private int blogType;
        private int tab;
        private boolean needScrollToTab;
        private String analysisExtra;
        private String anchorId;//锚定评论id
        /**
         * -1 means unset; build writes is_show_bulletin only for values of 0 or more.
         */
        private int bulletinType = -1;
        private boolean goToVideoDetail = false;

        public DetailSchemeBuidler() {
        }

        public DetailSchemeBuidler setMarkAndBlogType(String mark, int blogType) {
            this.mark = mark;
            this.blogType = blogType;
            return this;
        }

        public DetailSchemeBuidler goToVideoDetail(boolean goToVideoDetail) {
            this.goToVideoDetail = goToVideoDetail;
            return this;
        }

        public DetailSchemeBuidler isNeedScrollToTab(boolean isNeedScrollToTab) {
            this.needScrollToTab = isNeedScrollToTab;
            return this;
        }

        public DetailSchemeBuidler setAnalysisExtra(String analysisExtra) {
            this.analysisExtra = analysisExtra;
            return this;
        }

        public DetailSchemeBuidler setAnchorId(String anchorId) {
            this.anchorId = anchorId;
            return this;
        }

        public DetailSchemeBuidler setBlogId(String blogId){
            this.blogId = blogId;
            return this;
        }

        public DetailSchemeBuidler setBulletinType(int bulletinType) {
            this.bulletinType = bulletinType;
            return this;
        }

        public DetailSchemeBuidler setTabIndex(int tab){
            this.tab = tab;
            return this;
        }

        public Uri build() {
            WBPreconditions.checkNotNull(blogId);
            // Both base strings end in mblogid=, so the blog id is appended directly and every
            // later parameter starts with &.
            StringBuilder builder = new StringBuilder(goToVideoDetail ? VIDEO_DETAIL_SCHEME : DETAIL_SCHEME);
            builder.append(blogId);

            // A tab of 0, which is the default, is left out, while need_scroll_to_tab is always
            // written as 1 or 0.
            if(tab > 0) {
                builder.append("&tab=").append(tab);
            }
            builder.append("&need_scroll_to_tab=")
                    .append(needScrollToTab ? 1 : 0);

            if (!TextUtils.isEmpty(anchorId)) {
                builder.append("&").append("anchor_id")
                       .append("=").append(anchorId);
            }

            // 加上mark和blogtype字段
            if(!TextUtils.isEmpty(mark) && blogType >= 0) {
                // Written only as a pair, and only when the mark is non-empty and the blog type is
                // not negative.
                builder.append("&").append("mark")
                        .append("=").append(mark)
                        .append("&").append("blogtype")
                        .append("=").append(blogType);
            }
            if(!TextUtils.isEmpty(analysisExtra)) {
                builder.append("&").append("analysisextra")
                        .append("=").append(analysisExtra);
            }

            if (bulletinType >= 0) {
                builder.append("&").append("is_show_bulletin")
                        .append("=").append(bulletinType);
            }
            // Example: blog id abc, tab 2, scrolling on and nothing else set give DETAIL_SCHEME
            // followed by abc&tab=2&need_scroll_to_tab=1.
            return Uri.parse(builder.toString());
        }

    }
}
