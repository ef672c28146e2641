/*
 * Registers the logger's switches with MediaOptions once, when the class is first loaded, and
 * turns each LoggerOptions constant into an index into that registration. The StrategyInfo array
 * must stay in the same order as the enum. There are twelve entries and twelve constants, so entry
 * i answers for ordinal i. Inserting, removing or reordering on only one side makes every later
 * option read another option's setting. All getters are static and share the one holder.
 */
package com.sina.weibo.player.logger2;

import com.sina.weibo.mediatools.config.MediaOptions;
import com.sina.weibo.mediatools.config.StrategyInfo;
import com.sina.weibo.mediatools.config.StrategyValueHolder;

/**
 * Logger option configuration, registered under {@link #CATEGORY}.
 * Options are looked up by the ordinal of {@link LoggerOptions}.
 */
public final class LoggerOptionsHelper {

    /**
     * Used both as the category passed to MediaOptions.register and as the last argument of every
     * StrategyInfo, so the two always agree.
     */
    public static final String CATEGORY = "Logger";

    /**
     * Built during static initialisation, and every getter below reads from it. The three
     * media_sdk_log entries share one key and differ only in their third argument. Each of them
     * still sits in its own array slot, matching VIDEO_LOG_SAMPLING_ENABLE, VIDEO_NEW_LOG_SERVICE
     * and VIDEO_NEW_LOG_SERVICE_TRACE in turn.
     */
    private static StrategyValueHolder sHolder = MediaOptions.register(
            CATEGORY,
            new StrategyInfo[]{
                    new StrategyInfo(
                            "video_cpu_sampler_enable",
                            Boolean.class,
                            "",
                            "播放过程中，采样CPU的使用率",
                            true,
                            CATEGORY
                    ),
                    new StrategyInfo(
                            "video_scene_fps",
                            Boolean.class,
                            "",
                            "视频播放过程中针对页面的流畅度开启FPS采样",
                            true,
                            CATEGORY
                    ),
                    new StrategyInfo("video_android_device_info_enable",
                            Boolean.class,
                            "",
                            "播放日志中上报设备的解码能力",
                            true,
                            CATEGORY
                    ),
                    new StrategyInfo(
                            "video_autotest_player_log_enabled",
                            Boolean.class,
                            "",
                            "播放日志自动化测试",
                            true,
                            CATEGORY
                    ),
                    new StrategyInfo(
                            "video_log_assert_enabled",
                            Boolean.class,
                            "",
                            "日志检测失败时报错，DEBUG ONLY",
                            true,
                            CATEGORY
                    ),
                    new StrategyInfo(
                            "player_log_debug_enabled",
                            Boolean.class,
                            "",
                            "模拟播放日志上传，DEBUG ONLY",
                            false,
                            CATEGORY
                    ),
                    new StrategyInfo("video_check_log_route_enable",
                            Boolean.class,
                            "",
                            "检查日志上传通道(实时、非实时)",
                            true,
                            CATEGORY),
                    new StrategyInfo(
                            "video_log_validate_disable",
                            Boolean.class,
                            "",
                            "禁用日志校验功能",
                            true,
                            CATEGORY),
                    new StrategyInfo(
                            "media_sdk_log",
                            Boolean.class,
                            "playbacklog_sampling",
                            "是否开启播放日志采样",
                            true,
                            CATEGORY),
                    new StrategyInfo(
                            "media_sdk_log",
                            Boolean.class,
                            "new_log_service",
                            "是否开启播放日志新上传通道",
                            true,
                            CATEGORY),
                    new StrategyInfo(
                            "media_sdk_log",
                            Boolean.class,
                            "log_service_trace",
                            "是否开启播放日志新上传通道trace日志",
                            true,
                            CATEGORY),
                    new StrategyInfo("video_new_log_force_http",
                            Boolean.class,
                            "",
                            "播放日志新上传通道请求强制http",
                            true,
                            CATEGORY)
            }
    );

    /**
     * Each typed getter only converts the constant to its ordinal and forwards the default, so a
     * null strategy throws NullPointerException here before the holder is consulted. For example,
     * VIDEO_NEW_LOG_FORCE_HTTP_SERVICE is read as index 11.
     */
    public static double doubleValue(LoggerOptions strategy, double defaultValue) {
        return sHolder.doubleValue(strategy.ordinal(), defaultValue);
    }

    public static float floatValue(LoggerOptions strategy, float defaultValue) {
        return sHolder.floatValue(strategy.ordinal(), defaultValue);
    }

    public static int intValue(LoggerOptions strategy, int defaultValue) {
        return sHolder.intValue(strategy.ordinal(), defaultValue);
    }

    /**
     * Takes no default, unlike the numeric getters. Every entry registered above is declared
     * Boolean.class, so this is the getter whose type matches them.
     */
    public static boolean isEnable(LoggerOptions strategy) {
        return sHolder.isEnable(strategy.ordinal());
    }

    public static long longValue(LoggerOptions strategy, long defaultValue) {
        return sHolder.longValue(strategy.ordinal(), defaultValue);
    }

    /**
     * Like isEnable, passes only the ordinal and leaves the result for an unset value to the
     * holder.
     */
    public static String stringValue(LoggerOptions strategy) {
        return sHolder.stringValue(strategy.ordinal());
    }
}
