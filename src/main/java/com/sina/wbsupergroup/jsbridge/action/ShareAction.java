/*
 * Shares the page's current share data directly to one channel, chosen by the request's "type"
 * code. The data comes from the browser action. For WeChat and QQ channels the matching client
 * must be installed. GetShareDataTask then runs in the background, but only when the activity is a
 * WeiboContext.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.share.GetShareDataTask;
import com.sina.wbsupergroup.foundation.share.ShareChannel;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.helper.QQSDKHelper;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.WeiboContext;

import org.json.JSONObject;

/**
 * 直接分享到微信、qq等其他渠道
 */

public class ShareAction extends BaseShareAction {

    @Override
    protected void startAction(Activity activity, JSBridgeInvokeMessage msg) {
        String params = msg.getParams();
        // Empty or unparsable params are both reported as a missing "type".
        if (TextUtils.isEmpty(params)) {
            setParamMissingResult("type");
            return;
        }
        JSONObject requestParams = null;
        try {
            requestParams = new JSONObject(params);
        } catch (Exception e) {
            setParamMissingResult("type");
            return;
        }
        // An absent "type" stays 0 and is passed unchanged to ShareChannel.valueOf.
        int shareType = 0;
        if (requestParams != null) {
            shareType = requestParams.optInt("type");
        }

        // Without a browser action there is no page share data, so the call fails as unsupported.
        if (getBrowserBaseAction() == null) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, "not support");
            return;
        }
        ShareData shareData = parseShareData(getBrowserBaseAction().getShareData());
        ShareChannel shareChannel = ShareChannel.valueOf(shareType);

        // Only the WeChat and QQ channels are checked for an installed client; every other channel
        // goes straight on to sharing.
        switch (shareChannel) {
            case WEIXIN_FRIEND:
            case WEIXIN:
                if (!WXSDKHelper.getInstance(activity).isWXAppInstalled()) {
                    String desc = activity.getResources().getString(R.string.weixin_not_installed);
                    setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, desc);
                    return;
                }
                break;

            case QQ:
            case QQZONE:
                if (!QQSDKHelper.getInstance(activity).isSupportSSOLogin(activity)) {
                    String desc = activity.getResources().getString(R.string.qq_not_installed);
                    setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, desc);
                    return;
                }
                break;
        }
        // The success result is set as soon as the task is queued, before the share finishes. When
        // the activity is not a WeiboContext, no task runs and no result is set.
        if (activity instanceof WeiboContext) {
            GetShareDataTask task = new GetShareDataTask(shareData, shareChannel, ((WeiboContext) activity));
            ConcurrentManager.getInsance().execute(task);
            setSuccessfulResult(null);
        }
    }
}
