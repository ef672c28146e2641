/*
 * Holds picture sizes in pixels for one comment page type and maps each PageType to a config
 * subclass. The dp-based sizes are computed at construction and exposed only to subclasses. The
 * public fields start as CommonComment, 0, 0 and false, and readers such as
 * CommentPicView.handleData use them as they stand.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import com.sina.weibo.wcfc.utils.SizeUtils;

/**
 * 微博评论图片的配置信息
 */

public abstract class CommentPictureConfig {

    public enum PageType {
        SubCommentHead,
        FloorComment,
        DetailComment,
        MessageComment,
        CommonComment,
        DetailWeiboSubComment,
        FloorCommentNew
    }

    /**
     * Converted from dp by SizeUtils when each instance is built, so values follow the screen
     * density.
     */
    private int superSmallPic = SizeUtils.dp2px(80f);
    private int generalPicSize = SizeUtils.dp2px(163f);
    private int specialPicSize = SizeUtils.dp2px(94f);

    public PageType CONFIGTYPE = PageType.CommonComment;
    public int SUPERSMALLPIC = 0;
    public int GENERALPICSIZE = 0;
    public boolean IS_ONLY_GIF = false;

    public CommentPictureConfig() {
        IS_ONLY_GIF = false;
    }

    protected int getSuperSmallPic() {
        return superSmallPic;
    }

    protected int getGeneralPicSize() {
        return generalPicSize;
    }

    protected int getSpecialPicSize() {
        return specialPicSize;
    }

    /**
     * Returns a new instance on every call; for example, DetailComment gives DetailCommentConfig,
     * which CommentItemView uses.
     */
    public static CommentPictureConfig getPictureConfig(PageType type) {
        CommentPictureConfig config = null;
        switch (type) {
            case SubCommentHead:
                config = new SubCommentHeadConfig();
                break;
            case CommonComment:
                config = new CommonCommentConfig();
                break;
            case FloorComment:
                config = new FloorCommentConfig();
                break;
            case DetailComment:
                config = new DetailCommentConfig();
                break;
            case MessageComment:
                config = new MessageCommentConfig();
                break;
            case DetailWeiboSubComment:
                config = new DetailWeiboSubCommentConfig();
                break;
            case FloorCommentNew:
                config = new NewFloorCommentConfig();
                break;
            default:
                config = new CommonCommentConfig();
                break;
        }
        return config;
    }
}
