/*
 * Picture sizing for floor comment pages: the default super-small size, and general pictures fixed
 * at 124 dp converted to pixels.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import com.sina.weibo.wcff.utils.DeviceInfo;

class NewFloorCommentConfig extends CommentPictureConfig {

    public NewFloorCommentConfig() {
        CONFIGTYPE = PageType.FloorComment;
        SUPERSMALLPIC = getSuperSmallPic();
        GENERALPICSIZE = DeviceInfo.convertDpToPx(124);
    }
}
