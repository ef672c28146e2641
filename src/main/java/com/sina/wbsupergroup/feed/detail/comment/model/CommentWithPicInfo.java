/*
 * Holds a post's comment permissions: whether picture comments and plain comments are allowed,
 * plus integer privilege and relation codes. The single constructor sets all four values, and
 * setters can change them later.
 */
package com.sina.wbsupergroup.feed.detail.comment.model;

import java.io.Serializable;

public class CommentWithPicInfo implements Serializable {


    /**
     * Fixed so that serialized instances stay readable while the class shape remains compatible.
     */
    private static final long serialVersionUID = 1767017826682944312L;
    /**
     * 是否允许pic_cmt评论
     */
    private boolean isAllowpicCmt = true;
    /**
     * 是否允许评论
     */
    private boolean isAllowComment = true;
    /**
     * 评论权限
     */
    private int commentPrivilege;
    /**
     * 关系
     */
    private int relation;

    public CommentWithPicInfo(boolean isAllowpicCmt,
                              boolean isAllowComment,
                              int commentPrivilege,
                              int relation) {
        this.isAllowpicCmt = isAllowpicCmt;
        this.isAllowComment = isAllowComment;
        this.commentPrivilege = commentPrivilege;
        this.relation = relation;
    }

    public boolean isAllowPicCmt() {
        return isAllowpicCmt;
    }

    /**
     * Setter names differ from the getters they pair with: setPicCmt goes with isAllowPicCmt, and
     * setAllow_comment goes with isAllowComment.
     */
    public void setPicCmt(boolean picCmt) {
        this.isAllowpicCmt = picCmt;
    }

    public boolean isAllowComment() {
        return isAllowComment;
    }

    public void setAllow_comment(boolean allow_comment) {
        this.isAllowComment = allow_comment;
    }

    public int getCommentPrivilege() {
        return commentPrivilege;
    }

    public void setCommentPrivilege(int commentPrivilege) {
        this.commentPrivilege = commentPrivilege;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }


}
