/*
 * Picture sizing for message comment pages, where super-small and general pictures share one
 * special size.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

class MessageCommentConfig extends CommentPictureConfig {

    public MessageCommentConfig() {
        CONFIGTYPE = PageType.MessageComment;
        SUPERSMALLPIC = getSpecialPicSize();
        GENERALPICSIZE = getSpecialPicSize();
    }
}
