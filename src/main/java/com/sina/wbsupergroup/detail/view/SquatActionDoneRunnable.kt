/*
 * When the view's blog has an id, builds a local comment and passes the blog id, the comment's
 * localId and its content to sendMockComment.
 */
package com.sina.wbsupergroup.detail.view

import android.content.Context

import com.sina.wbsupergroup.composer.send.util.WeiboSendUtils

internal class SquatActionDoneRunnable(
    private val view: DetailSquatCommentView,
    private val context: Context
) : Runnable {
    override fun run() {
        // Returns when blog or its id is null or empty, which keeps the later !! from failing.
        if (view.blog?.id.isNullOrEmpty()) {
            return
        }
        val comment = view.generateComment()
        WeiboSendUtils.sendMockComment(
            context,
            view.blog!!.id,
            comment.localId,
            comment.content
        )
    }

}
