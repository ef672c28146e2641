/*
 * Exposes on/off switches as static methods. Each one passes a single literal key string to
 * AdUtil.isFeatureEnabled and returns its boolean answer unchanged. The class holds no state and
 * caches nothing, so every call asks AdUtil again and gets its current answer. The literal, not
 * the method name, is what reaches AdUtil. Most keys are the method name without "is" in lower
 * snake case, but a few differ, so search by the literal when tracing a key.
 */
package com.sina.weibo.mobileads.util;

/**
 * Grey-release switches of the ad SDK. Each one asks AdUtil.isFeatureEnabled, so the host's
 * AbProxy (or its grey-scale class) decides; without either, every switch is off.
 */
public class AdGreyUtils {

    /**
     * To add a switch, write one more method of this shape with a new literal. The literal must
     * match the key the feature source uses, or the method gets whatever AdUtil returns for an
     * unknown key.
     */
    public static boolean isAdBrowserAddActionType() {
        return AdUtil.isFeatureEnabled("ad_browser_add_action_type");
    }

    public static boolean isAdBrowserOptBackButtonEnable() {
        return AdUtil.isFeatureEnabled("ad_browser_opt_back_button_enable");
    }

    public static boolean isAdClickRectsTriggerTypeEnable() {
        return AdUtil.isFeatureEnabled("ad_click_rects_trigger_type_enable");
    }

    public static boolean isAdHttpsEnable() {
        return AdUtil.isFeatureEnabled("ad_https_enable");
    }

    /**
     * The three ad-info-select switches read separate keys, so any one can be on while the others
     * are off. Code that relies on two of them together must check both.
     */
    public static boolean isAdInfoSelectHandlerOptEnable() {
        return AdUtil.isFeatureEnabled("ad_info_select_handler_opt_enable");
    }

    public static boolean isAdInfoSelectSqlOptEnable() {
        return AdUtil.isFeatureEnabled("ad_info_select_sql_opt_enable");
    }

    public static boolean isAdInfoSelectUidOptEnable() {
        return AdUtil.isFeatureEnabled("ad_info_select_uid_opt_enable");
    }

    public static boolean isAdLvBugFix() {
        return AdUtil.isFeatureEnabled("ad_lv_bug_fix");
    }

    public static boolean isAdLvSupportLive() {
        return AdUtil.isFeatureEnabled("ad_lv_support_live");
    }

    public static boolean isAdLvSupportSpecial() {
        return AdUtil.isFeatureEnabled("ad_lv_support_special");
    }

    /**
     * This reads its own key and does not consult isAdLvSupportSpecial, so a caller that wants the
     * optimization only when special support is on must test both.
     */
    public static boolean isAdLvSupportSpecialOptEnable() {
        return AdUtil.isFeatureEnabled("ad_lv_support_special_opt_enable");
    }

    public static boolean isAdRealExposeAppearAddLog() {
        return AdUtil.isFeatureEnabled("ad_real_expose_appear_add_log");
    }

    public static boolean isAdTrackClickParamsEnable() {
        return AdUtil.isFeatureEnabled("ad_track_click_params_enable");
    }

    public static boolean isClickPointEnable() {
        return AdUtil.isFeatureEnabled("click_point_enable");
    }

    public static boolean isClickRectTextAlignEnable() {
        return AdUtil.isFeatureEnabled("click_rect_text_align_enable");
    }

    public static boolean isFixAndroid12CloseAdBug() {
        return AdUtil.isFeatureEnabled("fix_android12_close_ad_bug");
    }

    /**
     * The literal splits the name as "c2_sgap0410", which differs from a plain snake-case form of
     * the method name. Keep it exactly as written, since it is the value AdUtil receives.
     */
    public static boolean isFixC2SGap0410Enable() {
        return AdUtil.isFeatureEnabled("fix_c2_sgap0410_enable");
    }

    public static boolean isFixLastLaunchAdShowEnable() {
        return AdUtil.isFeatureEnabled("fix_last_launch_ad_show_enable");
    }

    public static boolean isFixWaxLogDownLoad() {
        return AdUtil.isFeatureEnabled("fix_wax_log_down_load");
    }

    public static boolean isFlashAdPreloadOptEnable() {
        return AdUtil.isFeatureEnabled("flash_ad_preload_opt_enable");
    }

    /**
     * This is independent of isFlashAdPreloadOptEnable. It has its own key and can be on while
     * that switch is off.
     */
    public static boolean isFlashAdPreloadThreadOptEnable() {
        return AdUtil.isFeatureEnabled("flash_ad_preload_thread_opt_enable");
    }

    public static boolean isForceHideNavBarEnable() {
        return AdUtil.isFeatureEnabled("force_hide_nav_bar_enable");
    }

    public static boolean isInterstitialCancelExitCacheDisable() {
        return AdUtil.isFeatureEnabled("interstitial_cancel_exit_cache_disable");
    }

    public static boolean isMonitorLogEnable() {
        return AdUtil.isFeatureEnabled("monitor_log_enable");
    }

    public static boolean isOptZoomAdContentLengthEnable() {
        return AdUtil.isFeatureEnabled("opt_zoom_ad_content_length_enable");
    }

    public static boolean isPreloadCachedAdidEnable() {
        return AdUtil.isFeatureEnabled("preload_cached_adid_enable");
    }

    /**
     * This key is separate from the one read by isAdHttpsEnable, so the two HTTPS switches can
     * disagree.
     */
    public static boolean isRealTimeHttpsEnable() {
        return AdUtil.isFeatureEnabled("real_time_https_enable");
    }

    public static boolean isRealtimeAdSupportLottie() {
        return AdUtil.isFeatureEnabled("realtime_ad_support_lottie");
    }

    public static boolean isRealtimeStopEnable() {
        return AdUtil.isFeatureEnabled("realtime_stop_enable");
    }

    public static boolean isRealtimeVideoAdEnable() {
        return AdUtil.isFeatureEnabled("realtime_video_ad_enable");
    }

    public static boolean isRealtimeVideoLogOptEnable() {
        return AdUtil.isFeatureEnabled("realtime_video_log_opt_enable");
    }

    public static boolean isRecordAdCacheLog() {
        return AdUtil.isFeatureEnabled("record_ad_cache_log");
    }

    public static boolean isSdkadPosidOptEnable() {
        return AdUtil.isFeatureEnabled("sdkad_posid_opt_enable");
    }

    public static boolean isSkipButtonTopEnable() {
        return AdUtil.isFeatureEnabled("skip_button_top_enable");
    }

    public static boolean isSplashCountDownEnable() {
        return AdUtil.isFeatureEnabled("splash_count_down_enable");
    }

    public static boolean isSplashFollowFirstOptEnable() {
        return AdUtil.isFeatureEnabled("splash_follow_first_opt_enable");
    }

    public static boolean isSplashLayoutOptEnable() {
        return AdUtil.isFeatureEnabled("splash_layout_opt_enable");
    }

    public static boolean isSplashLayoutResetImgSizeEnable() {
        return AdUtil.isFeatureEnabled("splash_layout_reset_img_size_enable");
    }

    public static boolean isStrategyLaunchIdEnable() {
        return AdUtil.isFeatureEnabled("strategy_launch_id_enable");
    }

    public static boolean isSupportNewCreativeEnable() {
        return AdUtil.isFeatureEnabled("support_new_creative_enable");
    }

    public static boolean isSupportPreviewAdEnable() {
        return AdUtil.isFeatureEnabled("support_preview_ad_enable");
    }

    public static boolean isSupportTimeWidgetEnable() {
        return AdUtil.isFeatureEnabled("support_time_widget_enable");
    }

    public static boolean isSupportTvInterstitialEnable() {
        return AdUtil.isFeatureEnabled("support_tv_interstitial_enable");
    }

    public static boolean isTvSupportCardMoreFrame() {
        return AdUtil.isFeatureEnabled("tv_support_card_more_frame");
    }

    /**
     * The key writes HDR modes as one word, "hdrmodes", unlike the split in the method name.
     */
    public static boolean isUploadHDRModesEnable() {
        return AdUtil.isFeatureEnabled("upload_hdrmodes_enable");
    }

    public static boolean isVerifyLastLaunchShowEnable() {
        return AdUtil.isFeatureEnabled("verify_last_launch_show_enable");
    }

    /**
     * This and isVerifyLastLaunchShowEnable read different keys, and neither calls the other, so
     * each is set on its own.
     */
    public static boolean isVerifyLastShowEnable() {
        return AdUtil.isFeatureEnabled("verify_last_show_enable");
    }

    public static boolean isViewSessionTrackEnable() {
        return AdUtil.isFeatureEnabled("view_session_track_enable");
    }

    /**
     * Like every switch here, this returns exactly what AdUtil.isFeatureEnabled gives for its key.
     * Nothing in this class catches exceptions, so a failure inside that call reaches the caller.
     */
    public static boolean isZoomAdSupportDash() {
        return AdUtil.isFeatureEnabled("zoom_ad_support_dash");
    }
}
