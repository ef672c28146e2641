/*
 * Static entry point of the push SDK: static fields for per-channel ids and keys filled by the
 * init*Params methods, plus calls forwarded to PushCenter, PushManager and SysChannelCenter.
 * initMpsParam must run before startPush, because startPush passes clientId, wm, from and
 * appVersion to initPushChannel. clientId also completes the broadcast action used by
 * sendUnifiedMsg. The bindUser methods save uid and token through PushCenter before starting the
 * bind task, so later refreshBindIfNeeded calls can reuse them.
 */
package com.sina.weibo.unifypushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.PushManager;
import com.sina.weibo.unifypushsdk.syschannel.SysChannelCenter;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;
import com.sina.weibo.unifypushsdk.utils.UPConstant;

public class UnifiedPushClient {
    public static final String TAG = "UnifiedPushClient";
    public static String MIUI_APPID;
    public static String MIUI_APPKEY;
    public static String OPPO_APP_KEY;
    public static String OPPO_APP_SECRET;
    public static String appVersion;
    public static String clientId;
    public static String from;
    public static int HUAWEI_BID;
    public static int MEIZU_BID;
    public static int MIUI_BID;
    public static int OPPO_BID;
    public static int VIVO_BID;
    public static String wm;

    public static String HUAWEI_APPID;

    public static String MEIZU_APPID;
    public static String MEIZU_APPKEY;

    /**
     * The full action is this prefix followed by clientId, for example prefix + "123"; if clientId
     * was never set, the action ends in "null".
     */
    public static String UNIFIED_MSG_BROADCAST_ACTION_PREFIX = "com.sina.unified.push.broadcast.";

    public static void initMpsParam(String clientId, String from, String wm, String appVersion) {
        UnifiedPushClient.clientId = clientId;
        UnifiedPushClient.from = from;
        UnifiedPushClient.wm = wm;
        UnifiedPushClient.appVersion = appVersion;
    }

    /**
     * Returns the uid last saved by bindUser, or "" if none was saved.
     */
    public static String getUid(Context context) {
        return PushCenter.getInstance(context).getAppUid();
    }

    public static String getHuaweiAppid() {
        return HUAWEI_APPID;
    }

    public static int getHuaweiBid() {
        return HUAWEI_BID;
    }

    public static String getMeizuAppid() {
        return MEIZU_APPID;
    }

    public static String getMeizuAppkey() {
        return MEIZU_APPKEY;
    }

    public static int getMeizuBid() {
        return MEIZU_BID;
    }

    public static String getMiuiAppid() {
        return MIUI_APPID;
    }

    public static String getMiuiAppkey() {
        return MIUI_APPKEY;
    }

    public static int getMiuiBid() {
        return MIUI_BID;
    }

    public static String getOppoAppKey() {
        return OPPO_APP_KEY;
    }

    public static String getOppoAppSecret() {
        return OPPO_APP_SECRET;
    }

    public static int getOppoBid() {
        return OPPO_BID;
    }

    public static String getFrom() {
        return from;
    }

    public static String getPubToken(Context context) {
        return PushCenter.getInstance(context).getPubToken();
    }

    public static String getGdid(Context context) {
        return PushCenter.getInstance(context).getGdid();
    }

    public static int getVivoBid() {
        return VIVO_BID;
    }

    public static String getAppId() {
        return clientId;
    }

    /**
     * Starts registration on the system channels, then records a "SysChannelStart" event through
     * StatsReporter.
     */
    public static void registerExtraPush(Context context) {
        SysChannelCenter.getInstance(context).registerPush(context);
        StatsReporter.report(context, "SysChannelStart", null);
    }

    public static void initVIVOParams(int bid) {
        VIVO_BID = bid;
    }

    public static void initHUAWEIParams(String appid, int bid) {
        HUAWEI_APPID = appid;
        HUAWEI_BID = bid;
    }

    public static void initOPPOParams(String key, String ko, int bid) {
        OPPO_APP_KEY = key;
        OPPO_APP_SECRET = ko;
        OPPO_BID = bid;
    }

    public static void initMIUIParams(String appid, String appKey, int bid) {
        MIUI_APPID = appid;
        MIUI_APPKEY = appKey;
        MIUI_BID = bid;
    }

    public static void initMEIZUParams(String appid, String appKey, int bid) {
        MEIZU_APPID = appid;
        MEIZU_APPKEY = appKey;
        MEIZU_BID = bid;
    }

    /**
     * setPackage limits delivery to receivers inside this app, and they must listen for the prefix
     * plus clientId action.
     */
    public static void sendUnifiedMsg(Context context, Bundle message) {
        Intent intent = new Intent(UNIFIED_MSG_BROADCAST_ACTION_PREFIX + getAppId());
        intent.putExtras(message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sets PushLogUtil.LOGLEVEL to VERBOSE when enabled and to ASSERT otherwise, alongside the
     * PushManager switch.
     */
    public static void setLogEnabled(Context context, boolean isLog) {
        PushManager.getInstance(context).setLogEnabled(isLog);
        PushLogUtil.LOGLEVEL = isLog ? Log.VERBOSE : Log.ASSERT;
    }

    /**
     * @param loginUid  登陆账号
     * @param logoutUid 原来的账号
     * @param token     用户token
     */
    public static void bindUser(Context context, String loginUid, String logoutUid, String token) {
        // The token is masked in the log line.
        PushLogUtil.d(TAG, "bindUser loginUid=" + loginUid + ",logoutUid=" + logoutUid + ",pubToken=" + (TextUtils.isEmpty(token) ? "" : "***"));
        // loginUid and token are both required; logoutUid is passed on as given, even if empty.
        if (TextUtils.isEmpty(loginUid) || TextUtils.isEmpty(token)) {
            return;
        }
        PushCenter.getInstance(context).setAppUid(loginUid);
        PushCenter.getInstance(context).setPubToken(token);
        // uid and token are saved first because refreshBindIfNeeded later reads them back from
        // preferences.
        PushCenter.getInstance(context).bindUserWithLogout(loginUid, logoutUid);
    }

    /**
     * @param uid   user id
     * @param token user token
     */
    public static void bindUser(Context context, String uid, String token) {
        PushLogUtil.d(TAG, "bindUser uid=" + uid + ",pubToken=" + (TextUtils.isEmpty(token) ? "" : "***"));
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }
        PushCenter.getInstance(context).setAppUid(uid);
        PushCenter.getInstance(context).setPubToken(token);
        PushCenter.getInstance(context).bindUser(uid);
    }

    /**
     * Only the uid is checked, and the stored uid and token are not cleared here.
     */
    public static void unBindUser(Context context, String uid) {
        PushLogUtil.d(TAG, "unBindUser uid=" + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        PushCenter.getInstance(context).unbindUser(uid);
    }

    public static void refreshConnection(Context context) {

        PushManager.getInstance(context).refreshConnection();
    }

    public static void startPush(Context context) {
        PushLogUtil.d(TAG, "startPush");
        PushManager pushManager = PushManager.getInstance(context);
        // The last two arguments are passed as null.
        pushManager.initPushChannel(clientId, wm, from, appVersion, null, null);
        // The URL is built from MAPI_SERVER_HOST at this moment, so setDebugHost must be called
        // before startPush to affect it.
        pushManager.setRegisterUrl(UPConstant.MAPI_SERVER_HOST + "/2/pushservices/register");
        PushCenter.getInstance(context).register();
        StatsReporter.report(context, "PushSDKStart", null);
    }

    /**
     * Replaces a static field, which affects every later read of UPConstant.MAPI_SERVER_HOST in
     * the process.
     */
    public static void setDebugHost(String host) {
        UPConstant.MAPI_SERVER_HOST = host;
    }

}
