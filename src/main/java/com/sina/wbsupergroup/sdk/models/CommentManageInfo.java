/*
 * Gson-mapped comment-management settings: a nullable manage-button value plus permission type,
 * approval-comment type and approval visibility. equals compares all four, treating the boxed
 * button specially so that null matches only null. isShowCommentPrivilege turns the button value
 * into a yes/no.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentManageInfo implements Serializable {

    /**
     * Boxed Integer, so an absent JSON value stays null instead of becoming 0.
     */
    @SerializedName("comment_manage_button")
    public Integer commentManageButton;

    /**
     * 评论范围开关类型
     */
    @SerializedName("comment_permission_type")
    public int commentPermissionType;

    /**
     * 精选评论开关类型
     * 见 TYPE_APPROVAL_COMMENT_OFF / TYPE_APPROVAL_COMMENT_ON
     */
    @SerializedName("approval_comment_type")
    public int approvalCommentType;     //精选评论开关类型

    @SerializedName("approval_visible")
    public int approvalVisible;

    public static final String KEY_COMMENT_MANAGE_BUTTON = "comment_manage_button";
    public static final String KEY_COMMENT_PERMISSION_TYPE = "comment_permission_type";

    public static final int TYPE_APPROVAL_COMMENT_OFF = 0;  //精选评论关闭
    public static final int TYPE_APPROVAL_COMMENT_ON = 1;   //精选评论开启

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // instanceof also accepts subclasses of CommentManageInfo.
        if (!(obj instanceof CommentManageInfo)) {
            return false;
        }

        CommentManageInfo that = (CommentManageInfo) obj;
        // Both buttons null means the field counts as equal. If only this one is null, the result
        // is false. If only the other is null, equals(null) returns false.
        if (commentManageButton != null || that.getCommentManageButton() != null) {
            if (commentManageButton == null) {
                return false;
            } else {
                if (!commentManageButton.equals(that.commentManageButton)) {
                    return false;
                }
            }
        }
        if (commentPermissionType != that.getCommentPermissionType()) {
            return false;
        }
        if (approvalCommentType != that.getApprovalCommentType()) {
            return false;
        }
        if (approvalVisible != that.getApprovalVisible()) {
            return false;
        }
        return true;
    }

    public boolean isShowCommentPrivilege() {
        // The null test guards the unboxing in the == comparison. So 1 gives true, while 0, 2 or
        // null give false.
        return commentManageButton != null && commentManageButton == 1;
    }

    /**
     * 获取评论范围开关类型
     */
    public int getCommentPermissionType() {
        return commentPermissionType;
    }

    /**
     * 获取精选评论开关类型
     */
    public int getApprovalCommentType() {
        return approvalCommentType;
    }

    public Integer getCommentManageButton() {
        return commentManageButton;
    }

    public int getApprovalVisible() {
        return approvalVisible;
    }

    public void setApprovalCommentType(int approvalCommentType) {
        this.approvalCommentType = approvalCommentType;
    }

    public void setApprovalVisible(int approvalVisible) {
        this.approvalVisible = approvalVisible;
    }

    public void setCommentManageButton(Integer commentManageButton) {
        this.commentManageButton = commentManageButton;
    }

    public void setCommentPermissionType(int commentPermissionType) {
        this.commentPermissionType = commentPermissionType;
    }

}
