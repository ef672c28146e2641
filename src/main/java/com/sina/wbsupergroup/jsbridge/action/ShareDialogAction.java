/*
 * Opens the app's default share panel for the current page, with the extra items that the web page
 * lists in the request. The share data comes from the browser action, and the extra items are
 * parsed by ShareDialogContent.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.share.ShareBuilder;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.ShareManager;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.ShareDialogContent;
import com.sina.weibo.wcff.WeiboContext;

/**
 * 自定义分享面板（网页端做控制）
 */

public class ShareDialogAction extends BaseShareAction {
    @Override
    protected void startAction(Activity activity, JSBridgeInvokeMessage msg) {
        String params = msg.getParams();
        // Empty params, a missing browser action, or content that fails to parse all return
        // without showing a panel and without setting any result.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        ShareDialogContent dialogContent = null;

        try {
            dialogContent = new ShareDialogContent(params);
        } catch (Exception ignored) {
        }
        if (getBrowserBaseAction() == null) {
            return;
        }
        ShareData shareData = parseShareData(getBrowserBaseAction().getShareData());
        if (dialogContent != null) {
            // The page's items are attached to the share data before the builder shows the default
            // panel.
            shareData.extraItems = dialogContent.getItems();
            ShareBuilder builder = new ShareBuilder((WeiboContext) activity);
            builder.setShareData(shareData).setShareType(ShareManager.ShareType.TYPE_DEFAULT).showShareDialog();
        }
    }
}
