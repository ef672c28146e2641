/*
 * Static helper whose single hook takes a sub-comment view and a dark-mode flag.
 */
package com.sina.wbsupergroup.feed.detail.comment;

public final class CommentViewHelper<T> {
    public static void applyViewFlag(SubCommentContract.View view, boolean isDarkMode) {
    }
}
