/*
 * Builds the two Bundles that reopen a saved DraftStruct in the composer: one holds album config
 * and background data, and the other holds the draft's text, topic, progress, section and media
 * fields. The presenter's onItemClick passes both to ComposerLauncherUtil.
 */
package com.sina.wbsupergroup.draft

import android.os.Bundle
import android.text.TextUtils

import com.sina.weibo.wcff.utils.StaticInfo

object DraftUtils {
    /**
     * Only album config and background data go here; everything else goes in the URI bundle.
     */
    fun createIntentBundleByDraftStruct(struct: DraftStruct): Bundle {
        val b = Bundle()
        b.putString("album_config", struct.albumConfig)
        b.putSerializable("common_bgutil", struct.bgdata)
        return b
    }

    /**
     * 跳转Composer的Bundle
     */
    fun createUriBundleByDraftStruct(struct: DraftStruct): Bundle {
        val b = Bundle()
        val type = struct.type
        // Type 0 adds no type-specific keys, while types 1 to 5 each add their own; for example,
        // type 2 adds the four forward_blog_* entries. Type 3 puts commentId under cid and blogId
        // under comment_blog_id, while type 1 puts commentId under comment_blog_id.
        if (type != 0) {
            if (type == 3) {
                b.putString("cid", struct.commentId)
                b.putString("comment_blog_id", struct.blogId)
                b.putString("hint", struct.commentName)
            } else if (type == 2) {
                b.putString("forward_blog_id", struct.forwardId)
                b.putString("forward_blog_title", struct.forwardName)
                b.putString("forward_blog_pic", struct.forwardPic)
                b.putString("forward_blog_content", struct.forwardContent)
            } else if (type == 1) {
                b.putString("comment_blog_id", struct.commentId)
                b.putString("comment_name", struct.commentName)
            } else if (type == 4) {
                b.putString("placeholder", struct.placeholder)
            } else if (type == 5) {
                b.putString("share_sg_json", struct.shareSG)
            }
        }
        b.putInt("progesscount", struct.progessCount)
        b.putInt("currentprogress", struct.currentProgress)
        b.putInt("uploading", struct.upLoading)
        b.putString("mtaskdraftid", struct.taskDraftId)
        b.putString("blog_id", struct.superTopicId)
        b.putString("topic_name", struct.topicName)
        b.putString("blog_content", struct.content)
        b.putString("navi_title", struct.superTopicName)
        // The subtitle is the current user's screen name, not a field of the draft.
        b.putString("subtitle", StaticInfo.getUser().screen_name)
        b.putInt("common_type", type)
        b.putInt("common_sync", struct.syncBlog)
        b.putBoolean("is_obturate", struct.obturate == 1)
        b.putInt("function_limit", struct.funtionLimit)
        b.putString("section_id", struct.sectionId)
        b.putInt("section_type", struct.sectionType)
        //小组id为空不调用
        if (struct.sectionId?.isNotEmpty() == true) {
            b.putInt("section_score", struct.sectionScore)
        }

        // Media fields are copied only when picMap is non-empty, so a text-only draft carries none
        // of them.
        if (!TextUtils.isEmpty(struct.picMap)) {
            b.putString("common_pics", struct.picMap)
            b.putString("picids", struct.picIds)
            b.putLong("common_video_during", struct.videoDuration)
            b.putInt("common_pic_type", struct.mediaType)
            b.putString("common_media_local_id", struct.mediaLocalId)
            b.putInt("is_obturate", struct.obturate)
        }

        b.putBoolean("composer_launcher_style", struct.isHalf)
        // common_from is always 1 here, and draft_id carries the stored draft's id.
        b.putInt("common_from", 1)
        b.putInt("draft_id", struct.draftID)
        return b
    }

}
