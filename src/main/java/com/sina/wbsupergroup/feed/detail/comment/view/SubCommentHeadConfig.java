/*
 * Picture config for the sub-comment header page type, taking its picture sizes from the parent's
 * getters.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

class SubCommentHeadConfig extends CommentPictureConfig {

    public SubCommentHeadConfig() {
        CONFIGTYPE = PageType.SubCommentHead;
        SUPERSMALLPIC = getSuperSmallPic();
        GENERALPICSIZE = getGeneralPicSize();
    }


}
