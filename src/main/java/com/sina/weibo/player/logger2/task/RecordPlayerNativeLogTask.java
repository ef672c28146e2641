/*
 * Copies native player statistics into a VideoPlayLog when this log task runs. The HTTP status
 * statistics object is attached directly. If the option is on, decoder capabilities for AVC and
 * HEVC are gathered into a Bundle once per log. The native key/value map is merged with the map
 * the log already holds: download sizes and queue counts are added up, buffering traces are
 * joined, and one of two first-frame traces is chosen by how the first frame and the quit ended.
 * The merged map then replaces the log's contents, and the constructor's map is itself modified
 * along the way.
 */
package com.sina.weibo.player.logger2.task;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.LoggerOptions;
import com.sina.weibo.player.logger2.LoggerOptionsHelper;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.utils.MediaCodecCapability;
import com.sina.weibo.player.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.WeiboMediaFirstFrameTraceInfo;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerHttpStatusStatistics;

public class RecordPlayerNativeLogTask extends LogTask {

    /**
     * Native key/value stats for this run; handlePlayerLog writes merged values back into this
     * same map before copying it into the log.
     */
    private Map<String, Object> playerLog;
    /**
     * Recorded when the first frame or the quit ended in "error" or "cancel", and only if the log
     * has no earlier playerLog.
     */
    private WeiboMediaFirstFrameTraceInfo ffTrace0;
    /**
     * Recorded on the other outcomes, under the same condition that the log has no earlier
     * playerLog.
     */
    private WeiboMediaFirstFrameTraceInfo ffTrace1;
    private WeiboMediaPlayerHttpStatusStatistics playerHttpStatistic;

    public RecordPlayerNativeLogTask(Map<String, Object> playerLog, WeiboMediaPlayerHttpStatusStatistics playerHttpStatistic, WeiboMediaFirstFrameTraceInfo ffTrace0, WeiboMediaFirstFrameTraceInfo ffTrace1) {
        super("RecordPlayerNativeLog");
        this.playerLog = playerLog;
        this.playerHttpStatistic = playerHttpStatistic;
        this.ffTrace0 = ffTrace0;
        this.ffTrace1 = ffTrace1;
    }

    @Override
    protected void handleLog(@NonNull VideoPlayLog videoPlayLog) {
        // Assigned unconditionally, so a null statistic overwrites any value set earlier.
        videoPlayLog.playerHttpStatistics = playerHttpStatistic;

        handleDeviceInfo(videoPlayLog);
        handlePlayerLog(videoPlayLog, playerLog);
    }

    // Collects hardware decoder capabilities once per log, only when enabled
    private void handleDeviceInfo(@NonNull VideoPlayLog log) {
        // A non-null deviceCodecInfo means capabilities were already collected, so repeat runs on
        // the same log skip the codec queries.
        if (log.deviceCodecInfo == null && LoggerOptionsHelper.isEnable(LoggerOptions.RECORD_MEDIA_CODEC_CAPACITIES)) {
            int apiLevel = Build.VERSION.SDK_INT;
            Bundle bundle = new Bundle();
            bundle.putInt("video_android_api_level", apiLevel);

            MediaCodecInfo mediaCodecInfo;
            String mimeType;

            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
            mediaCodecInfo = MediaCodecCapability.findHardwareDecoderFromType(mimeType);

            // The name list is stored even when no hardware decoder is found. The selected name
            // and capability keys appear only when both the decoder and its capabilities for the
            // type are non-null.
            bundle.putString("video_avc_codec_name_list", MediaCodecCapability.getCodecNameListFromFormat(mimeType));
            if (mediaCodecInfo != null) {
                bundle.putString("video_avc_select_codec_name", mediaCodecInfo.getName());
                MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mimeType);
                if (codecCapabilities != null) {
                    bundle.putBoolean("video_avc_feature_support", MediaCodecCapability.getCodecFeatureFromFormat(codecCapabilities));
                    bundle.putInt("video_max_avc_width", MediaCodecCapability.getCodecWidthFromFormat(codecCapabilities));
                    bundle.putInt("video_max_avc_height", MediaCodecCapability.getCodecHeightFromFormat(codecCapabilities));
                    bundle.putInt("video_max_avc_bitrate", MediaCodecCapability.getCodecBitrateFromFormat(codecCapabilities));
                    bundle.putInt("video_max_avc_level", MediaCodecCapability.getCodecLevelsFromFormat(codecCapabilities));
                    bundle.putInt("video_max_avc_profile", MediaCodecCapability.getCodecProfileFromFormat(codecCapabilities));
                    // Stores the getCodecLevelsFromFormat result minus the
                    // getCodecLevelFromProfile result, e.g. 12 and 8 give 4.
                    bundle.putInt("video_max_avc_level_dif", MediaCodecCapability.getCodecLevelsFromFormat(codecCapabilities) - MediaCodecCapability.getCodecLevelFromProfile(codecCapabilities));
                }
            }

            // Repeats the AVC sequence for HEVC, writing the same kinds of values under hevc keys.
            mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
            mediaCodecInfo = MediaCodecCapability.findHardwareDecoderFromType(mimeType);
            bundle.putString("video_hevc_codec_name_list", MediaCodecCapability.getCodecNameListFromFormat(mimeType));
            if (mediaCodecInfo != null) {
                bundle.putString("video_hevc_select_codec_name", mediaCodecInfo.getName());
                MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mimeType);
                if (codecCapabilities != null) {
                    bundle.putBoolean("video_hevc_feature_support", MediaCodecCapability.getCodecFeatureFromFormat(codecCapabilities));
                    bundle.putInt("video_max_hevc_width", MediaCodecCapability.getCodecWidthFromFormat(codecCapabilities));
                    bundle.putInt("video_max_hevc_height", MediaCodecCapability.getCodecHeightFromFormat(codecCapabilities));
                    bundle.putInt("video_max_hevc_bitrate", MediaCodecCapability.getCodecBitrateFromFormat(codecCapabilities));
                    bundle.putInt("video_max_hevc_level", MediaCodecCapability.getCodecLevelsFromFormat(codecCapabilities));
                    bundle.putInt("video_max_hevc_profile", MediaCodecCapability.getCodecProfileFromFormat(codecCapabilities));
                    bundle.putInt("video_max_hevc_level_dif", MediaCodecCapability.getCodecLevelsFromFormat(codecCapabilities) - MediaCodecCapability.getCodecLevelFromProfile(codecCapabilities));
                }
            }
            // The bundle is stored even when both decoders are missing, so the API level and both
            // name lists are present after any run with the option enabled.
            log.deviceCodecInfo = bundle;
        }
    }

    private void handlePlayerLog(@NonNull VideoPlayLog videoPlayLog, Map<String, Object> playerLog1) {
        if (playerLog1 == null) {
            return;
        }

        // Sizes accumulate across merges. For example, a new size of 500, a cacheType of 2 with a
        // cacheSize of 300, and an earlier logged 1000 give 1800. Negative cache or earlier values
        // count as 0, and the cache size is added only for cache types 2 and 3.
        if (playerLog1.containsKey("video_download_size")) {
            long downloadSize = NumberUtils.safeGetLong(playerLog1, "video_download_size", 0);
            if (videoPlayLog.cacheType == 2 || videoPlayLog.cacheType == 3) {
                downloadSize += Math.max(videoPlayLog.cacheSize, 0);
            }
            if (videoPlayLog.playerLog != null) {
                downloadSize += Math.max(NumberUtils.safeGetLong(videoPlayLog.playerLog, "video_download_size", 0), 0);
            }
            playerLog1.put("video_download_size", downloadSize);
        }

        String firstFrameStatus = videoPlayLog.parseFirstFrameStatus();
        boolean firstFrameFail = "error".equals(firstFrameStatus);
        boolean firstFrameCancel = "cancel".equals(firstFrameStatus);
        boolean firstFrameFailOrCancel = firstFrameFail || firstFrameCancel;

        boolean quitFail = "error".equals(videoPlayLog.quitStatus);
        boolean quitCancel = "cancel".equals(videoPlayLog.quitStatus);
        boolean quitFailOrCancel = quitFail || quitCancel;

        // Trace keys are filled only on the first merge, while the log has no playerLog yet. Later
        // merges keep whatever trace keys the new map already carries.
        if (videoPlayLog.playerLog == null) {
            if (firstFrameFailOrCancel || quitFailOrCancel) {
                if (this.ffTrace0 != null) {
                    playerLog1.put("video_trace_firstframe", ffTrace0.getFirstFrameTraceinfo());
                    playerLog1.put("video_trace_step", ffTrace0.getCurrentStepName());
                    playerLog1.put("video_trace_step_duration", ffTrace0.getCurrentStepDuration());
                }
            } else {
                // On the non-failure path the snapshot key is dropped before the ffTrace1 values
                // are written.
                playerLog1.remove("video_trace_snapshot");
                if (this.ffTrace1 != null) {
                    playerLog1.put("video_trace_firstframe", this.ffTrace1.getFirstFrameTraceinfo());
                    playerLog1.put("video_trace_step", this.ffTrace1.getCurrentStepName());
                    playerLog1.put("video_trace_step_duration", this.ffTrace1.getCurrentStepDuration());
                }
            }
        }

        // The playing trace is kept only when the quit ended in "error" or "cancel".
        if (!quitFailOrCancel) {
            playerLog1.remove("video_trace_playing");
        }

        if (videoPlayLog.playerLog != null) {
            // Counts are summed only when the earlier count is positive, e.g. an earlier 2 and a
            // new 3 give 5. Otherwise the new map's value stays as is.
            int qeCount = NumberUtils.safeGetInt(videoPlayLog.playerLog, "video_buf_qe_count", 0);
            if (qeCount > 0) {
                qeCount += NumberUtils.safeGetInt(playerLog1, "video_buf_qe_count", 0);
                playerLog1.put("video_buf_qe_count", qeCount);
            }
            String bufferTrace = (String) videoPlayLog.playerLog.get("video_buffering_trace");
            if (!TextUtils.isEmpty(bufferTrace)) {
                String newTrace = (String) playerLog1.get("video_buffering_trace");
                // The earlier trace goes first in the joined string. Nothing is put when the new
                // map has no trace, so the new map's state decides what survives the replacement
                // below.
                if (!TextUtils.isEmpty(newTrace)) {
                    newTrace = bufferTrace + newTrace;
                    playerLog1.put("video_buffering_trace", newTrace);
                }
            }
        }

        // An empty new map leaves the log's existing playerLog untouched. Otherwise the log's map
        // is cleared and refilled, so it holds exactly the merged keys.
        if (!playerLog1.isEmpty()) {
            if (videoPlayLog.playerLog == null) {
                videoPlayLog.playerLog = new HashMap<>();
            } else {
                videoPlayLog.playerLog.clear();
            }
            videoPlayLog.playerLog.putAll(playerLog1);
        }
    }
}
