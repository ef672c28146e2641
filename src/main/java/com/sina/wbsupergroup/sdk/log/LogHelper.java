/*
 * Static helper that records analytics events in the WLog store under the "actlog" type and, when
 * Utils.isUserUmeng() is true, also sends them to MobclickAgent. init must run first. It
 * configures WLog from the app config and the current user, and until it sets the init flag, every
 * event-logging overload returns without storing. The JSON and JSONObject overloads all end in the
 * four-argument log. That method merges user and app-config fields into the common params and
 * falls back to choosePageName for a missing uicode. Page calls feed TimeStatisticHelper and
 * MobclickAgent, and fragment page tracking keeps the previous page key in the activity's
 * preUIcode field.
 */
package com.sina.wbsupergroup.sdk.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.utils.Constants;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.account.AccountState;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.StatisticInfo;
import com.sina.weibo.wcff.utils.DevicePrivateInfo;
import com.sina.weibo.wcff.utils.PrivacyUtils;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wlog.WLog;
import com.sina.weibo.wlog.WLogConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogHelper {

    private static final String LOG_TAG = "SG_LOG";
    private static final String UNKNOWN_VAL = "unknown";
    private static final String DEFAULT_PAGE_NAME = "default_page";
    private static final String LOG_FILE_PATH = "/supergroup/wlog";
    /**
     * Set once at the end of init; the logging methods check it, so events sent before init are
     * dropped.
     */
    private static boolean init = false;
    /**
     * When true, hasUicode requires a uicode in the context's statistic info; when false,
     * hasUicode reports true for any context.
     */
    private static boolean openJudgeUicode = true;

    /**
     * The flag is set only after WLog is configured and the account listener is registered, so if
     * an earlier step throws, a later call runs the whole setup again.
     */
    public static void init() {
        if (init) {
            return;
        }

        final AppConfig appConfig = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);

        final String appKey = appConfig.getAppKey();

        String logDir = Utils.getContext().getFilesDir().getAbsolutePath() + LOG_FILE_PATH;
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // uid and gsid are read once here; sid stays empty when no user is logged in, and the
        // provider below re-reads both so WLog can obtain values that change after login.
        String uid = StaticInfo.getUserId(), sid = "";
        if (StaticInfo.getUser() != null) {
            sid = StaticInfo.getUser().getGsid();
        }

        String deviceId;
        String deviceModel;
        // Device id and model are only read once the privacy agreement is accepted; before that,
        // empty strings are passed.
        if (PrivacyUtils.isPrivacyAgreed(Utils.getContext())) {
            deviceId = DevicePrivateInfo.getDeviceId();
            deviceModel = DevicePrivateInfo.getBuildModel();
        } else {
            deviceId = "";
            deviceModel = "";
        }
        // A null aid from the config is replaced by an empty string for the builder, while
        // onGetLatestAid below returns the config's aid as is.
        WLog.getInstance().init(new WLogConfiguration.Builder(Utils.getContext())
                .appKey(appKey).appVersion(Constants.FROM)
                .pubkey("D6B7BD1EF487B5F9089D8D9DDE4ADFCD446A28BAD3CE216E68CF8E681A18BC072525509A3E5CEF6236060F766440B9873EF462561259469C5FC114E5B1F10D00")
                .uid(uid).aid(appConfig.getAid() != null ? appConfig.getAid() : "")
                .sid(sid)
                .logDir(logDir).disableSec(true)
                .setOsVersion(Build.VERSION.RELEASE)
                .setDeviceBrand(Build.BRAND)
                .setDeviceModel(deviceModel)
                .setDeviceId(deviceId)
                .setExtInfoProvider(new WLogConfiguration.ExtInfoProvider() {
                    @Override
                    public String onGetLatestSid() {
                        return StaticInfo.getUser() != null ? StaticInfo.getUser().getGsid() : "";
                    }

                    @Override
                    public String onGetLatestAid() {
                        return appConfig.getAid();
                    }

                    @Override
                    public String onGetLatestAppkey() {
                        return appKey;
                    }

                    @Override
                    public String onGetLatestExtInfo() {
                        return null;
                    }

                    @Override
                    public String onGetLatestUid() {
                        return StaticInfo.getUserId();
                    }

                    @Override
                    public void onNotifySidInvalid() {

                    }
                })
                .build());

        // On each account change to a non-null user, the MobclickAgent profile is signed off and
        // then signed in with the new uid on a new thread; a null user leaves the profile as it
        // was.
        AccountState.getInstance().registerAccountStateListener((user, oldUser) -> {
            if (user != null) {
                new Thread() {
                    public void run() {
                        MobclickAgent.onProfileSignOff();
                        MobclickAgent.onProfileSignIn(user.getUid());
                    }
                }.start();
            }
        });

        // The flag must be set before the startup event below, because log checks it and would
        // otherwise drop that event.
        init = true;

        // Any failure of the startup event is swallowed, so init does not throw after the flag is
        // already set.
        try {
            log(Utils.getContext(), "8035");
        } catch (Throwable throwable) {

        }

    }

    /**
     * Creates a map when given null, then overwrites any caller values for from, wm, oldwm and
     * aid; uid is only written when a user is logged in, so a caller's uid survives when nobody
     * is.
     */
    private static Map<String, String> appendCommonParam(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        User user = StaticInfo.getUser();
        if (user != null) {
            params.put("uid", user.getUid());
        }

        AppConfig config = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        params.put("from", config.getFrom());
        params.put("wm", config.getWM());
        params.put("oldwm", config.getOldWM());
        params.put("aid", config.getAid());

        return params;
    }

    /**
     * Empty ids are ignored; others go through the JSONObject overload with no parameters.
     */
    public static void log(Context context, String logId) {
        if (!TextUtils.isEmpty(logId)) {
            log(context, logId, (JSONObject) null);
        }
    }

    /**
     * Unlike the map path, this builds the params itself, serializes them with GsonUtils, and
     * passes only the uicode to MobclickAgent as the event label; an empty uicode is replaced by
     * the page name of the context.
     */
    public static void log(final Context context, final String logId, String uicode) {

        if (TextUtils.isEmpty(logId)) {
            return;
        }

        if (!init) {
            return;
        }

        if (TextUtils.isEmpty(uicode)) {
            uicode = choosePageName(context);

        }

        LogUtils.d(LOG_TAG, "eventId : " + logId + " uicode: " + uicode);

        Map<String, String> params = new HashMap<String, String>();
        params = appendCommonParam(params);
        params.put("uicode", uicode);
        String jsonStr = GsonUtils.toJson(params);

        WLog.getInstance().store("actlog", logId, jsonStr);
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onEvent(context, logId, uicode);
        }
    }

    /**
     * Parses the string, uses its "code" field as the event id and the whole object as parameters;
     * malformed JSON or a missing code is silently ignored.
     */
    public static void logJSON(Context context, String logStr) {
        if (TextUtils.isEmpty(logStr)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(logStr);
            String code = json.optString("code");
            if (!TextUtils.isEmpty(code)) {
                log(context, code, json);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Same as logJSON for an already parsed object: no "code" means nothing is logged.
     */
    public static void log(Context context, JSONObject logParam) {
        if (logParam == null) {
            return;
        }

        String logId = logParam.optString("code");
        if (!TextUtils.isEmpty(logId)) {
            log(context, logId, logParam);
        }
    }

    /**
     * WlogConvertHelper splits the object into common and extension maps, which the map overload
     * then serializes back together.
     */
    public static void log(Context context, String logId, JSONObject logParam) {
        HashMap<String, String> commParams = new HashMap<>();
        HashMap<String, String> extParams = new HashMap<>();
        WlogConvertHelper.getInstance().seperateParams(logParam, commParams, extParams);

        log(context, logId, commParams, extParams);
    }

    public static void log(final Context context, String logId, Map<String, String> commParams, Map<String, String> extParams) {

        if (!init) {
            return;
        }

        commParams = appendCommonParam(commParams);
        // Without a caller uicode, the page name is used: the context's statistic uicode, or else
        // the context's fully qualified class name.
        if (TextUtils.isEmpty(commParams.get(LogContants.PARAM_UICODE))) {
            commParams.put(LogContants.PARAM_UICODE, choosePageName(context));
        }
        String jsonStr = WlogConvertHelper.getInstance().convertParamsToJsonStr(commParams, extParams);
        WLog.getInstance().store("actlog", logId, jsonStr);

        // Common params are copied first and extension params second, so an extension value wins
        // for a key present in both; null values are sent as "unknown".
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            Set<String> keys = commParams.keySet();

            Map<String, Object> umengParams = new HashMap<>();
            for (String key : keys) {
                String value = commParams.get(key);

                umengParams.put(key, value != null ? value : UNKNOWN_VAL);
            }

            keys = extParams.keySet();
            for (String key : keys) {
                String value = extParams.get(key);
                umengParams.put(key, value != null ? value : UNKNOWN_VAL);
            }
            MobclickAgent.onEventObject(context, logId, umengParams);
        }
        // Every stored event is also echoed at error level with its serialized parameters.
        LogUtils.e(LOG_TAG, "onEvent:" + logId + "\t" + jsonStr);
    }

    /**
     * Each of the three sign-in and sign-out methods below forwards to MobclickAgent only when
     * isUserUmeng is true.
     */
    public static void loginInAgent(String uid) {
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onProfileSignIn(uid);
        }
    }

    public static void loginOUtAgent() {
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onProfileSignOff();
        }
    }

    public static void loginInAgent(String type, String uid) {
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onProfileSignIn(type, uid);
        }
    }

    /**
     * TimeStatisticHelper receives "default_page" for a null or empty name, while MobclickAgent
     * receives the name unchanged.
     */
    public static void onPageStart(final String fragmentName) {
        TimeStatisticHelper.onPageStart(TextUtils.isEmpty(fragmentName) ? DEFAULT_PAGE_NAME : fragmentName);
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onPageStart(fragmentName);
        }
    }

    public static void onPageEnd(final String fragmentName) {
        TimeStatisticHelper.onPageEnd(TextUtils.isEmpty(fragmentName) ? DEFAULT_PAGE_NAME : fragmentName);
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onPageEnd(fragmentName);
        }
    }

    /**
     * Activities whose needlog() returns false are not tracked; the page name comes from
     * choosePageName.
     */
    public static void onPageStart(AbstractActivity activity) {
        if (activity != null) {
            if (!activity.needlog()) {
                return;
            }
            String fragmentName = choosePageName(activity);
            if (TextUtils.isEmpty(fragmentName)) {
                return;
            }

            onPageStart(fragmentName);

        }
    }

    public static void onPageEnd(AbstractActivity activity) {
        if (activity != null) {
            if (!activity.needlog()) {
                return;
            }

            String fragmentName = choosePageName(activity);
            if (TextUtils.isEmpty(fragmentName)) {
                return;
            }

            onPageEnd(fragmentName);
        }
    }

    /**
     * Timing is always recorded; MobclickAgent is only notified when isUserUmeng is true.
     */
    public static void onResume(AbstractActivity context) {
        TimeStatisticHelper.onResume(context);
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(AbstractActivity context) {
        TimeStatisticHelper.onPause(context);
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng()) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * Runs only with MobclickAgent enabled and a uicode on the context. If no previous uicode is
     * held, the current page is started; otherwise, when equalUicode reports a different page, the
     * previous page is ended before the new one starts.
     */
    public static void onFragmentPageStart(Context context) {

        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng() && LogHelper.hasUicode(context)) {

            if (TextUtils.isEmpty(LogHelper.getPreUicode(context))) {
                MobclickAgent.onPageStart(LogHelper.choosePageName(context));
                LogHelper.setPreUicode(context);
            } else if (!LogHelper.equalUicode(context)) {

                LogHelper.onFragmentPageEnd(context);
                MobclickAgent.onPageStart(LogHelper.choosePageName(context));
                LogHelper.setPreUicode(context);
            }
        }
    }

    /**
     * Ends the page under the held previous uicode and then clears it, so a second end without a
     * new start does nothing.
     */
    public static void onFragmentPageEnd(Context context) {
        if (com.sina.wbsupergroup.sdk.utils.Utils.isUserUmeng() && LogHelper.hasUicode(context)) {
            if (!TextUtils.isEmpty(LogHelper.getPreUicode(context))) {
                MobclickAgent.onPageEnd(LogHelper.getPreUicode(context));
                LogHelper.clearPreUicode(context);
            }
        }
    }

    // Does not store anything at present.
    public static void setPreUicode(Context context) {
    }

    /**
     * Only AbstractActivity instances hold a previous uicode; other contexts are ignored.
     */
    public static void clearPreUicode(Context context) {
        if (context instanceof AbstractActivity) {
            ((AbstractActivity) context).preUIcode = "";
        }
    }

    /**
     * Returns an empty string for non-activity contexts, which the fragment page methods treat as
     * no previous page.
     */
    public static String getPreUicode(Context context) {
        if (context instanceof AbstractActivity) {
            return ((AbstractActivity) context).preUIcode;
        }
        return "";
    }

    public static boolean equalUicode(Context context) {
        return true;
    }

    /**
     * A null context counts as having no uicode when the check is on.
     */
    public static boolean hasUicode(Context context) {
        if (openJudgeUicode) {
            if (context == null) {
                return false;
            }
            StatisticInfo statisticInfo = GlobalStatistic.Companion.queryInfo(context);
            return statisticInfo != null && !TextUtils.isEmpty(statisticInfo.getInfo("uicode"));
        }
        return true;
    }

    /**
     * A null context yields "unknown"; a context without a statistic uicode yields its class name,
     * so the result is non-empty for any context.
     */
    public static String choosePageName(Context context) {
        if (context == null) {
            return UNKNOWN_VAL;
        }

        StatisticInfo statisticInfo = GlobalStatistic.Companion.queryInfo(context);
        String uicode = null;
        if (statisticInfo != null) {
            uicode = statisticInfo.getInfo("uicode");
        }

        if (!TextUtils.isEmpty(uicode)) {
            return uicode;
        }

        return context.getClass().getName();
    }
}
