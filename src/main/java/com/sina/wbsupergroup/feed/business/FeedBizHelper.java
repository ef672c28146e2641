/*
 * Static helpers for feed logic on Status posts. One keeps a partial copy of the post shown in
 * detail in a static field. The others answer yes/no questions about a post and return false for
 * null input.
 */
package com.sina.wbsupergroup.feed.business;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.StaticInfo;

public class FeedBizHelper {

    /**
     * Shared by all callers with no synchronisation. Only copyCurrentDetailBlog sets or clears it.
     */
    private static Status currentDetailBlog;

    /**
     * 复制当前详情微博
     */
    public static void copyCurrentDetailBlog(Status blog) {
        if (blog != null) {
            try {
                // The field is replaced before the setters run. If any getter or setter throws,
                // the caught exception leaves a partly filled copy instead of the previous post.
                currentDetailBlog = new Status();
                currentDetailBlog.setId(blog.getId());
                currentDetailBlog.setText(blog.getText(true));
                currentDetailBlog.setUser(blog.getUser());
                currentDetailBlog.setCreated_at(blog.getCreatedDateStr());
                currentDetailBlog.setMblogType(blog.getMblogType());
                currentDetailBlog.setPicInfos(blog.getPicInfos());
                // The retweeted post is set only when present; otherwise the new Status keeps its
                // own default.
                if (blog.getRetweeted_status() != null) {
                    currentDetailBlog.setRetweeted_status(blog.getRetweeted_status());
                }
            } catch (Exception ignore) {
            }
        } else {
            currentDetailBlog = null;
        }
    }

    /**
     * 是否是我的微博
     */
    public static boolean isMyBlog(Status blog) {
        boolean isMyBlog = false;
        User loginUsr = StaticInfo.getLoginUser();
        //判断当前微博是否是自己的微博
        if (blog != null
                && !TextUtils.isEmpty(blog.getUserId())
                && loginUsr != null
                && !TextUtils.isEmpty(loginUsr.getUid())
                && TextUtils.equals(loginUsr.getUid(), blog.getUserId())) {
            isMyBlog = true;
        }
        return isMyBlog;
    }

    /**
     * 博文评论区是否显示审核标识
     *
     * @param blog 博文
     */
    public static boolean isBlogCommentApprovalEnable(Status blog) {
        boolean result = false;
        if (blog != null && blog.getCommentManageInfo() != null) {
            int approvalCommentType = blog.getCommentManageInfo().getApprovalCommentType();
            // Only type 1 turns the mark on. Any other value, such as 0, gives false.
            if (approvalCommentType == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 投诉的假view
     */
    public static boolean isShowFakeView(Status status) {
        boolean isShow = false;
        // A null or empty complaint string means the view is not shown.
        if (status != null && !TextUtils.isEmpty(status.getComplaint())) {
            isShow = true;
        }
        return isShow;
    }


}
