/*
 * Picture config for the CommonComment page type, using the base class size getters.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

class CommonCommentConfig extends CommentPictureConfig {
    public CommonCommentConfig() {
        CONFIGTYPE = PageType.CommonComment;
        SUPERSMALLPIC = getSuperSmallPic();
        GENERALPICSIZE = getGeneralPicSize();
    }
}
