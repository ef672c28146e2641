/*
 * Holds the fetch_level request key and the string values that select top-level comments or
 * sub-comments in a comment list request.
 */
package com.sina.wbsupergroup.feed.detail.comment.model;

public class GetBuildCommentsParam {
    /**
     * 从服务端获取评论的层级
     * <p>
     * 0 是评论 1是子评论
     */
    public static final String LEVEL_ROOT_COMMENT = "0";

    public static final String LEVEL_SUB_COMMENT = "1";

    public static final String KEY_FETCH_LEVEL = "fetch_level";
}
