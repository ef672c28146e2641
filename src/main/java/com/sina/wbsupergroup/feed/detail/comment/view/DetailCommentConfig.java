/*
 * Picture config for the DetailComment page type, using the base class size getters.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

class DetailCommentConfig extends CommentPictureConfig {
    public DetailCommentConfig() {
        CONFIGTYPE = PageType.DetailComment;
        SUPERSMALLPIC = getSuperSmallPic();
        GENERALPICSIZE = getGeneralPicSize();
    }
}
