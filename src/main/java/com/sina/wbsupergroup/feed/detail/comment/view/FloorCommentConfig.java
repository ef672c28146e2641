/*
 * Configures pictures for the floor comment page: after setting CONFIGTYPE it refills both picture
 * sizes from inherited getters.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

class FloorCommentConfig extends CommentPictureConfig {

    public FloorCommentConfig() {
        super();
        CONFIGTYPE = PageType.FloorComment;

        SUPERSMALLPIC = getSuperSmallPic();
        GENERALPICSIZE = getGeneralPicSize();
    }
}
