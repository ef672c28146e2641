/*
 * Exposes playback properties and statistics of a WBIjkPlayer, and of the IjkMediaPlayer it wraps,
 * through the PlayerPropertyResolverCompat interface. Simple getters forward to the wrapper, while
 * native property reads go through getInnerPlayer and fall back to a default value when there is
 * no inner player. getPlayerLog gathers many of these reads into one Bundle of playback
 * statistics, with option flags and hardware-decode A/B checks deciding which groups of keys
 * appear. The only state is mPlayer, which release() sets to null, after which isRelease() is true
 * and reads return defaults. When SYNC_BACKGROUND_STATUS_V2 is enabled, the resolver subscribes to
 * PlayerBus for its lifetime and passes app background status changes to the native player.
 */
package com.sina.weibo.player.ijk;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.BaseMediaPlayer;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.VideoTrackResolver;
import com.sina.weibo.player.utils.MediaCodecABTest;
import com.sina.weibo.player.utils.PlayerBus;
import com.sina.weibo.player.utils.VLogger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IjkMediaMeta;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.WeiboMediaFirstFrameTraceInfo;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerHttpConnectStatistic;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerHttpStatusStatistics;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerWorkflowStatistic;
import tv.danmaku.ijk.media.player.WeiboMediaPlayerWorkflowStepStatistic;
import tv.danmaku.ijk.media.player.log.TraceFullLinkEvent;

public class IjkPropertyResolver implements PlayerPropertyResolverCompat {

    /**
     * Wrapper being read; set to null by release(). Every getter checks it, directly or through
     * getInnerPlayer, so a call after release returns a default instead of throwing
     * NullPointerException.
     */
    private WBIjkPlayer mPlayer;

    IjkPropertyResolver(WBIjkPlayer player) {
        mPlayer = player;
        // Both this registration and the unregister in release() depend on the same option, so a
        // resolver only subscribes to the bus when that option is on.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.SYNC_BACKGROUND_STATUS_V2)) {
            PlayerBus.getInstance().register(this);
        }
    }

    @Override
    public int getDuration() {
        // Like the width, height and position getters below, this returns 0 once the wrapper is
        // gone.
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public String getVideoPath() {
        VideoSource videoSource = mPlayer != null ? mPlayer.getDataSource() : null;
        // Null when there is no wrapper or the wrapper has no data source.
        return videoSource != null ? videoSource.getPath() : null;
    }

    @Override
    public int getCachedSize() {
        // Reads a long property with -1 as the fallback and narrows it to int with a plain cast.
        return (int)getPropertyLong(30026, -1);
    }

    @Override
    public int getCacheModuleActiveStatus() {
        // Works on a local copy of the field so that the null check and the call use the same
        // reference; the fallback is 1 when there is no player.
        BaseMediaPlayer player = mPlayer;
        return player != null ? player.getAttribution(2, 1) : 1;
    }

    @Override
    public WeiboMediaFirstFrameTraceInfo getFirstFrameTraceInfo(int defLogLevel) {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        WeiboMediaFirstFrameTraceInfo firstFrameTraceInfo = null;
        if (ijkMediaPlayer != null) {
            // An OutOfMemoryError while building the trace info is swallowed, and the caller gets
            // null, the same as when there is no inner player.
            try {
                firstFrameTraceInfo = ijkMediaPlayer.getFirstFrameTraceInfo(defLogLevel);
            } catch (OutOfMemoryError e) {
                // ignore
            }
        }
        return firstFrameTraceInfo;
    }

    @Override
    public TraceFullLinkEvent[] getFullLinkTraceMessage() {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        TraceFullLinkEvent[] message = null;
        if (ijkMediaPlayer != null) {
            // An IllegalStateException from the native player is printed and null is returned, so
            // callers must handle a null array.
            try {
                message = ijkMediaPlayer.getFullLinkTraceMessage();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    @Override
    public WeiboMediaPlayerHttpConnectStatistic getPlayerHttpConnectStatistic() {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        // Null when there is no inner player, like the HTTP status getter below.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getPlayerHttpConnectStatistic() : null;
    }

    @Override
    public WeiboMediaPlayerHttpStatusStatistics getPlayerHttpStatusStatistics() {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        return ijkMediaPlayer != null ? ijkMediaPlayer.getPlayerHttpStatusStatistics() : null;
    }

    /**
     * Copies the duration, bytes read and TCP read time of each workflow step into data under
     * step-specific keys. Negative values are skipped, step types other than 0, 1 and 2 are
     * ignored, and a repeated step type overwrites the earlier keys. For example, step type 1 with
     * duration 120 and bytes read -1 adds only video_step_streamprepare_dur = 120.
     */
    private void saveFirstFrameKeyStepInfo(Bundle data) {
        if (data == null) {
            return;
        }
        WeiboMediaPlayerWorkflowStatistic workflowStatistic = getPlayerWorkflowStatisticInfo();
        // No step array, or no workflow statistic at all, leaves data unchanged.
        ArrayList<WeiboMediaPlayerWorkflowStepStatistic> statisticArray = workflowStatistic != null ? workflowStatistic.mStepStatistic : null;
        if (statisticArray != null) {
            for (WeiboMediaPlayerWorkflowStepStatistic statistic : statisticArray) {
                // step types: 0 format open, 1 stream prepare, 2 first frame
                switch(statistic.mStepType) {
                    case 0 :
                        if (statistic.mStepDur >= 0) {
                            data.putLong("video_step_formatopen_dur", statistic.mStepDur);
                        }
                        if (statistic.mStepBytesRead >= 0) {
                            data.putLong("video_step_formatopen_iobytes", statistic.mStepBytesRead);
                        }
                        if (statistic.mStepTcpReadConsumedTime >= 0) {
                            data.putLong("video_step_formatopen_netio_time", statistic.mStepTcpReadConsumedTime);
                        }
                        break;
                    case 1 :
                        if (statistic.mStepDur >= 0) {
                            data.putLong("video_step_streamprepare_dur", statistic.mStepDur);
                        }
                        if (statistic.mStepBytesRead >= 0) {
                            data.putLong("video_step_streamprepare_iobytes", statistic.mStepBytesRead);
                        }
                        if (statistic.mStepTcpReadConsumedTime >= 0) {
                            data.putLong("video_step_streamprepare_netio_time", statistic.mStepTcpReadConsumedTime);
                        }
                        break;
                    case 2 :
                        if (statistic.mStepDur >= 0) {
                            data.putLong("video_step_firstframe_dur", statistic.mStepDur);
                        }
                        if (statistic.mStepBytesRead >= 0) {
                            data.putLong("video_step_firstframe_iobytes", statistic.mStepBytesRead);
                        }
                        if (statistic.mStepTcpReadConsumedTime >= 0) {
                            data.putLong("video_step_firstframe_netio_time", statistic.mStepTcpReadConsumedTime);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = null;
        // Null when the wrapper or its inner player is gone; callers below also check mMeta before
        // using it.
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        if (ijkMediaPlayer != null) {
            info = ijkMediaPlayer.getMediaInfo();
        }
        return info;
    }

    @Override
    public Bundle getRawLog() {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        // The raw log comes straight from the native player and is only merged into getPlayerLog
        // when RECORD_PLAYER_RAW_LOG is enabled.
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getRawPlayerLog();
        }
        return null;
    }

    /**
     * Returns null after release; otherwise it always returns a Bundle, even if reading fails
     * partway through.
     */
    public Bundle getPlayerLog() {
        if (isRelease()) {
            return null;
        }

        // The keys written before the try block do not depend on the try, so they stay in the
        // result even when a later read throws.
        Bundle data = new Bundle();
        data.putLong("video_bitrate", getVideoBitRate());
        data.putInt("video_width", getVideoWidth());
        data.putInt("video_height", getVideoHeight());
        // Float reads fall back to -2.0f and string reads to an empty string when there is no
        // inner player.
        data.putFloat("video_render_type", getPropertyFloat(50001));
        data.putString("ffmpeg_version", getPropertyString(50000));
        data.putInt("video_cache_module_active", getCacheModuleActiveStatus());
        // This read uses -100 as its fallback, unlike the -2 that the one-argument getPropertyLong
        // gives.
        data.putLong("video_download_size", getPropertyLong(30025, -100));

        // HTTP and trace fields are written unless that trace is disabled; within them, absent
        // values are left out rather than stored as -2.
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_FF_HTTP_TRACE)) {
            saveTraceLogData(data);
        }
        // An IllegalStateException stops filling at the read that threw it; keys already written
        // are kept, and the error is logged below.
        try {
            if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_FF_TRACE)) {
                MediaInfo mediaInfo = getMediaInfo();
                if (mediaInfo != null && mediaInfo.mMeta != null) {
                    data.putLong("video_header_size", mediaInfo.mMeta.mMovHeaderSize);
                    data.putLong("video_mov_buffer_size", mediaInfo.mMeta.mMovBufferSize);
                    data.putString("video_meta_format", mediaInfo.mMeta.mFormat);
                }
                // The per-step first-frame info is only written when FF tracing is not disabled
                // and RECORD_FF_FLOW is also enabled.
                if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.RECORD_FF_FLOW)) {
                    saveFirstFrameKeyStepInfo(data);
                }
            }
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DROP_NON_REFERENCE_FRAME)) {
                data.putLong("video_acc_seek_frame_cnt", getPropertyLong(10038, -1));
                data.putFloat("video_drop_nonref_rate", getPropertyFloat(10037));
            }
            // MediaCodec fields are only written when hardware AVC or HEVC decoding is enabled;
            // the second block below uses the same check.
            if (MediaCodecABTest.isHardwareAVCDecodeEnable() || MediaCodecABTest.isHardwareHEVCDecodeEnable()) {
                data.putFloat("video_mediacodec_status", getPropertyFloat(40000));
                data.putFloat("video_mediacodec_error_codec", getPropertyFloat(40001));
                data.putLong("video_decoder", getPropertyLong(10026, -1));
                data.putString("video_codec_name", getPropertyString(40002));
                data.putLong("video_output_surface_cnt", getPropertyLong(10036, -1));
            }
            // Reads without an explicit fallback use getPropertyLong(key), which falls back to -2.
            data.putLong("video_lag_count", getPropertyLong(20005, -1));
            data.putString("video_lag_info", getPropertyString(20006));
            data.putFloat("video_decode_frames_per_second", getPropertyFloat(20000));
            data.putFloat("video_output_frames_per_second", getPropertyFloat(20001));
            data.putLong("video_2ndmax_decode_time", getPropertyLong(20009));
            data.putLong("video_avg_decode_time", getPropertyLong(20010));
            data.putFloat("video_firstframe_cache_packet_ratio", getPropertyFloat(30028));
            data.putFloat("video_firstframe_decode_duration", getPropertyFloat(30030));
            data.putFloat("video_trace_firstframe_time", getPropertyFloat(30031));
            data.putLong("video_cacheopen_error", getPropertyLong(30016));
            if (MediaCodecABTest.isHardwareAVCDecodeEnable() || MediaCodecABTest.isHardwareHEVCDecodeEnable()) {
                data.putFloat("video_mediacodec_init_codec_duration", getPropertyFloat(30029));
                data.putFloat("video_mediacodec_init_configsurface_duration", getPropertyFloat(30032));
                data.putFloat("video_mediacodec_init_start_duration", getPropertyFloat(30033));
            }
            data.putLong("video_drop_frame_rate", getPropertyLong(20008, -1));
            data.putLong("video_player_cache_duration", getVideoCacheDuration());
            data.putLong("video_pthread_joinable", getPropertyLong(50002));
            if (MediaCodecABTest.isMediaCodecMosaicCheckEnabled()) {
                data.putFloat("video_mediacodec_mosaic", getPropertyFloat(40003));
            }
            data.putLong("video_trace_vdec_err", getPropertyLong(30005));
            data.putLong("video_trace_adec_err", getPropertyLong(30006));
            data.putLong("video_early_abort_time", getPropertyLong(30018));
            data.putLong("video_early_abort_error_code", getPropertyLong(30019));
            data.putLong("video_cache_return_code", getPropertyLong(30020));
            data.putLong("video_display_result", getPropertyLong(30017));
            data.putFloat("video_display_err_rate", getPropertyFloat(10023));
            data.putFloat("video_trace_vdec_err_rate", getPropertyFloat(10021));
            data.putFloat("video_trace_adec_err_rate", getPropertyFloat(10022));
            data.putLong("video_trace_vdec_count", getPropertyLong(30023));
            data.putLong("video_trace_adec_count", getPropertyLong(30024));
            data.putLong("video_seek_count", getPropertyLong(30037));
            data.putLong("video_acc_seek_count", getPropertyLong(30038));
            data.putLong("video_acc_seek_opt_count", getPropertyLong(30039));
            data.putLong("audio_filter_config_status", getPropertyLong(30040));
            data.putLong("audio_filter_add_frame_status", getPropertyLong(30041));
            data.putLong("audio_filter_get_frame_status", getPropertyLong(30042));
            data.putLong("video_acc_seek_time_cost", getPropertyLong(30051));
            data.putLong("video_dns_block_time", getPropertyLong(30052));
            data.putFloat("video_cache_preload_rate", getPropertyFloat(30054));
            data.putFloat("video_net_bandwidth_instant", getPropertyFloat(30050));
            data.putFloat("video_net_bandwidth_middle", getPropertyFloat(30053));
            data.putFloat("video_net_bandwidth_average", getPropertyFloat(30049));
            // The DASH fields are only present when DASH playback is enabled, the same option that
            // gates the switch trace in saveTraceLogData.
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_PLAYBACK)) {
                data.putLong("video_dash_droppkt_num", getPropertyLong(30055));
                data.putLong("video_dash_droppkt_size", getPropertyLong(30056));
                data.putLong("video_dash_error_code", getPropertyLong(30057));
                data.putLong("video_dash_step", getPropertyLong(30058));
                data.putLong("video_dash_readheader_time", getPropertyLong(30059));
            }
            // Stays at -1 when there is no video stream metadata, when the fps text does not
            // parse, or when the parsed value is not positive.
            float originalFps = -1.0f;
            MediaInfo info = getMediaInfo();
            if (info != null && info.mMeta != null && info.mMeta.mVideoStream != null) {
                String fps = info.mMeta.mVideoStream.getFpsInline();
                try {
                    originalFps = Float.parseFloat(fps);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            data.putFloat("video_original_fps", originalFps > 0 ? originalFps : -1.0f);
            float renderOriginalFpsRatio = -1.0f;
            // This is the same property as video_output_frames_per_second above. For example, with
            // a render rate of 25 and an original rate of 29.97, the ratio is about 0.834; if
            // either value is not positive, the ratio stays -1.
            float renderFps = getPropertyFloat(20001);
            if (renderFps > 0 && originalFps > 0) {
                renderOriginalFpsRatio = renderFps / originalFps;
            }
            data.putFloat("video_render_original_fps_ratio", renderOriginalFpsRatio > 0 ? renderOriginalFpsRatio : -1.0f);
            data.putLong("video_instant_bitrate_when_buffering", getPropertyLong(30060));
            data.putFloat("video_instant_bandwidth_when_buffering", getPropertyFloat(30061));
            data.putFloat("video_preload_bandwidth", getPropertyFloat(30062));
            data.putLong("video_player_alive_duration", getPropertyLong(30063));
            data.putLong("video_trace_log_count", getPropertyLong(30065));
            data.putLong("video_preload_net_size", getPropertyLong(30067));
            data.putLong("video_request_cb_time_cost", getPropertyLong(30068));
            data.putLong("video_stream_end_error_times", getPropertyLong(30069));
            data.putLong("video_dash_vswitch_times", getPropertyLong(30070));
            data.putFloat("video_gap_of_video_audio_rendering", getPropertyFloat(30072));
            data.putLong("video_request_redirect_count", getPropertyLong(30076));
            // The raw log is merged last, so Bundle.putAll lets any of its keys replace an earlier
            // key with the same name.
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.RECORD_PLAYER_RAW_LOG)) {
                Bundle rawLog = getRawLog();
                if (rawLog != null) {
                    data.putAll(rawLog);
                }
            }
        } catch (IllegalStateException e) {
            // The error is logged with the class's simple name, and the partial bundle is still
            // returned below.
            VLogger.e(IjkPropertyResolver.class.getSimpleName(), e);
        }
        VLogger.v(this, "getPlayerLog");
        return data;
    }

    @Override
    public float getBandWidth() {
        // Scales the float property by 1024. With no inner player, the -2.0f fallback becomes
        // -2048.0f, so callers see a negative value rather than 0.
        return getPropertyFloat(30050) * 1024f;
    }

    /**
     * A numerator or denominator that is zero or negative is replaced by 1, and a ratio outside
     * the open range 0.5 to 2.0 gives 1.0. For example, 4:3 gives 1.333, which is kept; 3:1 gives
     * 3.0, which is rejected, so the result is 1.0; 0:0 becomes 1:1, which also gives 1.0.
     */
    @Override
    public float getVideoSar() {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        float videoSar = 1.0f;
        if (ijkMediaPlayer != null) {
            int num = ijkMediaPlayer.getVideoSarNum();
            if (num <= 0) {
                num = 1;
            }
            int dem = ijkMediaPlayer.getVideoSarDen();
            if (dem <= 0) {
                dem = 1;
            }
            float ratio = (float) num / dem;
            // only plausible aspect ratios are accepted
            if (ratio > 0.5f && ratio < 2.0f) {
                videoSar = ratio;
            }
        }
        return videoSar;
    }

    @Override
    public WeiboMediaPlayerWorkflowStatistic getPlayerWorkflowStatisticInfo() {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        return ijkMediaPlayer != null ? ijkMediaPlayer.getPlayerWorkflowStatisticInfo() : null;
    }

    @Override
    public float getPropertyFloat(int key) {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        // -2.0f is both the fallback when there is no inner player and the default passed to the
        // native read.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getPropertyFloat(key, -2.0f) : -2.0f;
    }

    @Override
    public long getPropertyLong(int key) {
        // Shorthand for the -2 fallback used across getPlayerLog.
        return getPropertyLong(key, -2L);
    }

    @Override
    public long getPropertyLong(int key, long defaultValue) {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        // The caller's default is used both when there is no inner player and as the default for
        // the native read.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getPropertyLong(key, defaultValue) : defaultValue;
    }

    @Override
    public String getPropertyString(int key) {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        // Falls back to an empty string when there is no inner player, which TextUtils.isEmpty
        // checks elsewhere in this class treat as absent.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getPropertyString(key, "") : "";
    }

    @Override
    public long getVideoCacheDuration() {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        // 0 when there is no inner player.
        return ijkMediaPlayer != null ? ijkMediaPlayer.getVideoCachedDuration() : 0;
    }

    /**
     * Reads every trace value first, then writes only the longs that differ from -2 and the
     * strings that are not empty. The snapshot and playing traces are always written, and the DASH
     * switch trace is added only when DASH playback is enabled.
     */
    private void saveTraceLogData(Bundle data) {
        if (data == null) {
            return;
        }

        // -2 marks a value the player did not report
        long firstTcpDnsDur = getPropertyLong(30047, -2L);
        long firstTcpConnectDur = getPropertyLong(30048, -2L);
        long firstHttpResponseDur = getPropertyLong(30046, -2L);
        String dnsIp = getPropertyString(30012);
        String firstDnsIp = getPropertyString(30088);
        long httpStartTime = getPropertyLong(30043, -2L);
        long firstHttpConDur = getPropertyLong(30044, -2L);
        long firstFrameHttpCount = getPropertyLong(30045, -2L);
        long firstFrameHttpDuration = getPropertyLong(30064, -2L);

        if (firstTcpDnsDur != -2L) {
            data.putLong("video_first_tcp_dns_dur", firstTcpDnsDur);
        }
        if (firstTcpConnectDur != -2L) {
            data.putLong("video_first_tcp_connect_dur", firstTcpConnectDur);
        }
        if (firstHttpResponseDur != -2L) {
            data.putLong("video_first_http_response_dur", firstHttpResponseDur);
        }
        if (!TextUtils.isEmpty(dnsIp)) {
            data.putString("video_trace_dns_ip", dnsIp);
        }
        if (!TextUtils.isEmpty(firstDnsIp)) {
            data.putString("video_trace_first_dns_ip", firstDnsIp);
        }
        if (httpStartTime != -2L) {
            data.putLong("video_first_http_startTime", httpStartTime);
        }
        if (firstHttpConDur != -2L) {
            data.putLong("video_first_Http_connect_dur", firstHttpConDur);
        }
        if (firstFrameHttpCount != -2L) {
            data.putLong("video_firstframe_http_count", firstFrameHttpCount);
        }
        if (firstFrameHttpDuration != -2L) {
            data.putLong("video_firstframe_http_duration", firstFrameHttpDuration);
        }
        // getVideoTraceSnapshot calls createSnapshot on the native player before it reads the
        // snapshot string.
        data.putString("video_trace_snapshot", getVideoTraceSnapshot());
        data.putString("video_trace_playing", getVideoTracePlaying());
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_PLAYBACK)) {
            data.putString("video_dash_switch_trace", getDashSwitchTrace());
        }
    }

    @Override
    public boolean isRelease() {
        // True when release() has run or the wrapper reports itself released; getPlayerLog and the
        // trace getters return null in that case.
        return mPlayer == null || mPlayer.isReleased();
    }

    void release() {
        // The reference is cleared first, so reads after this point fall back to defaults. Any
        // exception while unregistering from the bus is swallowed.
        mPlayer = null;
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.SYNC_BACKGROUND_STATUS_V2)) {
            try {
                PlayerBus.getInstance().unregister(this);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * The single path to the native player, used by most property reads; null once released or
     * when the wrapper has no inner player.
     */
    IjkMediaPlayer getInnerPlayer() {
        return mPlayer != null ? mPlayer.getIjkPlayer() : null;
    }

    /**
     * Calls createSnapshot, then keeps only the last 20 CRLF-separated lines of the snapshot
     * string, skips empty ones, and ends each kept line with a newline. For example, 32 lines
     * start at index 12, and 5 lines start at index 0.
     */
    private String getVideoTraceSnapshot() {
        if (isRelease()) {
            return null;
        }
        createSnapshot();
        StringBuffer sb = new StringBuffer();
        String traceSnapshot = getPropertyString(30036);
        if (!TextUtils.isEmpty(traceSnapshot)) {
            String[] traceLines = traceSnapshot.split("\r\n");
            int preFetchCount = 20;
            int snapshotCount = 0;
            // With fewer than 20 lines the start index stays 0, so every line is kept.
            if (traceLines.length - preFetchCount >= 0) {
                snapshotCount = traceLines.length - preFetchCount;
            }
            for (int i = snapshotCount; i < traceLines.length; i++) {
                if (!TextUtils.isEmpty(traceLines[i])) {
                    sb.append(traceLines[i]);
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void createSnapshot() {
        IjkMediaPlayer ijkPlayer = getInnerPlayer();
        if(ijkPlayer != null) {
            ijkPlayer.createSnapshot();
        }
    }

    /**
     * Uses the same trimming as the snapshot but keeps the last 25 lines and does not call
     * createSnapshot first. For example, 40 lines start at index 15, and 25 lines start at index
     * 0.
     */
    private String getVideoTracePlaying() {
        if (isRelease()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        String tracePlaying = getPropertyString(30035);
        if (!TextUtils.isEmpty(tracePlaying)) {
            String[] traceLines = tracePlaying.split("\r\n");
            int preFetchCount = 25;
            int playingCount = 0;
            if (traceLines.length - preFetchCount >= 0) {
                playingCount = traceLines.length - preFetchCount;
            }
            for (int i = playingCount; i < traceLines.length; i++) {
                if (!TextUtils.isEmpty(traceLines[i])) {
                    sb.append(traceLines[i]);
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the property unchanged, without splitting or trimming lines.
     */
    private String getDashSwitchTrace() {
        if (isRelease()) {
            return null;
        }
        return getPropertyString(30071);
    }

    /**
     * Takes the metadata bitrate divided by 1024 with integer division. If that gives zero or
     * less, it uses the bitrate of the playing track from the data source, divided the same way.
     * For example, 2048000 gives 2000, while 500 gives 0 and so falls back to the track.
     */
    @Override
    public long getVideoBitRate() {
        long bitrate = 0;
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo != null && mediaInfo.mMeta != null) {
            bitrate = mediaInfo.mMeta.mBitrate / 1024;
        }
        if (bitrate <= 0) {
            VideoSource videoSource = mPlayer != null ? mPlayer.getDataSource() : null;
            VideoTrack track = VideoTrackResolver.resolvePlayingTrack(videoSource);
            bitrate = track != null ? track.bitrate / 1024 : 0;
        }
        return bitrate;
    }

    /**
     * Called by the Otto bus when a BackgroundStatus is posted. The flag is passed to the native
     * player, and the event is ignored when the status is null or there is no inner player.
     */
    @Subscribe
    public void onAppBackgroundStatusChanged(IjkGlobalConfig.BackgroundStatus status) {
        IjkMediaPlayer ijkMediaPlayer = getInnerPlayer();
        if (ijkMediaPlayer != null && status != null) {
            ijkMediaPlayer.setBackgroundNew(status.flag);
        }
    }
}
