/*
 * Replies to the page with profile fields of the fully loaded active user from AccountManager, or
 * with a no-result failure when there is no such user. setSuccessResult copies a fixed set of
 * fields into a JSON object and finishes the call. A JSON error there reports an internal error
 * instead.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;

import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.core.AppCore;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoAction extends AbstractJSBridgeAction {

    /**
     * Keys match the JsonUserInfo field names, such as screen_name and avatar_hd, so the page
     * reads the same names the model uses. On JSONException the partial object is dropped and
     * setFailureResult answers with the exception. The method then returns before
     * setResultAndFinish, so only one reply is sent.
     */
    private void setSuccessResult(JsonUserInfo JsonUserInfo) {
        JSBridgeResponseResult result = new JSBridgeResponseResult();
        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
        result.setFailed(false);

        JSONObject js = new JSONObject();
        try {
            js.put("id", JsonUserInfo.id);
            js.put("screen_name", JsonUserInfo.screen_name);
            js.put("description", JsonUserInfo.description);

            js.put("gender", JsonUserInfo.gender);
            js.put("verified", JsonUserInfo.verified);
            js.put("verified_type", JsonUserInfo.verified_type);
            js.put("remark", JsonUserInfo.remark);
            js.put("avatar_large", JsonUserInfo.avatar_large);
            js.put("avatar_hd", JsonUserInfo.avatar_hd);
            js.put("verified_reason", JsonUserInfo.verified_reason);
            js.put("verified_type_ext", JsonUserInfo.verified_type_ext);
            js.put("mbtype", JsonUserInfo.mbtype);
            js.put("mbrank", JsonUserInfo.mbrank);

        } catch (JSONException e) {
            e.printStackTrace();
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_INTERNAL_ERROR, e);
            return;
        }
        result.setParams(js);

        setResultAndFinish(result);
    }

    @Override
    protected void startAction(Activity activityContext, JSBridgeInvokeMessage message) {
        StaticInfo.getUser();
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        // A null full user gives STATUS_CODE_NO_RESULT instead of a partial reply.
        JsonUserInfo jsonUserInfo = accountManager.getFullActiveUser();
        if (jsonUserInfo != null) {
            setSuccessResult(jsonUserInfo);

        } else {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, "jsonUserInfo == null");
        }
    }
}
