/*
 * Holds the data for one row of the comment list: the row type picks a layout, and the comment,
 * parent comment, trend, text and extra object carry its content. The (type, comment) constructor
 * copies the comment's content into text. The style constructor leaves type at -1 until setType is
 * called. isShowDivider combines the stored flag with useBottomButtons and the row type, while
 * getShowDivider returns only the raw flag.
 */
package com.sina.wbsupergroup.feed.detail.comment.model;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.feed.detail.model.CommentTrend;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.weibo.wcff.utils.WBDebug;

/**
 * 评论列表条目的视图数据，按 type 区分楼层评论、
 * 楼层下的子评论、子评论的加载更多等条目，
 * 前两种是评论中的对象，加载更多是评论条目的状态，主要服务于布局，
 * 所以这里的命名是view data
 */

public class FloorCommentViewData {

    public static final int TYPE_FLOOR_COMMENT = 0;
    public static final int TYPE_SUB_COMMENT = 1;
    public static final int TYPE_SUB_COMMENT_MORE = 2;
    public static final int TYPE_SUB_COMMENT_LOADING = 3;
    // 楼层评论的标题
    public static final int TYPE_FLOOR_COMMENT_HEADER = 4;
    // 插入评论条目
    public static final int TYPE_COMMENT_INSERT = 5;
    // trend
    public static final int TYPE_COMMENT_TREND = 6;
    // 评论按钮
    public static final int TYPE_COMMENT_BUTTONS = 7;
    // feed中的正文卡片
    public static final int TYPE_FEED_BLOG = 8;

    public static final int TYPE_NO_COMMENT_PLACEHOLDER = 9;

    // 评论按钮
    public static final int TYPE_SUB_COMMENT_BUTTONS = 10;

    /**
     * -1 matches none of the TYPE_ constants, so rows made with the no-argument or style
     * constructor have no layout type until setType is called.
     */
    private int type = -1;

    private JsonComment comment;

    /**
     * When true, isShowDivider decides button, trend, floor and sub-comment rows from the type
     * alone and ignores the stored divider flag for them.
     */
    private boolean useBottomButtons = false;

    private String text;

    private Object extData;

    private boolean isShowDivider;

    /**
     * Rows default to STYLE_OLD; only the FloorCommentViewData(int style) constructor picks
     * another value, as there is no setter for style.
     */
    private int style = STYLE_OLD;

    public static final int STYLE_OLD = 0;

    public static final int STYLE_BUBBLE = 1;

    private JsonComment parentComment;

    private CommentTrend trend;

    // 列表中需要的第一条子评论
    private boolean firstSubComment;

    public FloorCommentViewData() {
    }

    /**
     * With bottom buttons on, button and trend rows always get a divider, floor rows only when
     * their comment is a placeholder, and sub-comment and more rows never do. Any other type, or
     * bottom buttons off, falls back to the stored flag.
     */
    public boolean isShowDivider() {
        if (useBottomButtons) {
            if (type == TYPE_COMMENT_BUTTONS || type == TYPE_COMMENT_TREND) {
                return true;
            }
            // 评论按钮样式使用透明分割条
            if (type == TYPE_FLOOR_COMMENT) {
                return comment != null && comment.isPlaceComment();
            } else if (type == TYPE_SUB_COMMENT || type == TYPE_SUB_COMMENT_MORE) {
                return false;
            }
        }
        return isShowDivider;
    }

    public void setParentComment(@NonNull JsonComment parentComment) {
        WBDebug.checkNotNull(parentComment);
        this.parentComment = parentComment;
    }

    /**
     * text is taken from comment.content once here; a later setComment does not refresh it.
     */
    public FloorCommentViewData(int type, JsonComment comment) {
        this.type = type;
        this.comment = comment;
        if (comment != null) {
            text = comment.content;
        }
    }

    public FloorCommentViewData(int style) {
        this.style = style;
    }

    public JsonComment getComment() {
        return comment;
    }

    public Object getExtData() {
        return extData;
    }

    public JsonComment getParentComment() {
        return parentComment;
    }

    public boolean getShowDivider() {
        return isShowDivider;
    }

    public String getText() {
        // Never returns null: a missing text becomes the empty string, so callers can use it
        // directly.
        return text == null ? "" : text;
    }

    public CommentTrend getTrend() {
        return trend;
    }

    public int getType() {
        return type;
    }

    public boolean isFirstSubComment() {
        return firstSubComment;
    }

    public boolean isUseBottomButtons() {
        return useBottomButtons;
    }

    public void setComment(JsonComment comment) {
        this.comment = comment;
    }

    public void setExtData(Object extData) {
        this.extData = extData;
    }

    public void setFirstSubComment(boolean firstSubComment) {
        this.firstSubComment = firstSubComment;
    }

    public void setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTrend(CommentTrend trend) {
        this.trend = trend;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseBottomButtons(boolean useBottomButtons) {
        this.useBottomButtons = useBottomButtons;
    }
}
