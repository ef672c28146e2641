/*
 * Replies to the page with the app's aid, read from the app-type config through ConfigManager, and
 * always reports success. A JSONException while putting the value is ignored, so the reply then
 * carries an empty params object.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;

import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAidAction extends AbstractJSBridgeAction {

    /**
     * The aid is sent as {"aid": aid}. With a null aid, JSONObject.put removes the key, so params
     * arrive as {}.
     */
    private void setSuccessResult(String aid) {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
        result.setFailed(false);

        JSONObject js = new JSONObject();
        try {
            js.put("aid", aid);
        } catch (JSONException e) {

        }
        result.setParams(js);

        setResultAndFinish(result);
    }

    @Override
    protected void startAction(Activity activityContext, JSBridgeInvokeMessage message) {
        // The config object is cast to AppConfig, so the app-type config must be an AppConfig.
        ConfigManager configManager = AppCore.getInstance().getAppManager(ConfigManager.class);
        AppConfig appConfig = (AppConfig) configManager.getConfig(ConfigManager.TYPE_APP);
        setSuccessResult(appConfig.getAid());

    }

}
