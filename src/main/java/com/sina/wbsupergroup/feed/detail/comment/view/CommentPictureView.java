/*
 * Shows a comment's pictures in a frame with two children, a GIF view and a static picture view.
 * Both children are created at construction, and each update hides both before it shows at most
 * one. A caller hands in a CommentPictureConfig with preparData and then calls update. update
 * picks a child from the first PicInfo and the config, then passes it the list with this view as
 * its callback. The child may later call callBack, which switches the frame to the static picture
 * view. List scroll events go only to the GIF view, and a flag tracks detachment since the last
 * non-empty update.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.feed.detail.utils.CommentPictureManager;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.PicInfo;

import java.util.List;

public class CommentPictureView extends FrameLayout implements
        AbsListView.OnScrollListener, CommentPictureManager.PictureCallBack {
    /**
     * Null until preparData runs. update reads IS_ONLY_GIF from it whenever the first picture is
     * not playing, so preparData has to come first.
     */
    private CommentPictureConfig commentPictureConfig;
    private CommentGifView commentGifView;
    private CommentPicView commentPicView;

    /**
     * Set when the view leaves the window and cleared by an update with a non-empty list. A null
     * or empty list leaves it unchanged.
     */
    private boolean isDetached;

    public CommentPictureView(Context context) {
        super(context);
        this.commentPictureConfig = null;
        init(context);
    }

    public CommentPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.commentPictureConfig = null;
        init(context);
    }

    public CommentPictureView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.commentPictureConfig = null;
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentPictureView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.commentPictureConfig = null;
        init(context);
    }

    /**
     * Called by the child that update registered: hides both children, then shows the static
     * picture view with the list handed back, with the place flag forced to true. A null or empty
     * list leaves both children hidden.
     */
    @Override
    public void callBack(List<PicInfo> picInfos, JsonComment comment) {
        hidePicView();
        if (picInfos != null && !picInfos.isEmpty()) {
            if (commentPicView == null) {
                commentPicView = new CommentPicView(getContext());
                commentPicView.setPadding(0, 0, 0, 0);
                commentPicView.initData(commentPictureConfig);
                addView(commentPicView);
            }
            commentPicView.setVisibility(VISIBLE);
            commentPicView.setIsPlace(true);
            commentPicView.update(picInfos, comment, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        commentGifView.onDetachedFromWindow();
        super.onDetachedFromWindow();

        isDetached = true;
    }

    /**
     * Only the GIF child receives scroll events; the static picture view is not told.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (commentGifView != null) {
            commentGifView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (commentGifView != null) {
            commentGifView.onScrollStateChanged(view, scrollState);
        }
    }

    private void hidePicView() {
        if (commentPicView != null) {
            commentPicView.setVisibility(GONE);
        }
        if (commentGifView != null) {
            commentGifView.setVisibility(GONE);
        }
    }

    /**
     * Adds the GIF view first, so in this FrameLayout the picture view is drawn above it if both
     * were ever visible together.
     */
    private void init(Context context) {
        commentGifView = new CommentGifView(context);
        commentPicView = new CommentPicView(context);

        addView(commentGifView);
        addView(commentPicView);
    }

    /**
     * The caller must pass a non-empty list. Only the first entry decides, and a null first entry
     * selects the static view.
     */
    private boolean isUseGifView(List<PicInfo> picInfos) {
        PicInfo picInfo = picInfos.get(0);
        if (picInfo != null) {
            return picInfo.isPlaying_status();
        }
        return false;
    }

    public boolean isDetached() {
        return isDetached;
    }

    /**
     * Stores the config for any child created later and passes it to both existing children.
     */
    public void preparData(CommentPictureConfig config) {
        this.commentPictureConfig = config;
        commentGifView.initData(config);
        commentPicView.initData(config);
    }

    /**
     * Same as the three-argument form with no comment attached.
     */
    public void update(List<PicInfo> picInfos, boolean isPlace) {
        update(picInfos, null, isPlace);
    }

    public void update(List<PicInfo> picInfos, JsonComment comment, boolean isPlace) {
        hidePicView();
        if (picInfos != null && !picInfos.isEmpty()) {
            CommentPictureManager.ICommentPicState commentPicState = null;
            // Example: a playing first picture gives the GIF view. A non-playing first picture
            // gives the static view if IS_ONLY_GIF is false or isPlace is true. A non-playing
            // first picture with IS_ONLY_GIF true and isPlace false leaves no child, and the whole
            // frame goes GONE.
            if (isUseGifView(picInfos)) {
                if (commentGifView == null) {
                    commentGifView = new CommentGifView(getContext());
                    commentGifView.setPadding(0, 0, 0, 0);
                    commentGifView.initData(commentPictureConfig);
                    addView(commentGifView);
                }
                commentGifView.setVisibility(VISIBLE);
                commentPicState = commentGifView;
            } else if (!commentPictureConfig.IS_ONLY_GIF || isPlace) {
                if (commentPicView == null) {
                    commentPicView = new CommentPicView(getContext());
                    commentPicView.setPadding(0, 0, 0, 0);
                    commentPicView.initData(commentPictureConfig);
                    addView(commentPicView);
                }
                commentPicView.setVisibility(VISIBLE);
                commentPicState = commentPicView;
            }
            if (commentPicState != null) {
                commentPicState.setIsPlace(isPlace);
                // Registering this view lets the child report back later through callBack.
                commentPicState.setPictureCallBack(this);
                commentPicState.update(picInfos, comment, true);
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }

            isDetached = false;
        }


    }
}
