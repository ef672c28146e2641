/*
 * Implements VIIVideoListSource with network requests to fixed endpoint paths, taking the query
 * parameters from the caller's Bundle. getSync parses video common info and the feed straight into
 * model classes. The extend and long-text requests read the raw response string and parse it here.
 * Every method turns any Exception into Result.failure instead of throwing it. loadLongText
 * changes the passed Status in place and returns that same object.
 */
package com.sina.wbsupergroup.video.immersionstream.data

import android.content.Context
import android.os.Bundle

import com.sina.wbsupergroup.data.Result
import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum
import com.sina.wbsupergroup.sdk.models.JsonButton
import com.sina.wbsupergroup.sdk.models.LongText
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.immersionstream.model.VIVideoStreamDataModel
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam

import org.json.JSONObject

class VIVideoListSource(val netWorkManager: NetWorkManager) : VIIVideoListSource {

    override suspend fun getRemoteVideoCommon(
        params: Bundle,
        context: Context
    ): Result<MediaDataObject.VideoCommonOBJ>? {
        return try {
            val param = RequestParam.Builder(context)
                .setUrl("https://app.example" + GET_VIDEO_COMMON)
                .addGetParam(params)
                .build()
            // The NetWorkManager is fetched from AppCore on each call rather than taken from the
            // constructor field, and getSync maps the response onto VideoCommonOBJ; network or
            // parse exceptions land in the catch below.
            val videoCommonOBJ = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
                    .getSync(param, MediaDataObject.VideoCommonOBJ::class.java)
            Result.success(videoCommonOBJ)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    override suspend fun getRemoteVideoList(
        params: Bundle,
        context: Context
    ): Result<VIVideoStreamDataModel>? {
        return try {
            val param = RequestParam.Builder(context)
                .setUrl("https://app.example" + GET_FEED)
                .addGetParam(params)
                .build()
            val videoStreamDataModel = AppCore.getInstance()
                .getAppManager(NetWorkManager::class.java)
                .getSync(param, VIVideoStreamDataModel::class.java)
            Result.success(videoStreamDataModel)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun loadExtend(params: Bundle, context: WeiboContext): Result<List<JsonButton>>? {
        return try {
            // Unlike the two methods above, this builder takes a WeiboContext through
            // setWeibiContext instead of receiving an Android Context in its constructor.
            val builder = RequestParam.Builder()
            builder.setWeibiContext(context)
                .setUrl("https://app.example" + GET_EXTEND)
                .addGetParam(params)
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java)[builder.build()]
            val jsonExtend = JsonMBlogCRNum(response.string)
            Result.success(jsonExtend.mblogMenus)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun loadLongText(
        params: Bundle,
        context: WeiboContext,
        status: Status,
        isRetweet: Boolean
    ): Result<Status> {
        return try {
            val builder = RequestParam.Builder()
            builder.setWeibiContext(context)
                .setUrl("https://app.example" + GET_LONG_TEXT)
                .addGetParam(params)
            val response = AppCore.getInstance().getAppManager(NetWorkManager::class.java)[builder.build()]
            val respResultStr = response.string
            val longTextJson = JSONObject(respResultStr)
            // The long text is expected under the longtexts key, and Gson then maps that object
            // onto LongText.
            val longText = longTextJson.optJSONObject("longtexts")
            val longTextObj = GsonUtils.fromJson(longText.toString(), LongText::class.java)
            // If Gson yields null, the status comes back unchanged but still as a success.
            if (longTextObj != null) {
                // For a repost the long text belongs to the original post, so it goes into
                // retweeted_status; if that is null, mergeLongStatus does nothing.
                if (isRetweet) {
                    mergeLongStatus(status.retweeted_status, longTextObj)
                } else {
                    mergeLongStatus(status, longTextObj)
                }
            }
            Result.success(status)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Copies long-text fields onto status in place; a null status, a null text or a text flagged
     * invalid leaves status untouched.
     */
    private fun mergeLongStatus(status: Status?, text: LongText?) {
        if (status != null && text != null && !text.isInvalid) {
            // Empty content keeps the existing short text, but the URL, topic and card fields
            // below are replaced even when the content is empty.
            if (!text.getContent().isNullOrEmpty()) {
                status.text = text.getContent()
            }
            status.setUrlList(text.getUrlStruct())
            status.setTopicList(text.getTopicStruct())
            status.setCardInfo(text.getPageInfo())
        }
    }

    companion object {
        private const val GET_VIDEO_COMMON = "/operation/blacklight/videotimelinecommon"
        private const val GET_FEED = "/operation/blacklight/getfeed"
        private const val GET_EXTEND = "/status/extend"
        private const val GET_LONG_TEXT = "/status/longtextshow"
        private const val UPLOAD_READ = "/operation/blacklight/setread"
    }
}
