/*
 * Builds play statistics for a media item and sends them as JSON through LogHelper. Both log
 * methods copy the item's statistic bundle, then add an orientation flag from a width-to-height
 * ratio, whole seconds played and the media id. A play shorter than three whole seconds is
 * dropped. putAutoInMediaObject writes is_auto into the stored bundle itself, so it has to run
 * before a log call for the flag to show up in the copy.
 */
package com.sina.wbsupergroup.video.util

import android.content.Context
import android.os.Bundle
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.sdk.video.MediaStatistic
import com.sina.wbsupergroup.video.mediaplayer.MediaPlayerWrapper
import com.sina.weibo.wcff.utils.CollectionHelper

/**
 * 描述：视频相关日志统计帮助类
 */
class MediaLogHelper {
    companion object {
        /**
         * Whole seconds required for logging; integer division truncates, so 2999 ms counts as 2
         * and is dropped.
         */
        private const val VALID_MIN_TIME = 3
        const val LOG_PARAM_MID = "mid"

        /**
         * Returns early on null mediaData; videoWidth and videoHeight come straight from the
         * player.
         */
        fun logMedia(playerWrapper: MediaPlayerWrapper, context: Context, mediaData: MediaDataObject?) {
            if (mediaData == null) return
            val bundle: Bundle
            bundle = if (mediaData.statistic != null) {
                // The copy keeps the added keys out of the item's stored statistics.
                Bundle(mediaData.statistic.content)
            } else {
                Bundle()
            }
            // Multiplying by 1.0f forces float division; 720x1280 gives 0.5625, below 0.75, so
            // "0", while 1280x720 gives about 1.78, so "1".
            if (playerWrapper.videoWidth * 1.0f / playerWrapper.videoHeight < 0.75) {
                bundle.putString("is_horizontal", "0")
            } else {
                bundle.putString("is_horizontal", "1")
            }
            // Full duration when playback completed, otherwise the current position; stopping at
            // 7500 ms logs 7.
            val durationMs = if (playerWrapper.isPlayBackComplete) playerWrapper.duration else playerWrapper.currentPosition
            if (durationMs / 1000 < VALID_MIN_TIME) return
            bundle.putInt("duration", durationMs / 1000)
            bundle.putString("obj_id", mediaData.mediaId)
            LogHelper.log(context, "4328", CollectionHelper.bundleToJson(bundle))
        }

        /**
         * Like logMedia, but the caller supplies the ratio and play time in milliseconds, and
         * is_recommend is also sent.
         */
        fun logVIMedia(
            context: Context,
            mediaData: MediaDataObject?,
            ratio: Float,
            playTime: Long
        ) {
            if (mediaData == null) return
            val bundle = if (mediaData.statistic != null) {
                Bundle(mediaData.statistic.content)
            } else {
                Bundle()
            }
            if (ratio < 0.75) {
                bundle.putString("is_horizontal", "0")
            } else {
                bundle.putString("is_horizontal", "1")
            }
            // Long division truncates, so 3999 ms gives 3, which still passes the minimum.
            val durationS = playTime / 1000
            if (durationS < VALID_MIN_TIME) return
            bundle.putInt("duration", durationS.toInt())
            bundle.putString("obj_id", mediaData.mediaId)
            bundle.putInt("is_recommend", mediaData.is_recommend)
            LogHelper.log(context, "6378", CollectionHelper.bundleToJson(bundle))

        }

        /**
         * 在统计数据中标记是否自动播放
         */
        fun putAutoInMediaObject(isFromAutoPlay: Boolean, mediaData: MediaDataObject?) {
            // Missing statistic and content objects are created on mediaData itself, so the flag
            // is kept with the item.
            if (mediaData == null) return
            if (mediaData.statistic == null) {
                mediaData.statistic = MediaStatistic()
            }
            if (mediaData.statistic.content == null) {
                mediaData.statistic.content = Bundle()
            }
            val mediaStatistic = mediaData.statistic
            val bundle = mediaStatistic!!.content
            // 1 only when the play came from autoplay and AutoPlayUtils allows auto play;
            // otherwise 0, overwriting any earlier value.
            if (isFromAutoPlay && AutoPlayUtils.needAutoPlayGifAndVideo()) {
                bundle.putInt("is_auto", 1)
            } else {
                bundle.putInt("is_auto", 0)
            }
        }
    }
}
