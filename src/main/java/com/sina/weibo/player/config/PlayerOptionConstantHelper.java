/*
 * Declares a fixed table of player strategy switches, each with a key, a value type, a Chinese
 * description and a category. The class registers that table with MediaOptions once, during class
 * initialization, and keeps the holder it gets back. Every getter converts a PlayerOptionConstant
 * to its ordinal and asks the holder for the value at that position, so PlayerOptionConstant's
 * declaration order and the array order must stay the same. The only shared state is that one
 * static holder. It is written once in the static block and only read afterwards, so the getters
 * add no locking.
 */
package com.sina.weibo.player.config;

import com.sina.weibo.mediatools.config.MediaOptions;
import com.sina.weibo.mediatools.config.StrategyInfo;
import com.sina.weibo.mediatools.config.StrategyValueHolder;

/**
 * Has no instance state. Every member is static, and callers use the class directly instead of
 * creating objects.
 */
public final class PlayerOptionConstantHelper {

    /**
     * This string is both the key passed to MediaOptions.register and the category field of each
     * StrategyInfo. Keep the two uses identical so each entry belongs to the group it is
     * registered under.
     */
    public static final String CATEGORY = "PlayerSDK";
    /**
     * This is null only until the static block finishes. JVM class initialization runs that block
     * before any static getter can execute, so the getters never see it unset. If the block
     * throws, class initialization fails instead, and every later use of the class fails too.
     */
    private static StrategyValueHolder sHolder = null;

    static {
        // Values are looked up by PlayerOptionConstant ordinal, so entries follow its order.
        StrategyInfo[] infos = new StrategyInfo[] {
                new StrategyInfo("player_native_logcat_enabled", java.lang.Boolean.class, "",
                        "启用播放器native logcat", true, CATEGORY),
                new StrategyInfo("video_set_surface_opt_disable", java.lang.Boolean.class, "",
                        "禁用硬解surface设置优化", true, CATEGORY),
                new StrategyInfo("video_mediacodec_android_decoder_ability_forbidden",
                        java.lang.Boolean.class, "", "禁用播放器硬解码", true, CATEGORY),
                new StrategyInfo("video_hardware_decode", java.lang.Boolean.class, "", "启用H264硬解",
                        true, CATEGORY),
                new StrategyInfo("video_hardware_decode_uid", java.lang.Boolean.class, "",
                        "启用H264硬解，按uid投放", true, CATEGORY),
                new StrategyInfo("video_hardware_hevc_uid", java.lang.Boolean.class, "",
                        "启用H265硬解，按uid投放", true, CATEGORY),
                new StrategyInfo("video_mediacodec_decoder_opengl", java.lang.Boolean.class, "",
                        "硬解时，启用OpenGL", true, CATEGORY),
                new StrategyInfo("video_hardware_accurate_seek", java.lang.Boolean.class, "",
                        "硬解时，启用精确seek", true, CATEGORY),
                new StrategyInfo("video_mediacodec_output_surface_disable", java.lang.Boolean.class,
                        "", "硬解时，禁用动态surface", true, CATEGORY),
                new StrategyInfo("video_mediacodec_mosaic_check", java.lang.Boolean.class, "",
                        "启用硬解花屏检测", true, CATEGORY),
                new StrategyInfo("video_async_init_mediacodec_disable", java.lang.Boolean.class, "",
                        "硬解时，禁用解码器异步初始化", true, CATEGORY),
                new StrategyInfo("video_sonic_enable", java.lang.Boolean.class, "", "启用sonic", true,
                        CATEGORY),
                new StrategyInfo("video_vod_disable_cache", java.lang.Boolean.class, "",
                        "禁用播放器缓存模块", true, CATEGORY),
                new StrategyInfo("video_player_cache_strategy_disabled", java.lang.Boolean.class,
                        "", "禁用播放中buffer策略", true, CATEGORY),
                new StrategyInfo("video_seek_optimization", java.lang.Boolean.class, "", "启用seek优化",
                        true, CATEGORY),
                new StrategyInfo("video_hls_accurate_seek_enable", java.lang.Boolean.class, "",
                        "HLS启用精确seek", true, CATEGORY),
                new StrategyInfo("video_opengl_render_disable", java.lang.Boolean.class, "",
                        "启用OpenGL渲染", true, CATEGORY),
                new StrategyInfo("video_delay_check_buffer", java.lang.Boolean.class, "",
                        "启用延迟buffer检测，快速显示第一帧", true, CATEGORY),
                new StrategyInfo("video_first_frame_trace_disable", java.lang.Boolean.class, "",
                        "禁用首帧trace记录", true, CATEGORY),
                new StrategyInfo("video_av_buffering_disabled", java.lang.Boolean.class, "",
                        "禁用视频buffer，仅音频buffer", true, CATEGORY),
                new StrategyInfo("vod_skip_fmt_probe_and_stream_finding", java.lang.Boolean.class,
                        "", "不区分软硬解", true, CATEGORY),
                new StrategyInfo("video_drop_nonref_frame", java.lang.Boolean.class, "",
                        "丢弃非参考B帧", true, CATEGORY),
                new StrategyInfo("video_early_abort_to_error", java.lang.Boolean.class, "",
                        "播放早退时报错", true, CATEGORY),
                new StrategyInfo("video_early_abort_retry_disable", java.lang.Boolean.class, "",
                        "禁用早退重试机制", true, CATEGORY),
                new StrategyInfo("video_avoid_player_early_abort_disable", java.lang.Boolean.class,
                        "", "禁用播放器早退检查", true, CATEGORY),
                new StrategyInfo("video_decoder_optimization_disabled", java.lang.Boolean.class, "",
                        "禁用解码器优化", true, CATEGORY),
                new StrategyInfo("video_bandwidth_measure", java.lang.Boolean.class, "",
                        "启用带宽测试功能", true, CATEGORY),
                new StrategyInfo("video_forbid_background_loading_enabled_android",
                        java.lang.Boolean.class, "", "应用退至后台时禁止加载", true, CATEGORY),
                new StrategyInfo("video_sync_background_status_v2", java.lang.Boolean.class, "",
                        "统计播放器后台状态v2", true, CATEGORY),
                new StrategyInfo("video_clear_surface_v2_disable", java.lang.Boolean.class, "",
                        "禁用surface清屏功能", true, CATEGORY),
                new StrategyInfo("video_clear_surface_enabled", java.lang.Boolean.class, "",
                        "启用播放器清屏功能", true, CATEGORY),
                new StrategyInfo("video_water_mark_update_opt_enable", java.lang.Boolean.class, "",
                        "启用开播水位线优化", true, CATEGORY),
                new StrategyInfo("video_whole_link_log_enable", java.lang.Boolean.class, "",
                        "启用全链路日志", true, CATEGORY),
                new StrategyInfo("video_tcp_recv_buff_size", java.lang.Integer.class, "",
                        "TCP receive 窗口大小", true, CATEGORY),
                new StrategyInfo("video_seek_rebuffer_opt", java.lang.Boolean.class, "",
                        "启用seek卡顿优化", true, CATEGORY),
                new StrategyInfo("video_localize_log", java.lang.Boolean.class, "", "播放器本地日志，调试使用",
                        true, CATEGORY),
                new StrategyInfo("video_max_buffer_duration_enabled", java.lang.Boolean.class, "",
                        "支持设置播放器缓冲最大时长", true, CATEGORY),
                new StrategyInfo("video_dns_callback_enabled", java.lang.Boolean.class, "",
                        "播放器DNS回调", true, CATEGORY),
                new StrategyInfo("video_hls_playback_cache_enable", java.lang.Boolean.class, "",
                        "缓存支持直播回放", true, CATEGORY),
                new StrategyInfo("video_http_open_async_disable", java.lang.Boolean.class, "",
                        "禁用HTTP异步建联", true, CATEGORY),
                new StrategyInfo("video_dash_playback", java.lang.Boolean.class, "", "启用Dash支持",
                        true, CATEGORY),
                new StrategyInfo("video_dash_demux_refactor_enable", java.lang.Boolean.class, "",
                        "Dash解封装模块重构", true, CATEGORY),
                new StrategyInfo("player_cronet_enabled", java.lang.Boolean.class, "", "启用Cronet",
                        false, CATEGORY),
                new StrategyInfo("media_downloader_enabled", java.lang.Boolean.class, "",
                        "启用downloader", true, CATEGORY),
                new StrategyInfo("media_weibo_cache_in_wrapper", java.lang.Boolean.class, "",
                        "使用CacheWrapper中的非downloader", true, CATEGORY),
                new StrategyInfo("video_first_frame_http_trace_disable", java.lang.Boolean.class,
                        "", "禁用首帧Http trace记录", true, CATEGORY),
                new StrategyInfo("video_first_frame_trace_disable", java.lang.Boolean.class, "",
                        "禁用首帧trace记录", true, CATEGORY),
                new StrategyInfo("video_firstframe_workflow_stat_enable", java.lang.Boolean.class,
                        "", "记录首帧步骤", true, CATEGORY),
                new StrategyInfo("video_player_raw_log", java.lang.Boolean.class, "", "上传播放器内部日志",
                        true, CATEGORY),
                new StrategyInfo("video_general_manifest_disabled", java.lang.Boolean.class, "",
                        "禁用播放前置接口", true, CATEGORY),
                new StrategyInfo("video_load_mpd_timeout_disable", java.lang.Boolean.class, "",
                        "禁用mpd加载超时机制", true, CATEGORY),
                new StrategyInfo("ffmpeg_http_proxy_enabled", java.lang.Boolean.class, "",
                        "启用ffmpeg http代理", true, CATEGORY),
                new StrategyInfo("player_opt_seek_complete_msg", java.lang.Boolean.class, "",
                        "优化seek完成回调", true, CATEGORY),
                new StrategyInfo("video_vip_user", java.lang.Boolean.class, "", "设置当前登陆的微博用户是vip",
                        false, CATEGORY),
                new StrategyInfo("video_load_mpd_error_skip_disable", java.lang.Boolean.class, "",
                        "禁用策略：mpd加载失败，下次将跳过前置接口请求", true, CATEGORY),
                new StrategyInfo("video_play_strategy_on_dash_disabled", java.lang.Boolean.class,
                        "", "Dash视频禁用切换播放策略", true, CATEGORY),
                new StrategyInfo("player_free_traffic_enabled", java.lang.Boolean.class, "",
                        "启用免流", false, CATEGORY),
                new StrategyInfo("video_strategy_fix_302_disable", java.lang.Boolean.class, "",
                        "禁用：播放策略302 bug的问题", true, CATEGORY),
                new StrategyInfo("video_antileech_on_request_callback_disable",
                        java.lang.Boolean.class, "", "requestCallback中禁用防盗链检查", true, CATEGORY),
                new StrategyInfo("video_player_http_dns_enabled", java.lang.Boolean.class, "",
                        "启用Http DNS", true, CATEGORY),
                new StrategyInfo("player_http_dns_enabled_enabled_realtime", java.lang.Boolean.class,
                        "", "Http DNS工具内部实时开关", false, CATEGORY),
                new StrategyInfo("wbmd_httpdns_disabled", java.lang.Boolean.class, "",
                        "downloader禁用http dns", true, CATEGORY),
                new StrategyInfo("video_http_dns_https_enabled", java.lang.Boolean.class, "",
                        "HttpDNS支持Https", true, CATEGORY),
                new StrategyInfo("video_async_httpdns_timeout", java.lang.Integer.class, "",
                        "HttpDNS超时时间", true, CATEGORY),
                new StrategyInfo("video_dash_fix_bug_disabled", java.lang.Boolean.class, "",
                        "禁用Dash的bug修复", true, CATEGORY),
                new StrategyInfo("video_player_http_client_disabled", java.lang.Boolean.class, "",
                        "禁用PlayerHttpClient", true, CATEGORY),
                new StrategyInfo("video_player_force_definition_disabled", java.lang.Boolean.class,
                        "", "禁用合并清晰度API修改, 增加直播强制播某个清晰度逻辑", true, CATEGORY),
                new StrategyInfo("video_stop_not_repeat_record_disabled", java.lang.Boolean.class,
                        "", "禁用停止播放不重复覆盖进度", true, CATEGORY),
                new StrategyInfo("video_sdk_debug_info_disable", java.lang.Boolean.class, "",
                        "禁用SDK的DebugInfo", true, CATEGORY),
                new StrategyInfo("video_player_audio_filters_disabled", java.lang.Boolean.class, "",
                        "禁用播放器声音滤镜", true, CATEGORY),
                new StrategyInfo("video_new_playing_status_disabled", java.lang.Boolean.class, "",
                        "禁用新的播放状态标识", true, CATEGORY),
                new StrategyInfo("video_dash_ext_enable", java.lang.Boolean.class, "", "禁用新dash扩展协议",
                        true, CATEGORY),
                new StrategyInfo("video_player_init_async_enable", java.lang.Boolean.class, "",
                        "播放器相关异步初始化", true, CATEGORY),
                new StrategyInfo("video_manifest_quality_strategy_enable", java.lang.Boolean.class,
                        "", "前置接口下发清晰度二级策略维度配置", true, CATEGORY),
                new StrategyInfo("video_p2p_sdk_enable", java.lang.Boolean.class, "", "使用网心p2pSDK",
                        true, CATEGORY),
        };
        // Whatever register returns becomes the single lookup used by every getter below. The
        // array is passed in whole, so adding, removing or reordering an entry shifts the position
        // of every entry after it. The matching enum constants must be changed in the same way, or
        // each later ordinal will read its neighbour's setting.
        sHolder = MediaOptions.register(CATEGORY, infos);
    }

    /**
     * The ordinal selects the entry. Because c.ordinal() is called on the argument, a null
     * constant throws NullPointerException before the holder is reached. defaultValue is passed to
     * the holder unchanged, and how it is applied is decided there. No entry in the table is
     * declared Double, so any conversion or fallback comes from the holder.
     */
    public static double doubleValue(PlayerOptionConstant c, double defaultValue) {
        return sHolder.doubleValue(c.ordinal(), defaultValue);
    }

    /**
     * Works like doubleValue but passes a float default through. The ordinal still picks the
     * entry, and a null constant fails on ordinal(). The table declares no Float entry, so the
     * result depends on how the holder treats the stored type.
     */
    public static float floatValue(PlayerOptionConstant c, float defaultValue) {
        return sHolder.floatValue(c.ordinal(), defaultValue);
    }

    /**
     * The table declares only two Integer entries, video_tcp_recv_buff_size and
     * video_async_httpdns_timeout. Counting from zero, video_tcp_recv_buff_size sits at array
     * index 33, so under the table-order rule it is the entry read when the constant passed in has
     * ordinal 33. If an entry is inserted before it, that constant would read a different key.
     */
    public static int intValue(PlayerOptionConstant c, int defaultValue) {
        return sHolder.intValue(c.ordinal(), defaultValue);
    }

    /**
     * This is the only getter with no default argument, so whatever the holder reports for an
     * unset key is the answer. Nearly every entry is declared Boolean, so most switches are read
     * through this method. Keys ending in _disable or _disabled report true when the feature is
     * turned off, so callers must not read true as "feature on" without checking the key name.
     */
    public static boolean isEnable(PlayerOptionConstant c) {
        return sHolder.isEnable(c.ordinal());
    }

    /**
     * Passes a long default to the holder for the entry at c's ordinal. No entry is declared Long,
     * so what comes back depends on how the holder converts the stored Integer or Boolean value
     * for that position.
     */
    public static long longValue(PlayerOptionConstant c, long defaultValue) {
        return sHolder.longValue(c.ordinal(), defaultValue);
    }

    /**
     * Like isEnable, this takes no default, so the holder decides what an unset key returns,
     * possibly null. No entry in the table is declared String. Callers should not dereference the
     * result without checking it.
     */
    public static String stringValue(PlayerOptionConstant c) {
        return sHolder.stringValue(c.ordinal());
    }

}
