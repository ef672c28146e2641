/*
 * Picture config for DetailWeiboSubComment pages; IS_ONLY_GIF keeps non-playing pictures hidden
 * unless the comment is a place comment.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

class DetailWeiboSubCommentConfig extends CommentPictureConfig {
    public DetailWeiboSubCommentConfig() {
        CONFIGTYPE = PageType.DetailWeiboSubComment;
        SUPERSMALLPIC = getSuperSmallPic();
        GENERALPICSIZE = getGeneralPicSize();
        IS_ONLY_GIF = true;
    }
}
