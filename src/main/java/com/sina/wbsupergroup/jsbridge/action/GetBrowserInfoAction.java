/*
 * Gathers client details for the page into one JSON object and always answers with success. These
 * are version, channel values, user agent, uid and, when available, page statistics ids.
 * startAction creates the object, getBrowserInfo fills it in place, and the filled object becomes
 * the result params.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.statistics.GlobalStatistic;
import com.sina.weibo.wcff.statistics.StatisticInfo;

import java.util.Map;

import org.json.JSONObject;

public class GetBrowserInfoAction extends AbstractJSBridgeAction {


    /**
     * Any exception while filling the object is swallowed. Keys written before the failure remain
     * and later ones are missing, yet the reply still reports success.
     */
    private void getBrowserInfo(Activity activity, JSONObject jsonObject) {
        AppConfig appConfig = AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP);
        String versionName = appConfig.getVersionName();
        String wm = appConfig.getWM();
        String oldWm = appConfig.getOldWM();
        String from = appConfig.getFrom();
        String ua = appConfig.getUA();
        String c = appConfig.getC();
        // Starts empty so that a logged-out state sends uid as "" instead of leaving the key out.
        String uid = "";
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        User user = accountManager.getActiveUser();
        if (user != null)
            uid = user.getUid();
        try {
            // clientVersion is added only when non-empty. from, wm, oldwm, ua and c are always
            // put, but a null value among them leaves that key absent under JSONObject.put.
            if (!TextUtils.isEmpty(versionName)) {
                jsonObject.put("clientVersion", versionName);
            }
            jsonObject.put("from", from);
            jsonObject.put("wm", wm);
            jsonObject.put("oldwm", oldWm);
            jsonObject.put("ua", ua);
            jsonObject.put("c", c);
            jsonObject.put("uid", uid);


            // Statistics come from GlobalStatistic for this activity. Each of fid, lfid, uicode
            // and luicode is added only when present and non-empty; for example, a map holding
            // only fid adds just that one key.
            StatisticInfo info = GlobalStatistic.Companion.queryInfo(activity);
            if (info != null && info.getInfo() != null) {
                Map<String, String> map = info.getInfo();
                String fid = map.get("fid");
                if (!TextUtils.isEmpty(fid)) {

                    jsonObject.put("fid", fid);
                }

                String lfid = map.get("lfid");
                if (!TextUtils.isEmpty(lfid)) {

                    jsonObject.put("lfid", lfid);
                }

                String uicode = map.get("uicode");
                if (!TextUtils.isEmpty(uicode)) {

                    jsonObject.put("uicode", uicode);
                }

                String luicode = map.get("luicode");
                if (!TextUtils.isEmpty(luicode)) {

                    jsonObject.put("luicode", luicode);
                }

            }

        } catch (Exception e) {

        }

    }

    @Override
    public void startAction(Activity activityContext, JSBridgeInvokeMessage message) {
        JSBridgeResponseResult jsBridgeResponseResult = new JSBridgeResponseResult();

        JSONObject jsonObject = new JSONObject();
        getBrowserInfo(activityContext, jsonObject);
        jsBridgeResponseResult.setFailed(false);
        jsBridgeResponseResult.setParams(jsonObject);
        jsBridgeResponseResult.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
        setResultAndFinish(jsBridgeResponseResult);
    }
}
