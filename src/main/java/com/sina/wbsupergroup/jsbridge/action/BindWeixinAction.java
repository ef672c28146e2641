package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;

import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;

/**
 * Binds WeChat to the account: asks WeChat for authorization and answers the page with the
 * outcome of the bind.
 */
public class BindWeixinAction extends AbstractJSBridgeAction {
    @Override
    protected void startAction(Activity activity, JSBridgeInvokeMessage invokeMessage) {
        WXSDKHelper.getInstance(activity).authWX(new WXSDKHelper.OnAuthListener() {
            @Override
            public void onAuthResult(boolean isSuccess, String msg) {
                if (isSuccess) {
                    setSuccessfulResult(null);
                } else {
                    setFailureResult(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR, msg);
                }
            }
        });
    }
}
