/*
 * Builds a ShareData for a share from the page-supplied JSBridgeShareData, filling gaps from the
 * browser's own page state. Its startAction is empty, so the class contributes only this
 * conversion through parseShareData.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeShareData;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.weibo.lightning.browser.R;
import com.sina.weibo.wcfc.utils.Utils;

public class BaseShareAction extends AbstractJSBridgeAction {

    /**
     * With null input, title comes from the browser page and desc from the share_desc string
     * resource. With non-null input, title, desc, sms and picture are copied only when share
     * content is present; otherwise they keep their ShareData defaults.
     */
    public ShareData parseShareData(JSBridgeShareData shareData) {
        ShareData mShareData = new ShareData();
        if (shareData != null) {

            // Target URL order is the page-given share URL, then the browser's original URL, then
            // getMURL(). For example, an empty share URL and an empty original URL yield
            // getMURL().
            if (!TextUtils.isEmpty(shareData.getShareUrl())) {
                mShareData.targetUrl = shareData.getShareUrl();
            } else {
                String originalUrl = getBrowserBaseAction().getOriginalUrl();
                mShareData.targetUrl = TextUtils.isEmpty(originalUrl) ?
                        getBrowserBaseAction().getMURL() : originalUrl;
            }

            if (shareData.getShareContent() != null) {
                mShareData.shareComposer = shareData.getShareComposer();
                mShareData.title = shareData.getShareContent().getTitle();
                mShareData.desc = shareData.getShareContent().getDescription();
                mShareData.sms = shareData.getShareContent().getSms();
                mShareData.picUrl = shareData.getShareContent().getIcon();
            }

            if (shareData.getActionLog() != null) {
                // The page's action log is wrapped in a new ActionLog instead of being assigned
                // directly.
                mShareData.actionLog = new ActionLog(shareData.getActionLog());
            }


        } else {
            mShareData.title = getBrowserBaseAction().getTitle();
            mShareData.desc = Utils.getContext().getResources().getString(R.string.share_desc);
            String originalUrl = getBrowserBaseAction().getOriginalUrl();
            mShareData.targetUrl = TextUtils.isEmpty(originalUrl) ?
                    getBrowserBaseAction().getMURL() : originalUrl;
        }
        return mShareData;
    }

    @Override
    protected void startAction(Activity activityContext, JSBridgeInvokeMessage message) {

    }
}
