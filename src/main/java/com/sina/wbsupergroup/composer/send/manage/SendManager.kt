/*
 * Declares the send operations that composer pages hand drafts to: one for each kind of post,
 * album upload, comment, reply and forward, plus cancellation. Each operation takes the send
 * draft, an extra bundle and the saved draft record.
 */
package com.sina.wbsupergroup.composer.send.manage

import android.os.Bundle

import com.sina.wbsupergroup.composer.send.data.Draft
import com.sina.wbsupergroup.draft.DraftStruct

interface SendManager {
    fun sendWeibo(draft: Draft?, isAccessoryFirst: Boolean, bundle: Bundle?, draftStruct: DraftStruct?)

    fun sendToAlbum(draft: Draft?, bundle: Bundle?, draftStruct: DraftStruct?)

    fun commentWeibo(draft: Draft?, bundle: Bundle?, draftStruct: DraftStruct?)

    fun replyComment(draft: Draft?, bundle: Bundle?, draftStruct: DraftStruct?)

    fun forwardWeibo(draft: Draft?, bundle: Bundle?, draftStruct: DraftStruct?)

    fun cancelJob(draft: Draft?, bundle: Bundle?, draftStruct: DraftStruct?)
}
