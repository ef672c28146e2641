package com.sina.wbsupergroup.feed.detail.comment.interfaces;

/**
 * 评论项触摸监听器
 */
public interface OnCommentItemTouchListener {
    /**
     * 触摸按下
     */
    boolean onItemTouchDown(String commentId);

    /**
     * 触摸抬起
     */
    void onItemTouchUp(String commentId, boolean isCanceled, int position);
}
