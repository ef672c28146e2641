/*
 * Supplies built-in default strategy values as an OptionsProvider. getValue fills a name-to-value
 * map on first use, joins the strategy name with its option suffix, and returns the matching
 * entry, or null when there is none. Values are Boolean.TRUE flags or Integer numbers, and
 * getSource reports no source for any strategy.
 */
package com.sina.weibo.player.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mediatools.config.OptionsProvider;
import com.sina.weibo.mediatools.config.StrategyInfo;

import java.util.HashMap;
import java.util.Map;

public class PlayerBuildInConfig implements OptionsProvider {

    /**
     * Keys are full strategy names, meaning the name followed by the option. The map stays null
     * until the first getValue call fills it.
     */
    private Map<String, Object> abValues;

    private void ensureAB() {
        if (abValues == null) {
            // HashMap rounds the initial capacity of 80 up to 128, whose resize threshold of 96 at
            // the default 0.75 load factor holds all 54 entries without resizing.
            abValues = new HashMap<>(80);
            abValues.put("video_hardware_decode", Boolean.TRUE);
            abValues.put("video_hardware_decode_uid", Boolean.TRUE);
            abValues.put("video_hardware_hevc_uid", Boolean.TRUE);
            abValues.put("video_hardware_accurate_seek", Boolean.TRUE);
            abValues.put("video_play_strategy_enabled", Boolean.TRUE);
            abValues.put("video_seek_optimization", Boolean.TRUE);
            abValues.put("video_drop_nonref_frame", Boolean.TRUE);
            abValues.put("video_early_abort_to_error", Boolean.TRUE);
            abValues.put("video_bandwidth_measure", Boolean.TRUE);
            abValues.put("video_whole_link_log_enable", Boolean.TRUE);
            // Stored as the Integer 262144, which is 256 × 1024.
            abValues.put("video_tcp_recv_buff_size", 256 * 1024);
            abValues.put("video_seek_rebuffer_opt", Boolean.TRUE);
            abValues.put("video_max_buffer_duration_enabled", Boolean.TRUE);
            abValues.put("video_dns_callback_enabled", Boolean.TRUE);
            abValues.put("video_dash_playback", Boolean.TRUE);
            abValues.put("media_downloader_enabled", Boolean.TRUE);
            abValues.put("media_weibo_cache_in_wrapper", Boolean.TRUE);
            abValues.put("video_firstframe_workflow_stat_enable", Boolean.TRUE);
            abValues.put("video_player_raw_log", Boolean.TRUE);
            abValues.put("player_opt_seek_complete_msg", Boolean.TRUE);
            abValues.put("video_android_device_info_enable", Boolean.TRUE);
            abValues.put("video_check_log_route_enable", Boolean.TRUE);
            abValues.put("video_player_http_dns_enabled", Boolean.TRUE);
            abValues.put("video_buffering_statistic_enable", Boolean.TRUE);
            abValues.put("video_pkt_buffer_limit_enable", Boolean.TRUE);
            abValues.put("video_accurate_seek_sync_enable", Boolean.TRUE);
            abValues.put("video_first_frame_sync_enable", Boolean.TRUE);
            abValues.put("video_cache_try_lock_enable", Boolean.TRUE);
            abValues.put("video_start_opt_enable", Boolean.TRUE);
            // Numeric entries are Integer objects, so a caller reading these keys gets an Integer
            // rather than a Boolean.
            abValues.put("video_start_first_high_wm", 1500);
            abValues.put("video_start_next_high_wm", 3000);
            abValues.put("audio_track_pause_minsize", Boolean.TRUE);
            abValues.put("video_start_time_limit_threshold", 300);
            abValues.put("video_audio_sonic_enable", Boolean.TRUE);
            abValues.put("video_dash_abr_enabled", Boolean.TRUE);
            abValues.put("video_dash_abr_switch_history_test_enable", Boolean.TRUE);
            // These three ABR values are plain Integers as well, returned as stored with no
            // scaling.
            abValues.put("video_dash_abr_bandwidth_ratio", 81);
            abValues.put("video_dash_abr_abandon_waittime", 9);
            abValues.put("video_dash_abr_switch_history_wait_segment", 5);
            abValues.put("video_mov_box_invalid_size", Boolean.TRUE);
            abValues.put("report_mov_atom_trace_disable", Boolean.TRUE);
            abValues.put("video_dash_debug_abtest", Boolean.TRUE);
            abValues.put("player_cronet_enabled", Boolean.TRUE);
            abValues.put("wbmd_cronet_engine_enabled", Boolean.TRUE);
            abValues.put("wbmd_stall_analysis", Boolean.TRUE);
            abValues.put("wbmd_v2_enabled", Boolean.TRUE);
            abValues.put("wbmd_cronet_reset_on_net_change", Boolean.TRUE);
            abValues.put("player_http_dns_enabled_realtime", Boolean.TRUE);
            abValues.put("feature_httpdns_android_ipv6_enable", Boolean.TRUE);
            abValues.put("feature_httpdns_android_local_store_enable", Boolean.TRUE);
            abValues.put("feature_httpdns_android_connect_timeout_enable", Boolean.TRUE);
            abValues.put("feature_cronet_disable_auto_clear_httpdns_cache", Boolean.TRUE);
            abValues.put("feature_httpdns_disable_local_dns_upload_for_network_request", Boolean.TRUE);
            abValues.put("feature_httpdns_enable_asynchronous_localdns_lookup", Boolean.TRUE);
        }
    }

    @Override
    public Object getValue(@NonNull StrategyInfo strategyInfo) {
        ensureAB();
        // The option is appended with no separator. A name of "video_hardware_decode" with option
        // "_uid" looks up "video_hardware_decode_uid" and yields TRUE, while an empty option uses
        // the name alone. A null name becomes the text "null" through string concatenation, which
        // matches no entry.
        String name = strategyInfo.name + (!TextUtils.isEmpty(strategyInfo.option) ? strategyInfo.option : "");
        Object v = null;
        if (!TextUtils.isEmpty(name)) {
            v = abValues.get(name);
        }
        // Null means there is no built-in default for this name.
        return v;
    }

    @Override
    public String getSource(@NonNull StrategyInfo cacheKey) {
        // Always null, whatever strategy is asked for.
        return null;
    }
}
