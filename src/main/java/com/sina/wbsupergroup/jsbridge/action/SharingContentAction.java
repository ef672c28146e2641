/*
 * Stores share fields sent by the web page on the browser action, so that later share calls can
 * read them.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;

import com.sina.wbsupergroup.browser.interfaces.BrowserBaseAction;
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeShareData;

import org.json.JSONException;

/**
 * 设置支持分享的字段
 */

public class SharingContentAction extends AbstractJSBridgeAction {

    @Override
    public void startAction(Activity activity, JSBridgeInvokeMessage msg) {
        String params = msg.getParams();
        JSBridgeShareData data = null;
        try {
            data = JSBridgeShareData.build(params);
        } catch (JSONException e) {
            // ignore
        }
        // Both a JSON error and a null return from build are reported as a missing parameter with
        // no name.
        if (data == null) {
            setParamMissingResult(null);
            return;
        }
        BrowserBaseAction action = getBrowserBaseAction();
        if (action == null) {
            // Without a browser action there is nowhere to keep the data, so the call fails as
            // unsupported.
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, "not support");
            return;
        }

        // Success is reported once the data is stored; nothing is shared at this point.
        action.setJSBridgeShareData(data);
        setSuccessfulResult(null);
    }
}
