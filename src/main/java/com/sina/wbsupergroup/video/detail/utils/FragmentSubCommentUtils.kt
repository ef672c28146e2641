/*
 * Opens and closes the sub-comment view by posting SubCommentInOutEvent on the shared bus instead
 * of handling fragments directly. Both open paths fill a Bundle with the same four keys:
 * anchor_id, root_comment_from, is_show_bulletin and comment_id. One path takes them from a
 * comment item and the other from a URI query. Closing posts the event with no bundle.
 */
package com.sina.wbsupergroup.video.detail.utils

import android.net.Uri
import android.os.Bundle

import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.utils.WBPreconditions
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.video.detail.event.SubCommentInOutEvent

object FragmentSubCommentUtils {
    //子评论Fragment进入

    fun startSubCommentFragment(
        itemData: FloorCommentViewData,
        blog: Status,
        showAnchor: Boolean
    ) {
        WBPreconditions.checkNotNull(itemData)
        WBPreconditions.checkNotNull(blog)
        // A null comment ends the call without posting anything.
        val comment = itemData.comment ?: return

        val rootId = comment.rootId
        val id = comment.id
        // With showAnchor, the tapped comment's own id is sent as anchor_id; otherwise an empty
        // string is sent.
        val anchorId = if (showAnchor) id else ""

        // A comment without a root id posts nothing. comment_id carries the root id, not the
        // tapped comment's id.
        if (rootId.isNullOrEmpty()) return
        val bundle = Bundle()
        bundle.putString("anchor_id", anchorId)
        bundle.putString("root_comment_from", "detail_weibo")
        // The boolean is stored as the text "true" or "false", the same string type that the
        // scheme path copies from its query.
        bundle.putString("is_show_bulletin", blog.isShowBulletin.toString())
        bundle.putString("comment_id", rootId)
        BusProvider.getInstance().post(SubCommentInOutEvent(true, bundle))
    }

    fun startSubCommentFragmentByScheme(scheme: String) {
        val uri = Uri.parse(scheme)
        if (uri == null) return
        val bundle = Bundle()
        // getQueryParameter returns null for absent keys, so missing parameters are stored as null
        // and passed on unchecked. An opaque URI makes getQueryParameter throw
        // UnsupportedOperationException, so scheme must be hierarchical.
        bundle.putString("anchor_id", uri.getQueryParameter("anchor_id"))
        bundle.putString(
            "root_comment_from",
            uri.getQueryParameter("root_comment_from")
        )
        bundle.putString(
            "is_show_bulletin",
            uri.getQueryParameter("is_show_bulletin")
        )
        bundle.putString("comment_id", uri.getQueryParameter("comment_id"))
        BusProvider.getInstance().post(SubCommentInOutEvent(true, bundle))
    }

    //子评论fragmentv退出

    fun dismissSubCommentFragment() {
        // The exit event has isIn false and no bundle.
        BusProvider.getInstance().post(
            SubCommentInOutEvent(
                false
            )
        )
    }

}
