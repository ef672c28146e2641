/*
 * Shows a comment's pictures using the grid logic inherited from MblogItemPicView. The caller
 * first passes a CommentPictureConfig through initData. update then records the wifi and dpi state
 * and the comment, rewrites the inherited size fields from the config and shows the pictures.
 * Tapping an image opens the gallery at that index over the list from the last update. isPlace
 * ignores its argument and returns the flag from setIsPlace, which defaults to true.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.wbsupergroup.feed.detail.utils.CommentPictureManager;
import com.sina.wbsupergroup.feed.view.MblogItemPicView;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.utils.NetUtils;

import java.util.List;

public class CommentPicView extends MblogItemPicView implements CommentPictureManager.ICommentPicState {

    private List<PicInfo> picInfos;
    private boolean isPlace = true;

    private JsonComment jsonComment;

    private CommentPictureConfig commentPictureConfig = null;

    public CommentPicView(Context context) {
        super(context);
    }

    public CommentPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a config, every inherited size is taken from it, with the long side scaled by mOmega;
     * example: GENERALPICSIZE 400 and mOmega 0.5 give a horizontal height of 200. MessageComment
     * sets keep size 1 on each passed PicInfo. Without a config nothing changes, and the same list
     * is returned.
     */
    private List<PicInfo> handleData(List<PicInfo> pics) {
        if (commentPictureConfig != null) {
            BMP_WIDTH = commentPictureConfig.GENERALPICSIZE;
            BMP_MINHEIGHT = BMP_MINWIDTH = commentPictureConfig.SUPERSMALLPIC;
            HORIZONTAL_HEIGHT = HORIZONTAL_WIDTH = commentPictureConfig.GENERALPICSIZE;
            HORIZONTAL_HEIGHT = (int) (HORIZONTAL_WIDTH * mOmega);
            VERTICAL_HEIGHT = VERTICAL_WIDTH = commentPictureConfig.GENERALPICSIZE;
            VERTICAL_WIDTH = (int) (VERTICAL_HEIGHT * mOmega);
            BMP_MAXHEIGHT = BMP_MAXWIDTH = commentPictureConfig.GENERALPICSIZE;
            if (commentPictureConfig.CONFIGTYPE == CommentPictureConfig.PageType.MessageComment) {
                for (PicInfo picInfo : pics) {
                    picInfo.setKeepSize(1);
                }
            }
        }
        return pics;
    }

    @Override
    public void update(List<PicInfo> pics, boolean executeTask) {
        // Delegates with no comment.
        update(pics,null,executeTask);
    }

    @Override
    protected void initStandardWidth() {
        // 163 dp, the same as the config's default general size.
        BMP_WIDTH = SizeUtils.dp2px(163f);
    }

    @Override
    public void initData(CommentPictureConfig config) {
        this.commentPictureConfig = config;
    }


    @Override
    protected void viewBigsizeBmp(int index) {
        // A null or empty list does nothing.
        if (picInfos != null && !picInfos.isEmpty()) {
            GalleryBuilder galleryBuilder = new GalleryBuilder(getContext());
            galleryBuilder.setPicInfoList(picInfos)
                    .setShowIndex(index).go();
        }
    }

    @Override
    protected boolean isPlace(Object o) {
        return isPlace;
    }

    @Override
    public void setIsPlace(boolean isPlace) {
        this.isPlace = isPlace;
    }


    @Override
    public void update(List<PicInfo> pics, JsonComment cm, boolean executeTask) {
        isWifi = NetUtils.isCachedWifi(getContext());
        isXXHighDpi = Utils.isXXHighDpi(getContext());
        this.executeTask = executeTask;
        this.jsonComment = cm;
        // Null or empty pictures leave the earlier picInfos and views as they were.
        if (pics != null && !pics.isEmpty()) {
            picInfos = handleData(pics);
            showPicViews(pics);
        }
    }

    @Override
    public void setPictureCallBack(CommentPictureManager.PictureCallBack pictureCallBack) {

    }
}
