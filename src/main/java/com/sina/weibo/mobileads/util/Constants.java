/*
 * Gathers the shared constants for the ad SDK: cache path fragments, SDK version strings,
 * preference and parameter key names, file suffixes, and two static mutable holders. ServerUrls
 * keeps endpoint addresses in http and https pairs. It picks one member of a pair on each call
 * from AdGreyUtils flags, so the choice follows the flag's current value rather than one fixed at
 * startup.
 */
package com.sina.weibo.mobileads.util;

import com.sina.weibo.ad.SwitchTimeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Constants {

    public static final String FILE_PATH = "file://";
    public static final String CACHE_PATH = "sina/weibo/.wbadcache";
    /**
     * Evaluates to 600 as a compile-time int constant.
     */
    public static final int SWITCH_INTERVAL = 10 * 60;

    public static final String SDK_VERSION = "5.4.0";
    public static final String SDK_VERSION_POSID_MERGE = "5.4.1"; // 广告ID合并标记
    public static final String SDK_VERSION_NEW_LAYOUT = "5.4.2";
    public static final String SDK_VERSION_TIME_WIDGET = "5.4.3";
    public static final String SDK_VERSION_TV_INTERSTITIAL = "6.0.2";
    public static final String SDK_VERSION_TV_SUPPORT_DASH = "6.0.3";
    public static final String SDK_VERSION_NEW_CREATIVE = "6.0.0";
    public static final String SDK_VERSION_CACHE_ADID = "6.0.5";

    public static final String AD_STRATEGY_INFO = "ad_strategy_info";
    public static final String KEY_AD_LAST_RECORD_CACHE_LOG_TIME = "ad_lastRecordCacheLog";

    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_CLICK_TIME = "click_time";

    public static final String KEY_ADID = "ad_id";
    public static final String KEY_POSID = "posid";
    public static final String KEY_ADWORDID = "adwordid";

    /**
     * These key_adextparams_ keys parallel the plain ad id, posid, adwordid, action type and click
     * time keys above. The source key has no plain counterpart here.
     */
    public static final String KEY_ADEXTPARAMS_ADID = "key_adextparams_ad_id";
    public static final String KEY_ADEXTPARAMS_POSID = "key_adextparams_posid";
    public static final String KEY_ADEXTPARAMS_ADWORDID = "key_adextparams_adwordid";
    public static final String KEY_ADEXTPARAMS_ACTION_TYPE = "key_adextparams_action_type";
    public static final String KEY_ADEXTPARAMS_CLICK_TIME = "key_adextparams_clicktime";
    public static final String KEY_ADEXTPARAMS_SOURCE = "key_adextparams_source";
    public static final String CLOSE_AD = "wbad://closead";
    
    public static final String HTML_SUFFIX = "_html";
    public static final String LOTTIE_SUFFIX = "_lottie";
    public static final String TEMP_SUFFIX = "_adTemp";
    public static final String H5_INDEX = "/WBAdRootDir/index.html";

    public static final String SDKAD_NEED_LOCATION = "needlocation";
    public static final String WB_SDKAD_NEED_LOCATION = "need_location";

    public static final String SHOW_PUSH_SPLASH_AD = "show_push_splash_ad";

    public static final String LAST_AD_SHOW_INTERVAL = "last_ad_show_interval";
    public static final String LASTADSHOW_DELAY_DISPLAY_TIME = "lastAdShow_delay_display_time";
    public static final String BACKGROUND_INTERVAL = "background_interval";
    public static final String BACKGROUND_DELAY_DISPLAY_TIME = "background_delay_display_time";
    /**
     * 86400 * 1000 is computed in int arithmetic and equals 86,400,000, which fits below the int
     * maximum of 2,147,483,647 before it is widened to long.
     */
    public static final long OUT_DAY_MILLSECONDS = 86400 * 1000; // 超过一天
    public static final String WB_AD_SDK = "weibo_ad_sdk";
    public static final String KEY_PREVIOUS_FLASH_AD = "key_previous_flash_ad";

    public static final String SHOW_TIMES = "show_times_";
    public static final String LAST_FEATCH_DATA_TIME = "last_featch_data_time";
    public static final String REALTIME_AD_TIMEOUT_DURATION = "realtime_ad_timeout_duration";
    public static final String REALTIME_API_TIMEOUT = "realtime_api_timeout";
    public static final String REALTIME_VIDEO_STALL_TIME = "realtime_video_stall_time";
    public static final String REALTIME_AD_VIDEO_STALL_TIME = "realtime_ad_video_stall_time";
    public static final String NEXT_TIPS_ADID = "next_tips_adid";
    public static final String CLIENT_IP = "client_ip";

    public static final String AD_SOURCE_SPLASH = "splash"; // 开屏广告
    public static final String ERROR_CLOSE = "error_close";
    public static final String AUTO_CLOSE = "auto_close";

    // 获取是否进入实验
    public static final String FEATURE_ENABLE_CLASS_NAME = "com.sina.weibo.utils.GreyScaleUtils";
    public static final String FEATURE_ENABLE_METHOD_NAME = "isFeatureEnabled";
    public static final String FEATURE_PLAN_NAME_METHOD_NAME = "getFeaturePlanName";
    public static final String FEATURE_GETINSTANCE_METHOD_NAME = "getInstance";

    /**
     * Starts empty. It is a plain HashMap exposed through a public static field, so any code can
     * fill or change it.
     */
    public static final Map<String, String> mPosidFormatMap = new HashMap<>();

    /**
     * Starts as null; nothing in this class assigns it.
     */
    public static ArrayList<SwitchTimeRecord> adSwitchTimeInfos;

    /**
     * The two hosts are non-final and can be reassigned at runtime, and so are the strategy URLs
     * the splash reports to, so that runs point them at this machine. The other paths and full
     * URLs below are final.
     */
    public static class ServerUrls {
        /**
         * These two hosts and the strategyV2 pair are the only non-final addresses in ServerUrls.
         * The V3, stop, preload, action, click and realtime ones are final. sdkAdUrl reads
         * sdkAppHttpsHost on each call, so a reassignment takes effect on its next call.
         */
        public static String sdkAppHttpHost = "http://sdkapp-legacy.example";
        public static String sdkAppHttpsHost = "https://sdkapp.example";

        /**
         * Relative path that sdkAdUrl joins onto sdkAppHttpsHost.
         */
        public static final String sdkAdPath = "/interface/sdk/sdkad.php";
        public static final String preloadHttpUrl = "http://preload.example/v1/ad/preload"; // 预加载接口
        public static final String preloadHttpsUrl = "https://preload.example/v1/ad/preload";

        public static final String actionHttpUrl = "http://action.example/action-pro";
        public static final String actionHttpsUrl = "https://action.example/action-pro";

        public static final String clickHttpUrl = "http://click.example/click";
        public static final String clickHttpsUrl = "https://click.example/click";

        public static final String realtimeBootHttpUrl = "http://boot.example/v1/ad/realtime";
        public static final String realtimeBootHttpsUrl = "https://boot.example/v1/ad/realtime";

        public static final String realtimeHttpUrl = "http://realtime.example/v2/ad/realtime";
        public static final String realtimeHttpsUrl = "https://realtime.example/v2/ad/realtime";

        /**
         * Non-final, unlike the other strategy pairs, so strategyV2Url returns whatever value was
         * last assigned here.
         */
        public static String strategyV2HttpUrl = "http://strategy.example/v2/strategy/ad";
        public static String strategyV2HttpsUrl = "https://strategy.example/v2/strategy/ad";

        public static final String strategyV3HttpUrl = "http://strategy.example/v3/strategy/ad";
        public static final String strategyV3HttpsUrl = "https://strategy.example/v3/strategy/ad";

        public static final String strategyStopHttpUrl = "http://strategy.example/v1/strategy/stop";
        public static final String strategyStopHttpsUrl = "https://strategy.example/v1/strategy/stop";

        /**
         * Each chooser below returns the https member of its pair when
         * AdGreyUtils.isAdHttpsEnable() is true and the http member otherwise. The flag is checked
         * again on every call.
         */
        public static final String clickUrl() {
            if (AdGreyUtils.isAdHttpsEnable()) {
                return clickHttpsUrl;
            } else {
                return clickHttpUrl;
            }
        }

        public static final String strategyV2Url() {
            if (AdGreyUtils.isAdHttpsEnable()) {
                return strategyV2HttpsUrl;
            } else {
                return strategyV2HttpUrl;
            }
        }

        public static final String strategyV3Url() {
            if (AdGreyUtils.isAdHttpsEnable()) {
                return strategyV3HttpsUrl;
            } else {
                return strategyV3HttpUrl;
            }
        }

        /**
         * No flag is checked here: the result is always sdkAppHttpsHost followed by sdkAdPath,
         * even when the https flag is off.
         */
        public static final String sdkAdUrl() {
            return sdkAppHttpsHost + sdkAdPath;
        }

        public static final String preloadUrl() {
            if (AdGreyUtils.isAdHttpsEnable()) {
                return preloadHttpsUrl;
            } else {
                return preloadHttpUrl;
            }
        }

        public static final String actionUrl() {
            if (AdGreyUtils.isAdHttpsEnable()) {
                return actionHttpsUrl;
            } else {
                return actionHttpUrl;
            }
        }

        public static final String realtimeBootUrl() {
            // Either flag is enough for https here, so boot traffic moves to https even when only
            // isRealTimeHttpsEnable() is true. http is used only when both flags are false.
            if (AdGreyUtils.isAdHttpsEnable() || AdGreyUtils.isRealTimeHttpsEnable()) {
                return realtimeBootHttpsUrl;
            } else {
                return realtimeBootHttpUrl;
            }
        }

        public static final String realtimeUrl() {
            // Only isAdHttpsEnable is checked, so the realtime-only flag switches the boot address
            // but not this one.
            if (AdGreyUtils.isAdHttpsEnable()) {
                return realtimeHttpsUrl;
            } else {
                return realtimeHttpUrl;
            }
        }

        public static final String strategyStopUrl() {
            if (AdGreyUtils.isAdHttpsEnable()) {
                return strategyStopHttpsUrl;
            } else {
                return strategyStopHttpUrl;
            }
        }
    }
}
