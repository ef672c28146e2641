/*
 * Event payload holding two comment privilege type codes, each set on its own through its setter.
 */
package com.sina.wbsupergroup.feed.detail.event;

public class UpdateCommentPrivilegeEvent {
    /**
     * Both fields start at -1, which is what a getter returns when its setter was never called.
     */
    private int commentPrivilegeType = -1;
    private int approvalCommentType = -1;
    public int getApprovalCommentType() {
        return approvalCommentType;
    }

    public int getCommentPrivilegeType() {
        return commentPrivilegeType;
    }

    public void setApprovalCommentType(int approvalCommentType) {
        this.approvalCommentType = approvalCommentType;
    }

    public void setCommentPrivilegeType(int privilegeType) {
        commentPrivilegeType = privilegeType;
    }
}
