/*
 * Declares the suspending data contract for the immersive video stream, covering common video
 * info, a page of the video feed, extended menu buttons and the long text of a status.
 * VIVideoListRepository forwards each call to an implementation of it, and VIVideoListSource
 * answers each call with a network request.
 */
package com.sina.wbsupergroup.video.immersionstream.data

import android.content.Context
import android.os.Bundle

import com.sina.wbsupergroup.data.Result
import com.sina.wbsupergroup.sdk.models.JsonButton
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.immersionstream.model.VIVideoStreamDataModel
import com.sina.weibo.wcff.WeiboContext

interface VIIVideoListSource {
    suspend fun getRemoteVideoCommon(params: Bundle, context: Context): Result<MediaDataObject.VideoCommonOBJ>?

    suspend fun getRemoteVideoList(params: Bundle, context: Context): Result<VIVideoStreamDataModel>?
    suspend fun loadExtend(params: Bundle, context: WeiboContext): Result<List<JsonButton>>?

    suspend fun loadLongText(
        params: Bundle,
        context: WeiboContext,
        status: Status,
        isRetweet: Boolean
    ): Result<Status>
}
