/*
 * Thin repository that forwards every call unchanged to the VIIVideoListSource passed to its
 * constructor, with no caching or transformation in between. Callers get one through the
 * companion's instance property, which pairs a VIVideoListSource with the NetWorkManager
 * registered in AppCore.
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
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager

class VIVideoListRepository constructor(private val videoSource: VIIVideoListSource) {
    suspend fun fetchRemoteVideoCommon(
        params: Bundle,
        context: Context
    ): Result<MediaDataObject.VideoCommonOBJ>? =
        videoSource.getRemoteVideoCommon(params, context)


    suspend fun fetchRemoteVideoList(
        params: Bundle,
        context: Context
    ): Result<VIVideoStreamDataModel>? =
        videoSource.getRemoteVideoList(params, context)

    suspend fun loadExtend(params: Bundle, context: WeiboContext): Result<List<JsonButton>>? =
        videoSource.loadExtend(params, context)

    suspend fun loadLongText(
        params: Bundle,
        context: WeiboContext,
        status: Status,
        isRetweet: Boolean
    ): Result<Status> =
        videoSource.loadLongText(params, context, status, isRetweet)

    companion object {
        // This is a custom getter, so each read builds a new repository and a new source rather
        // than returning a shared singleton, and it looks up NetWorkManager again every time.
        val instance: VIVideoListRepository
            get() {
                val appManager = AppCore.getInstance()
                    .getAppManager(NetWorkManager::class.java) as NetWorkManager
                val videoListSource = VIVideoListSource(appManager)
                return VIVideoListRepository(videoListSource)
            }
    }
}
