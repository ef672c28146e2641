/*
 * Picks one video track from a list ordered highest quality first, using the given PlayParams.
 * select checks its inputs, then doSelect builds user, fps, scene and quality limits from the
 * network state, the params and their QualityConfig.Item, and returns the first track that passes
 * every limit, or else the last track in the list. The scene limit combines a configured cap with
 * a resolution cap taken from the scene's view size by calculateCapacity. A Record collects the
 * limits, the chosen track and the reason for logging, and reviseUserSelection then rewrites
 * params.userSelectedQuality depending on whether a user limit applied.
 */
package com.sina.weibo.player.play;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.utils.DeviceUtils;
import com.sina.weibo.player.utils.VLogger;

import java.util.List;

/**
 * 清晰度选择器类
 * 内含多种规则，最终根据规则选择合适的清晰度
 */
public class PlayTrackSelector {

    public static final String TAG = "PlayTrackSelector";

    /**
     * 计算场景对应的视图大小
     *
     * @param scene 场景标识
     * @return 视图大小
     */
    private static int calculateViewSize(String scene) {
        // An empty scene counts as default, matching PlayParamPolicy.create.
        if (TextUtils.isEmpty(scene)) {
            scene = PlayParamPolicy.SCENE_DEFAULT;
        }
        final int width = DeviceUtils.getScreenWidth();
        final int height = DeviceUtils.getScreenHeight();
        // Casting or any other scene gives 0, which leaves the view-size limit unapplied.
        switch (scene) {
            case PlayParamPolicy.SCENE_FULLSCREEN: {
                // Fullscreen uses the shorter screen side, so a 1080 x 2340 screen gives 1080.
                return Math.min(width, height);
            }
            case PlayParamPolicy.SCENE_PIP: {
                // Picture-in-picture uses the smaller of the two converted sizes, whatever the
                // screen.
                return Math.min(DeviceUtils.dip2px(150), DeviceUtils.dip2px(84));
            }
            case PlayParamPolicy.SCENE_VIDEO_STREAM:
            case PlayParamPolicy.SCENE_DEFAULT: {
                // Stream and default use 9/16 of the shorter side: 1080 gives 607.5, which the int
                // cast makes 607.
                return (int) (Math.min(width, height) * 9 / 16f);
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * 计算使用当前视图的清晰度上限的最大容量
     *
     * @param tracks          待选择的清晰度
     * @param viewSize        视图大小
     * @param viewSizeRatio   比例
     */
    private static int calculateCapacity(@NonNull List<VideoTrack> tracks,
                                         int viewSize,
                                         float viewSizeRatio) {
        // Returns -1 for no cap; calculateSceneLimit ignores results of 0 or below.
        if (tracks == null || tracks.isEmpty() || viewSize <= 0) {
            return -1;
        }
        float limit = viewSize;
        // The ratio is clamped to the range 0 to 1.
        viewSizeRatio = Math.max(0, Math.min(1, viewSizeRatio));
        final int size = tracks.size();
        // Walks the tracks as sorted by resolution, largest first. An exact match is returned; a
        // limit above the first track gives the first track, and a limit below the last gives the
        // last. A limit between a track and the next one picks the higher track once the overflow
        // share reaches the ratio. For example, tracks 1080 and 720 with a limit of 900 give
        // capacity 360 and overflow 180, a share of 0.5: with a ratio of 0.5 that picks 1080, and
        // with 0.6 it picks 720.
        for (int position = 0; position < size; ++position) {
            final VideoTrack track = tracks.get(position);
            if (track == null) {
                continue;
            }
            if (limit == track.resolution) {
                return track.resolution;
            }
            if (position == 0 && limit > track.resolution) {
                return track.resolution;
            }
            if (position == size - 1 && limit < track.resolution) {
                return track.resolution;
            }
            if (limit < track.resolution && position < size - 1) {
                final VideoTrack next = tracks.get(position + 1);
                if (limit > next.resolution) {
                    final int capacity = track.resolution - next.resolution;
                    final int overflow = (int) (limit - next.resolution);
                    final float ratio = overflow * 1f / capacity;
                    return ratio < viewSizeRatio ? next.resolution : track.resolution;
                }
            }
        }

        // Reached when no rule matched, for instance when every entry is null.
        return -1;
    }

    /**
     * 计算基于场景的清晰度
     *
     * @param tracks  可选的清晰度
     * @param config  配置
     * @param wifi    网络状态
     * @param scene   场景标识
     * @param record  结果记录
     * @return 清晰度上限
     */
    private static int calculateSceneLimit(@NonNull List<VideoTrack> tracks,
                                           @NonNull QualityConfig.Item config,
                                           boolean wifi,
                                           String scene,
                                           @NonNull Record record) {
        // Negative configured limits are clamped to 0, which means no scene limit.
        int sceneLimit = Math.max(0, wifi ? config.sceneLimitOnWifi : config.sceneLimitOnNoWifi);
        if (config.enableViewSizeLimit) {
            int viewSize = calculateViewSize(scene);
            // Casting and unknown scenes give a view size of 0, leaving only the configured cap.
            if (viewSize > 0) {
                record.viewSize = viewSize;
                record.viewSizeThreshold = config.viewSizeThreshold;
                viewSize = calculateCapacity(tracks, viewSize, config.viewSizeThreshold);
                if (viewSize > 0) {
                    // Keeps the smaller of the two caps, or the view cap alone when the configured
                    // cap is off: a configured 720 with a view cap of 1080 gives 720.
                    sceneLimit = sceneLimit > 0 ? Math.min(viewSize, sceneLimit) : viewSize;
                }
            }
        }
        return sceneLimit;
    }

    /**
     * 具体的清晰度选择策略实现
     *
     * @param tracks 可选清晰度
     * @param params 播放参数
     */
    private static VideoTrack doSelect(@NonNull List<VideoTrack> tracks,
                                       @NonNull PlayParams params,
                                       @NonNull Record record) {
        if (VLogger.debug()) {
            VLogger.v(TAG, "candidates", logTracks(tracks));
        }
        final QualityConfig.Item qualityConfig = params.qualityConfig;
        // With no quality config nothing is selected; select still runs reviseUserSelection, which
        // clears userSelectedQuality because record.userLimit is still 0.
        if (qualityConfig == null) {
            return null;
        }
        // 网络状态为2时视为wifi
        final boolean wifi = NetUtils.getNetworkState() == 2;
        int userLimit = 0, fpsLimit = -1, suggestedLimit, sceneLimit = -1, qualityLimit;
        // 加个开关，来修改策略
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_MANIFEST_QUALITY_STRATEGY)) {
            if (!qualityConfig.ignoreUserSelected) {
                userLimit = params.userLimit > 0 ? params.userLimit : PlayParamPolicy.getUserSelection(wifi);
            }
        } else {
            userLimit = params.userLimit > 0 ? params.userLimit : PlayParamPolicy.getUserSelection(wifi);
        }
        // With merging disabled the suggestion always acts as a cap; otherwise a user limit
        // switches it off, since 0 means no cap.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_DEFINITION_API_MERGE)) {
            suggestedLimit = params.suggestedQuality;
        } else {
            // 用户设置优先于建议值
            suggestedLimit = userLimit > 0 ? 0 : params.suggestedQuality;
        }
        // With a user limit, scene and fps limits apply only when enableSceneLimitOnUserSelected
        // is set, and the quality cap is then the lower of the user and configured values: a user
        // 720 with a configured 480 gives 480.
        if (userLimit > 0) {
            if (qualityConfig.enableSceneLimitOnUserSelected) {
                qualityLimit = wifi ? qualityConfig.qualityIndexLimitOnWifi : qualityConfig.qualityIndexLimitOnNotWifi;
                if (qualityLimit > 0) {
                    qualityLimit = Math.min(userLimit, qualityLimit);
                } else {
                    qualityLimit = userLimit;
                }
                fpsLimit = wifi ? qualityConfig.fpsLimitOnWifi : qualityConfig.fpsLimitOnNotWifi;
                sceneLimit = calculateSceneLimit(tracks, qualityConfig, wifi, params.scene, record);
            } else {
                // Here only the user's choice applies, and fpsLimit and sceneLimit stay at -1,
                // which means off.
                qualityLimit = userLimit;
            }
        } else {
            fpsLimit = wifi ? qualityConfig.fpsLimitOnWifi : qualityConfig.fpsLimitOnNotWifi;
            sceneLimit = calculateSceneLimit(tracks, qualityConfig, wifi, params.scene, record);
            qualityLimit = wifi ? qualityConfig.qualityIndexLimitOnWifi : qualityConfig.qualityIndexLimitOnNotWifi;
            if (qualityLimit <= 0) {
                // With no configured quality cap the scene limit is used, and the filter below
                // then compares it against qualityLabelInt.
                qualityLimit = sceneLimit;
            }
        }
        record.wifi = wifi;
        record.userLimit = userLimit;
        record.sceneLimit = sceneLimit;
        record.fpsLimit = fpsLimit;
        record.qualityLimit = qualityLimit;
        VLogger.d(TAG, "condition: " + record);
        // disable definition api merge, 当用户未进行选择时，且开启强制使用建议值时，选择对应的清晰度
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_DEFINITION_API_MERGE) && params.qualityIndexSuggestionForce && params.userSelectedQuality <= 0) {
            for (VideoTrack track : tracks) {
                if (params.suggestedQuality == track.qualityLabelInt) {
                    record.suggestedQuality = params.suggestedQuality;
                    record.selectedReason = "suggestForce";
                    return track;
                }
            }
        }
        // The first track passing all filters wins, so the list must be ordered highest first.
        // fps, scene, suggestion and quality limits of 0 or below are off.
        for (VideoTrack track : tracks) {
            // Tracks without play info or with ABR disabled are never chosen here, though the
            // fallback below can still return one.
            if (track == null || !track.hasPlayInfo || !track.abrEnable) {
                continue;
            }
            if (fpsLimit > 0 && (track.fps > fpsLimit)) {
                continue;
            }
            if (sceneLimit > 0 && track.resolution > sceneLimit) {
                continue;
            }
            if (suggestedLimit > 0 && track.qualityLabelInt > suggestedLimit) {
                continue;
            }
            if (qualityLimit > 0 && !(track.qualityLabelInt <= qualityLimit)) {
                continue;
            }
            VLogger.d(TAG, "select = " + track.qualityLabelInt);
            record.selectedReason = "sceneLimit";
            return track;
        }
        //没选中？那就选最低的
        final VideoTrack track = tracks.get(tracks.size() - 1);
        if (track != null) {
            VLogger.d(TAG, "select lowest on failed. scene = " + track.qualityLabelInt);
            record.selectedReason = "lowest";
            return track;
        }
        return null;
    }

    /**
     * 选择一条音轨，取列表中的最后一条
     *
     * @param tracks 可选清晰度
     */
    public static VideoTrack selectAudio(List<VideoTrack> tracks) {
        // Returns null for a null or empty list, and otherwise the last entry.
        if (tracks == null || tracks.isEmpty())
            return null;
        else
            return tracks.get(tracks.size() - 1);
    }

    /**
     * 选择一条清晰度，并将计算结果写入record
     *
     * @param tracks 可选清晰度
     * @param params 播放参数
     * @param record 结果记录
     */
    @Nullable
    public static VideoTrack select(List<VideoTrack> tracks, PlayParams params, Record record) {
        // On these inputs params and record are left untouched, including userSelectedQuality.
        if (params == null || tracks == null || tracks.isEmpty()) {
            return null;
        }
        // A missing record is replaced by a throwaway one, so doSelect and reviseUserSelection can
        // always write to it.
        if (record == null) {
            record = new Record();
        }
        final VideoTrack track = doSelect(tracks, params, record);
        if (track != null) {
            record.trackFps = track.fps;
            record.trackResolution = track.resolution;
            record.trackQuality = track.qualityLabelInt;
        }
        // Runs even when no track was chosen.
        reviseUserSelection(track, params, record);
        return track;
    }

    /**
     * 选择一条清晰度
     *
     * @param tracks 可选清晰度
     * @param params 播放参数
     */
    public static VideoTrack select(List<VideoTrack> tracks, PlayParams params) {
        // Discards the record the selection fills in.
        return select(tracks, params, null);
    }

    /**
     * 矫正用户选择的清晰度
     *
     * @param track  选择的清晰度
     * @param params 播放参数
     */
    private static void reviseUserSelection(VideoTrack track,
                                            @NonNull PlayParams params,
                                            @NonNull Record record) {
        // The user's chosen label is kept only when a user limit applied without scene limits, and
        // it becomes 0 when no track was chosen. Every other case sets 0, which lets the forced
        // suggestion act on the next selection.
        if (record.userLimit > 0) {
            if ((params.qualityConfig != null)
                && params.qualityConfig.enableSceneLimitOnUserSelected
            ) {
                params.userSelectedQuality = 0;
            } else {
                params.userSelectedQuality = track != null ? track.qualityLabelInt : 0;
            }
        } else {
            params.userSelectedQuality = 0;
        }
    }

    /**
     * Formats the quality labels as "[a, b, c]" for the debug log, or returns null for an empty
     * list.
     */
    private static String logTracks(List<VideoTrack> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        final int size = tracks.size();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int position = 0; position < size; ++position) {
            final VideoTrack track = tracks.get(position);
            builder.append(track.qualityLabelInt);
            if (position < size - 1) {
                builder.append(", ");
            }
        }
        builder.append("]");

        return builder.toString();
    }

    /**
     * Filled by doSelect and select; fields that were never set keep their defaults, so viewSize
     * stays 0 when the view-size limit did not apply.
     */
    public static class Record {
        public boolean wifi;

        public int userLimit;

        public float viewSizeThreshold;

        public int viewSize;
        public int sceneLimit;
        public int fpsLimit;
        public int qualityLimit;
        public int suggestedQuality;

        public int trackFps;
        public int trackQuality;
        public int trackResolution;

        public String selectedReason;

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("[").append(wifi ? "wifi" : "mobile")
                    .append(", userLimit=").append(userLimit)
                    .append(", fpsLimit=").append(fpsLimit)
                    .append(", viewSize=").append(viewSize)
                    .append(", threshold=").append(viewSizeThreshold)
                    .append(", sceneLimit=").append(sceneLimit)
                    .append(", qualityLimit=").append(qualityLimit)
                    .append(", suggestedQuality=").append(suggestedQuality)
                    .append(", trackResolution=").append(trackResolution)
                    .append(", trackQuality=").append(trackQuality)
                    .append(", trackFps=").append(trackFps)
                    .append(", selectedReason=").append(selectedReason)
                    .append("]");

            return builder.toString();
        }
    }

}
