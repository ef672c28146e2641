/*
 * Chooses the confirmation text shown before a comment is deleted, based on whether the comment is
 * a root comment or a reply.
 */
package com.sina.wbsupergroup.feed.detail.utils;

import android.content.Context;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.models.JsonComment;

public class CommentUtil {
    public static final String CONSUME_HOT_COMMENT_CARD_ACTION ="consume_hot_comment_card_action";

    /**
     * 获取删除评论悬浮框提示文字
     * @param context
     * @param item 要删除的评论
     * @return
     */
    public static String getDeleteCommentPrompt(Context context, JsonComment item){
        // A null item falls back to the generic delete prompt. Otherwise the comment's own id is
        // compared with its root id to choose between the root and reply prompts.
        if (item !=null) {
            String id = item.getId();
            String rootId = item.getRootId();

            // 根评论ID和id相同，说明删除的是根评论。根评论id和rootId不一样，说明是子评论
            if (id.equals(rootId)) {
                return context.getResources().getString(R.string.delete_comment_or_not_with_sub_comment_delete_confirm);
            }else {
                return context.getResources().getString(R.string.delete_reply_or_not);
            }
        }else {
            return context.getResources().getString(R.string.delete_comment_or_not);
        }
    }
}
