/*
 * Builds ad-tracking log records as Android Bundles and passes each one to the shared tracking
 * instance's recordActionLog under the one category "ad_track", with the event name set by each
 * method. Each record is then echoed to LogUtils.debug as "ad_track act_code=<event>" followed by
 * the Bundle text. Each track method either fills a fresh Bundle from its arguments or stamps a
 * Bundle the caller supplies, and every record sent gets the current time under KEY_TIME. Several
 * methods check AdGreyUtils switches first and return without logging when a switch is off.
 * Realtime records share one static session id that stays the same until resetSessionId clears it,
 * and trackAdCache and trackLottie go through trackBizTemp, so their records arrive as biz_temp
 * events.
 */
package com.sina.weibo.ad;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.mobileads.controller.WeiboAdTracking;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.UUID;

/**
 * Has only static members: the key and value strings that make up records, the shared session id,
 * one method per tracked event, and the ImpFailReason enum.
 */
public class AdTrackLogger {

    //日志分类
    public static final String LOG_CATEGORY_AD_TRACK = "ad_track";

    //事件
    public static final String EVENT_SEND_URL = "send_url";
    /**
     * trackDataReadySuccess and trackDataReadyFailureDetailed both use this event name, and
     * KEY_IS_OK tells them apart: "1" for success and "0" for failure.
     */
    public static final String EVENT_DATA_READY = "data_ready";
    public static final String EVENT_AD_IMP = "ad_imp";
    public static final String EVENT_IMP_FAILED = "imp_failed";
    public static final String EVENT_AD_CLICK = "ad_click";
    public static final String EVENT_AD_NET_API = "ad_net_api";
    public static final String EVENT_AD_NET_CACHE = "ad_net_cache";
    /**
     * These three monitor events are sent only while AdGreyUtils.isMonitorLogEnable() returns
     * true, because each of their methods checks that switch before looking at its input.
     */
    public static final String EVENT_MONITOR_DEDUPLICATE = "ad_monitor_deduplicate";
    public static final String EVENT_MONITOR_URL_HANDLE = "ad_monitor_url_handle";
    public static final String EVENT_MONITOR_STORE = "ad_monitor_store";
    public static final String EVENT_RESOURCE_INVALID = "resource_invalid";
    public static final String EVENT_CLICK_POINT = "click_point";
    /**
     * trackRealtime sends this event, and it is the only record that carries the shared session id
     * from getSessionId.
     */
    public static final String EVENT_REALTIME = "realtime";
    /**
     * No method sends this as an event of its own: trackLottie passes it to trackBizTemp as
     * temp_type, so these records arrive under EVENT_BIZ_TEMP.
     */
    public static final String EVENT_LOTTIE = "lottie";
    public static final String EVENT_AD_UNZIP = "ad_unzip";
    public static final String EVENT_STRATEGY_USE = "strategy_use";
    /**
     * trackAdCache passes this to trackBizTemp as both temp_type and temp_value, so it too is
     * recorded under EVENT_BIZ_TEMP.
     */
    public static final String EVENT_AD_CACHE = "ad_cache";
    public static final String EVENT_BIZ_TEMP = "biz_temp";

    //通用key
    public static final String KEY_ADID = "adid";
    public static final String KEY_POSID = "posid";
    public static final String KEY_CREATIVE_ID = "creative_id";
    /**
     * Most methods store the time as a decimal string, but trackRealtime, trackClickPoint,
     * trackResourceInvalid, both strategy methods and trackBizTemp store it as a long, so code
     * reading this key must handle both Bundle types.
     */
    public static final String KEY_TIME = "time";

    //key4 data_ready
    public static final String KEY_IS_OK = "is_ok";
    public static final String KEY_URL = "url";
    public static final String KEY_RECEIVE_DATA = "receive_data";

    public static final String KEY_TYPE = "type";
    public static final String KEY_PER_VALUE = "per_value";
    public static final String KEY_UNIQUE_ID = "unique_id";
    public static final String KEY_MARK = "mark";
    public static final String KEY_S_C = "s_c";
    public static final String KEY_AD_FILE_SIZE = "ad_file_size";
    public static final String KEY_AD_CONTENT_LENGTH = "ad_content_length";
    public static final String KEY_DOWNLOAD_PERCENT = "download_percent";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_SUB_AD_TYPE = "sub_ad_type";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_POINT_X = "point_x";
    public static final String KEY_POINT_Y = "point_y";
    public static final String KEY_TEMP_TYPE = "temp_type";
    public static final String KEY_TEMP_VALUE = "temp_value";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_FIRST = "first";
    public static final String KEY_TRIGGER_TYPE = "trigger_type";
    public static final String KEY_IS_STRATEGY = "is_strategy";
    public static final String KEY_STRATEGY_CODE = "strategy_code";
    public static final String KEY_STRATEGY_ADID = "strategy_adid";
    public static final String KEY_REQID = "reqid";
    public static final String KEY_SHOW_CODE = "show_code";
    public static final String KEY_ADURL = "adurl";
    public static final String KEY_CLICK_PLAN = "click_plan";
    public static final String KEY_CLICK_AREA_P = "click_area_p";
    public static final String KEY_CLICK_RECT_INFO = "click_rect_info";
    public static final String KEY_BODY_SIZE = "body_size";
    public static final String KEY_EXCEPTION_MESSAGE = "exception_message";
    public static final String KEY_EXCEPTION_CAUSE = "exception_cause";
    /**
     * Only trackMonitorUrlHandle sets this key, with VALUE_LOG_VERSION_1, and only while
     * AdGreyUtils.isAdRealExposeAppearAddLog() is true.
     */
    public static final String KEY_LOG_VERSION = "log_version";

    //key6
    //存储类型
    public static final String KEY_STORE_TYPE = "store_type";
    public static final String VALUE_STORE_INIT = "init";
    public static final String VALUE_STORE_ADD = "add";
    public static final String VALUE_STORE_UPDATE = "update";
    public static final String VALUE_STORE_DELETE = "delete";
    public static final String VALUE_STORE_CLEAR = "clear";

    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";

    public static final String VALUE_LOG_VERSION_1 = "1";
    public static final String VALUE_LOG_VERSION_2 = "2";
    /**
     * Holds the same "1" as VALUE_LOG_VERSION_1, so a record written with either constant cannot
     * be told apart from the other.
     */
    public static final String VALUE_LOG_VERSION_1_ALT = "1";

    public static final String VALUE_SHOULD = "should";
    public static final String VALUE_WARNING = "warning";
    public static final String VALUE_START = "start";
    public static final String VALUE_REQUEST = "request";
    public static final String VALUE_RESPONSE = "response";
    public static final String VALUE_SUCCESS = "success";
    public static final String VALUE_ERROR = "error";
    public static final String VALUE_AB_ERROR = "ab_error";
    public static final String VALUE_INTERNAL = "internal";
    public static final String VALUE_TIMEOUT = "timeout";
    public static final String VALUE_NET_ERROR = "net_error";
    public static final String VALUE_DATA_ERROR = "data_error";
    public static final String VALUE_DECODE_ERROR = "decode_error";

    //lottie状态
    public static final String LOTTIE_ERROR = "lottie_error";
    public static final String LOTTIE_REALTIME_ERROR = "realtime_lottie_error";
    public static final String LOTTIE_PATH = "lottie_path";
    public static final String LOTTIE_LOAD_BITMAP_ERROR = "lottie_load_bitmap_error";
    public static final String LOTTIE_ON_CREATE_CLICK_RECT_VIEW = "lottie_on_createClickRectView";
    public static final String LOTTIE_RICH_TEXT = "lottie_richText";
    public static final String LOTTIE_UNZIP = "lottie_unzip";
    public static final String FILE_UNZIP = "file_unzip";
    public static final String LOTTIE_ADINFO_CONVERT_DATA = "lottie_adinfo_convert_data";
    public static final String LOTTIE_CREATE_TEXT_VIEW = "lottie_create_text_view";

    public static final String METRIC_DETAIL_INFO = "metrics_detail_info";
    public static final String METRIC_DOMAIN_LD = "metrics_domainLD";
    public static final String METRIC_CONNECT_D = "metrics_connectD";
    public static final String METRIC_TLS_D = "metrics_TLSD";
    public static final String METRIC_REQUEST_D = "metrics_requestD";
    public static final String METRIC_PREPARE_D = "metrics_prepareD";
    public static final String METRIC_SERVER_D = "metrics_serverD";
    public static final String METRIC_RESPONSE_D = "metrics_responseD";
    public static final String METRIC_ALL_D = "metrics_allD";

    public static final String VALUE_SPLASH = "splash";
    public static final String VALUE_FOLLOW_CARD = "follow_card";
    public static final String VALUE_LONGVIEW = "longview";
    /**
     * trackAdImpression writes this as click_plan when the clickPlan it receives is null or empty.
     */
    public static final String VALUE_NO_MATCH_PLAN = "no_match_plan";

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final String KEY_SUB_TYPE = "sub_type";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DURATION = "duration";
    public static final int CODE_9 = 9;

    public static final int CODE_10 = 10;
    public static final int CODE_100 = 100;
    public static final String KEY_CLICK_SCHEME = "click_scheme";
    public static final String KEY_URL_LIST = "url_list";
    public static final String KEY_REASON_MSG = "reasonMsg";
    public static final String KEY_REASON_CODE = "reasonCode";
    public static final String KEY_DATA = "data";
    public static final String KEY_HANDLE_TYPE = "handle_type";
    /**
     * Holds the same string as KEY_CREATIVE_ID, so both constants address the same Bundle entry,
     * and the track methods here write creative ids through this one.
     */
    public static final String KEY_CREATIVE_ID_2 = "creative_id";

    //随机生成的session_id
    public static String sessionId;

    /**
     * Creates the id lazily. TextUtils.isEmpty treats both the starting null and the "" left by a
     * reset as "no session", so a new random UUID string is made then and reused by every later
     * call until the next reset.
     */
    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public static void resetSessionId() {
        // An empty string rather than null is enough here, because the next getSessionId call
        // treats it as missing and makes a fresh UUID, so realtime records after a reset start a
        // new session.
        sessionId = "";
    }

    /**
     * 监测url 上报结果
     */
    public static void trackDataReadySuccess(String adId, String posId, String newUrlList, String creativeId) {
        // Builds the success record with is_ok "1" and url_list as given. creative_id is added
        // only when creativeId is non-empty, so calls through trackDataReady, which passes "",
        // never carry that key.
        Bundle data = new Bundle();
        data.putString(KEY_ADID, adId);
        data.putString(KEY_POSID, posId);
        data.putString(KEY_IS_OK, "1");
        data.putString(KEY_TIME, System.currentTimeMillis() + "");
        data.putString(KEY_URL_LIST, newUrlList);
        if (!TextUtils.isEmpty(creativeId))
            data.putString(KEY_CREATIVE_ID_2, creativeId);
        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_DATA_READY, data);
        LogUtils.debug("ad_track act_code=" + EVENT_DATA_READY + " " + data.toString());
    }

    /**
     * 监测url 上报结果
     */
    public static void trackDataReady(String adId, String posId, String newUrlList) {
        // Passing "" as creativeId makes trackDataReadySuccess leave out the creative_id key.
        trackDataReadySuccess(adId, posId, newUrlList, "");
    }

    public static void trackDataReadyFailure(String adId, String posId, String imageUrl, String newUrlList) {
        // Passing "" as creativeId makes the detailed method leave out creative_id, so this record
        // carries only the failed url and url_list.
        trackDataReadyFailureDetailed(adId, posId, imageUrl, newUrlList, "");
    }


    /**
     * 监测url 上报结果
     */
    public static void trackDataReadyFailureDetailed(String adId, String posId, String imageUrl, String newUrlList, String creativeId) {
        // Matches the success record except that is_ok is "0" and KEY_URL carries imageUrl, the
        // resource that failed, next to url_list.
        Bundle data = new Bundle();
        data.putString(KEY_ADID, adId);
        data.putString(KEY_POSID, posId);
        data.putString(KEY_IS_OK, "0");
        data.putString(KEY_TIME, System.currentTimeMillis() + "");
        data.putString(KEY_URL, imageUrl);
        data.putString(KEY_URL_LIST, newUrlList);
        if (!TextUtils.isEmpty(creativeId))
            data.putString(KEY_CREATIVE_ID_2, creativeId);
        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_DATA_READY, data);
        LogUtils.debug("ad_track act_code=" + EVENT_DATA_READY + " " + data.toString());
    }

    /**
     * 埋点实时日志
     */
    public static void trackRealtime(String type, Bundle extInfo) {
        Bundle data = new Bundle();
        // extInfo is copied first and type, session_id and time are written after it, so those
        // three always override keys of the same name in extInfo. For example, an extInfo holding
        // type "x" sent with type "splash" is recorded as "splash". A null or empty extInfo adds
        // nothing.
        if (extInfo != null && !extInfo.isEmpty()) {
            data.putAll(extInfo);
        }
        data.putString(KEY_TYPE, type);
        data.putString(KEY_SESSION_ID, getSessionId());
        data.putLong(KEY_TIME, System.currentTimeMillis());

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_REALTIME, data);
        LogUtils.debug("ad_track act_code=" + EVENT_REALTIME + " " + data.toString());
    }

    /**
     * 埋点广告展现
     */
    public static void trackAdImpression(String adId, String posId, String adType,
                                         String subAdType, boolean isStrategy, String clickPlan, AdInfo.CreativeInfo info, String creativeId) {
        // The impression record always has adid, posid, ad_type, sub_ad_type, is_strategy and
        // click_plan. Whether creative_id is present depends on the two AdGreyUtils switches
        // below.
        Bundle data = new Bundle();
        data.putString(KEY_ADID, adId);
        data.putString(KEY_POSID, posId);
        data.putString(KEY_AD_TYPE, adType);
        data.putString(KEY_TIME, System.currentTimeMillis() + "");
        // The new-creative switch wins and uses the creativeId argument as given. Otherwise the
        // time-widget switch uses info.getCreativeId(), but only when info is non-null. With both
        // switches off, no creative id is written.
        if (AdGreyUtils.isSupportNewCreativeEnable()) {
            data.putString(KEY_CREATIVE_ID_2, creativeId);
        } else if (AdGreyUtils.isSupportTimeWidgetEnable() && info != null) {
            data.putString(KEY_CREATIVE_ID_2, info.getCreativeId());
        }
        data.putString(KEY_SUB_AD_TYPE, subAdType);
        // Stored as an int, 1 for true and 0 for false.
        data.putInt(KEY_IS_STRATEGY, isStrategy ? 1 : 0);
        // A null or empty clickPlan becomes VALUE_NO_MATCH_PLAN, so this key is never blank.
        data.putString(KEY_CLICK_PLAN, TextUtils.isEmpty(clickPlan) ? VALUE_NO_MATCH_PLAN : clickPlan);

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_AD_IMP, data);
        LogUtils.debug("ad_track act_code=" + EVENT_AD_IMP + " " + data.toString());
    }

    /**
     * 代码位拉取与广告缓存
     */
    public static void trackAdNetCache(Bundle data) {
        // Writes the time into the caller's own Bundle and records that same object, so the caller
        // sees the added key afterwards. A null Bundle logs nothing.
        if (data == null) {
            return;
        }
        data.putString(KEY_TIME, System.currentTimeMillis() + "");

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_AD_NET_CACHE, data);
        LogUtils.debug("ad_track act_code=" + EVENT_AD_NET_CACHE + " " + data.toString());
    }

    /**
     * 监测url 处理结果
     */
    public static void trackMonitorUrlHandle(Bundle data, String handleType) {
        // The monitor switch is checked before the null check, and either one ends the call
        // without logging.
        if (!AdGreyUtils.isMonitorLogEnable()) {
            return;
        }
        if (data == null) {
            return;
        }

        // time and handle_type go into the caller's Bundle and replace any values already stored
        // under those keys.
        data.putString(KEY_TIME, System.currentTimeMillis() + "");
        data.putString(KEY_HANDLE_TYPE, handleType);

        if (AdGreyUtils.isAdRealExposeAppearAddLog()) {
            data.putString(KEY_LOG_VERSION, VALUE_LOG_VERSION_1);
        }

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_MONITOR_URL_HANDLE, data);
        LogUtils.debug("ad_track act_code=" + EVENT_MONITOR_URL_HANDLE + " handle_type=" + handleType + " " + data.toString());
    }

    /**
     * 广告没展现原因
     */
    public static void trackImpFailed(String posiId, String reasonMsg, ImpFailReason reasonCode) {
        // An empty reasonMsg and a null reasonCode are each left out, so the record may hold only
        // posid and time. For example, ImpFailReason.NODATA is written as reasonCode "2", a string
        // rather than an int.
        Bundle data = new Bundle();
        data.putString(KEY_POSID, posiId);
        data.putString(KEY_TIME, System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(reasonMsg))
            data.putString(KEY_REASON_MSG, reasonMsg);
        if (reasonCode != null)
            data.putString(KEY_REASON_CODE, reasonCode.getCode() + "");


        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_IMP_FAILED, data);
        LogUtils.debug("ad_track act_code=" + EVENT_IMP_FAILED + " " + data.toString());
    }


    /**
     * lottie加载问题
     * @param name
     * @param msg
     */
    public static void trackLottieError( String name, String msg) {

        // Logs the message at error level first, then wraps it under KEY_MSG and hands it to
        // trackLottie with name as the state, so the record is sent as a biz_temp event.
        LogUtils.error("recordLottieErrorLog --> " + msg);
        Bundle data = new Bundle();
        data.putString(KEY_MSG, msg);

        trackLottie(name,data);

    }

    /**
     * 广告点击
     */
    public static void trackAdClick(String adId, String posId, String clickScheme, Bundle extInfo) {
        Bundle data = new Bundle();
        data.putString(KEY_ADID, adId);
        data.putString(KEY_POSID, posId);
        data.putString(KEY_TIME, System.currentTimeMillis() + "");
        data.putString(KEY_CLICK_SCHEME, clickScheme);
        // extInfo is merged after the fixed keys, so any adid, posid, time or click_scheme it
        // holds replaces the value set above. trackRealtime uses the opposite order.
        if (extInfo != null)
            data.putAll(extInfo);
        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_AD_CLICK, data);
        LogUtils.debug("ad_track act_code=" + EVENT_AD_CLICK + " " + data.toString());
    }



    /**
     * 用户点击位置
     */
    public static void trackClickPoint(String posId, String adId, int posi_x, int posi_y) {
        Bundle data = new Bundle();
        data.putString(KEY_POSID, posId);
        data.putString(KEY_ADID, adId);
        // The coordinates are stored as ints exactly as given, with no range check or scaling.
        data.putInt(KEY_POINT_X, posi_x);
        data.putInt(KEY_POINT_Y, posi_y);
        data.putLong(KEY_TIME, System.currentTimeMillis());
        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_CLICK_POINT, data);
        LogUtils.debug("ad_track act_code=" + EVENT_CLICK_POINT + " " + data.toString());
    }

    /**
     * 网络请求api统计
     */
    public static void trackAdNetApi(Bundle data) {
        if (data == null) {
            return;
        }
        // A record is sent only when the caller's Bundle already has a non-empty type. Otherwise
        // the call returns without adding time.
        String type = data.getString(KEY_TYPE);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        data.putString(KEY_TIME, System.currentTimeMillis() + "");

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_AD_NET_API, data);
        LogUtils.debug("ad_track act_code=" + EVENT_AD_NET_API + " " + data.toString());
    }


    /**
     * 监测url 去重
     */
    public static void trackMonitorDeduplicate(String type, String data) {
        if (!AdGreyUtils.isMonitorLogEnable()) {
            return;
        }
        // Skips both empty text and the literal "[]" text of an empty JSON array, so only
        // non-empty deduplication results are logged.
        if (TextUtils.isEmpty(data) || "[]".equals(data)) {
            return;
        }
        Bundle extData = new Bundle();
        extData.putString(KEY_TYPE, type);
        extData.putString(KEY_DATA, data);
        extData.putString(KEY_TIME, System.currentTimeMillis() + "");

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_MONITOR_DEDUPLICATE, extData);
        LogUtils.debug("ad_track act_code=" + EVENT_MONITOR_DEDUPLICATE + " type=" + type + " " + extData.toString());
    }

    /**
     * 监测url 存储
     */
    public static void trackMonitorStore(Bundle data, String storeType) {
        if (!AdGreyUtils.isMonitorLogEnable()) {
            return;
        }
        if (data == null) {
            return;
        }

        // As in trackMonitorUrlHandle, these keys are written into the caller's Bundle,
        // overwriting any time or store_type it already held.
        data.putString(KEY_TIME, System.currentTimeMillis() + "");
        data.putString(KEY_STORE_TYPE, storeType);

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_MONITOR_STORE, data);
        LogUtils.debug("ad_track act_code=" + EVENT_MONITOR_STORE + " store_type=" + storeType + " " + data.toString());
    }

    /**
     * 素材无效
     */
    public static void trackResourceInvalid(AdInfo info, long fileSize, String msg) {
        // A null info logs nothing. Every other field is read from info, including the ad type's
        // value and the image url, and fileSize is stored as a long.
        if (info == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString(KEY_ADID, info.getAdId());
        data.putString(KEY_POSID, info.getPosId());
        data.putLong(KEY_TIME, System.currentTimeMillis());
        data.putLong(KEY_AD_FILE_SIZE, fileSize);
        data.putString(KEY_AD_TYPE, info.getAdType().getValue());
        data.putString(KEY_IMAGE_URL, info.getImageUrl());
        data.putString(KEY_MSG, msg);

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_RESOURCE_INVALID, data);
        LogUtils.debug("ad_track act_code=" + EVENT_RESOURCE_INVALID + " " + data.toString());
    }

    /**
     * 策略使用情况
     */

    public static void trackStrategyUse(AdPlanResponse response, String posId, String adId, int show_code, String msg) {
        Bundle data = new Bundle();
        // posid, adid and msg are added only when non-empty, while show_code and time are always
        // present.
        if (!TextUtils.isEmpty(posId))
            data.putString(KEY_POSID, posId);
        if (!TextUtils.isEmpty(adId))
            data.putString(KEY_ADID, adId);

        // Without a response, strategy_code, reqid and strategy_adid are all missing from the
        // record. strategy_adid is also skipped when the response's next ad id is empty.
        if (response != null) {
            data.putInt(KEY_STRATEGY_CODE, response.getCode());
            data.putString(KEY_REQID, response.getReqId());

            String nextAdId = response.getNextAdId();
            if (!TextUtils.isEmpty(nextAdId))
                data.putString(KEY_STRATEGY_ADID, nextAdId);
        }
        if (!TextUtils.isEmpty(msg)) {
            data.putString(KEY_MSG, msg);
        }
        data.putInt(KEY_SHOW_CODE, show_code);
        data.putLong(KEY_TIME, System.currentTimeMillis());

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_STRATEGY_USE, data);
        LogUtils.debug("ad_track act_code=" + EVENT_STRATEGY_USE + " " + data.toString());

    }

    public static void trackStrategyUseWithPlan(AdStrategy adStrategy, String posId, String adId,
                                                int show_code,
                                                String msg) {
        // Builds the same key set as trackStrategyUse and uses the same event name, but reads its
        // values from an AdStrategy.
        Bundle data = new Bundle();
        if (!TextUtils.isEmpty(posId))
            data.putString(KEY_POSID, posId);
        if (!TextUtils.isEmpty(adId))
            data.putString(KEY_ADID, adId);

        if (adStrategy != null) {
            data.putInt(KEY_STRATEGY_CODE, adStrategy.getCode());
            // The reqid key is filled from adStrategy.getLandingUrl(), so strategy_use records
            // from this method hold that value where trackStrategyUse puts response.getReqId().
            data.putString(KEY_REQID, adStrategy.getLandingUrl());

            String nextAdId = adStrategy.getAdId();
            if (!TextUtils.isEmpty(nextAdId))
                data.putString(KEY_STRATEGY_ADID, nextAdId);
        }
        if (!TextUtils.isEmpty(msg)) {
            data.putString(KEY_MSG, msg);
        }
        data.putInt(KEY_SHOW_CODE, show_code);
        data.putLong(KEY_TIME, System.currentTimeMillis());

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_STRATEGY_USE, data);
        LogUtils.debug("ad_track act_code=" + EVENT_STRATEGY_USE + " " + data.toString());

    }

    /**
     * 业务临时日志
     */
    public static void trackBizTemp(String temp_type, String temp_value, Bundle extInfo) {
        Bundle data = new Bundle();

        // temp_type and temp_value are written before extInfo is merged, so extInfo keys with
        // those names replace them. time is written last and always overrides any time in extInfo.
        data.putString(KEY_TEMP_TYPE, temp_type);
        data.putString(KEY_TEMP_VALUE, temp_value);

        if (extInfo != null)
            data.putAll(extInfo);
        data.putLong(KEY_TIME, System.currentTimeMillis());

        WeiboAdTracking.getInstance().recordActionLog(LOG_CATEGORY_AD_TRACK, EVENT_BIZ_TEMP, data);
        LogUtils.debug("ad_track act_code=" + EVENT_BIZ_TEMP + " " + data.toString());

    }

    /**
     * 广告缓存
     */
    public static void trackAdCache(String msg) {
        // With an empty msg the record holds only temp_type, temp_value (both "ad_cache") and
        // time.
        Bundle data = new Bundle();
        if (!TextUtils.isEmpty(msg))
            data.putString(KEY_MSG, msg);
        trackBizTemp(EVENT_AD_CACHE, EVENT_AD_CACHE, data);
    }


    /**
     * lottie状态
     */
    public static void trackLottie(String state,Bundle extInfo) {

        // This copy of extInfo plus a time is used only for the debug line below. trackBizTemp
        // receives the original extInfo and builds the logged record itself.
        Bundle data = new Bundle();

        if(extInfo != null && !extInfo.isEmpty()) {
            data.putAll(extInfo);
        }
        data.putLong(KEY_TIME, System.currentTimeMillis());

        // state becomes temp_value and EVENT_LOTTIE becomes temp_type, so a call such as
        // trackLottie(LOTTIE_UNZIP, null) logs a biz_temp record with temp_type "lottie",
        // temp_value "lottie_unzip" and a time.
        trackBizTemp(EVENT_LOTTIE, state, extInfo);
        LogUtils.debug("ad_track act_code=" + EVENT_LOTTIE + " " + data.toString());
    }

    /**
     * 广告没展现原因
     */

    public enum ImpFailReason {
        //未知
        UNKNOW(1),
        //没有数据
        NODATA(2),
        //缓存无效
        CACHE_INVALID(3),
        SPLASH_NAVIGATOR(4),
        SPLASH_TOCRASH(5),
        SWITCH_NO_TIMEOUT(6),
        SPLASH_TASKROOT(7),
        //Push开屏广告
        PUSH_SPLASH_AD(8),
        SCHEME_OPEN_DIRECT(9),
        //青少年模式
        TEENAGER_MODE(10),
        //广告类型为空
        AD_TYPE_EMPTY(11),
        //无实时信息
        NO_REALTIME(12),
        /**
         * No constant uses 13: the codes run from 1 to 12 and then continue at 14 and 15.
         */
        STRATEGY_BAN(14),
        REALTIME_STOP_BAN(15);

        /**
         * trackImpFailed reads this number through getCode and sends it as a decimal string under
         * reasonCode.
         */
        public int code;

        ImpFailReason(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
