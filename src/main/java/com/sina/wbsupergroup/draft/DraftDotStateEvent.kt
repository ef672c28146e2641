/*
 * Immutable event that carries whether a draft upload is running and how many drafts exist.
 */
package com.sina.wbsupergroup.draft

data class DraftDotStateEvent(
        /**
         * 是否正在上传草稿
         */
        val draftUploading: Boolean,
        /**
         * 草稿数量
         */
        val draftCount: Int
)
