/*
 * Runs a client action described by the web page's "act" object through ActionFactory. No JS
 * result is set on any path: empty or unparsable params, no matching handler, and a parse failure
 * all return quietly.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.action.ActionFactory;
import com.sina.wbsupergroup.foundation.action.CommonAction;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

/**
 * 同客户端交互 类似超话通用的交互协议
 */

public class TriggerActAction extends AbstractJSBridgeAction {

    @Override
    protected void startAction(Activity activity, JSBridgeInvokeMessage msg) {
        String params = msg.getParams();
        if (TextUtils.isEmpty(params)) {
            return;
        }
        JSONObject requestParams = null;
        try {
            requestParams = new JSONObject(params);
        } catch (Exception e) {
            return;
        }

        try {
            // optJSONObject gives null when "act" is missing or is not an object, and that value
            // goes to ActionModel as is; a WeiboParseException is only printed.
            ActionModel actionModel = new ActionModel(requestParams.optJSONObject("act"));
            CommonAction commonAction = ActionFactory.getAction(actionModel, new CompatWBContext(activity));
            // The factory picks the handler from the model; a null handler means nothing runs.
            if (commonAction == null) {
                return;
            }
            commonAction.action(actionModel);
        } catch (WeiboParseException e) {
            e.printStackTrace();
        }
    }
}
