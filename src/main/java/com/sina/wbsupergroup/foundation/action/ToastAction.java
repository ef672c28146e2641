/*
 * Shows a short toast for the model, then reports success even when there was no text to show.
 */
package com.sina.wbsupergroup.foundation.action;

import android.text.TextUtils;

import com.sina.weibo.wcfc.utils.ToastUtils;

import com.sina.weibo.wcff.WeiboContext;

/**
 * Shows the title of the model's params, or else its toast message.
 */
public class ToastAction extends CommonAction {

    public ToastAction(WeiboContext context) {
        super(context);
    }

    @Override
    protected void onAction(Object... args) {
        // For example, params with an empty title fall back to toastMsg. If toastMsg is empty too,
        // no toast appears.
        String text = mModel.getParams() != null ? mModel.getParams().getTitle() : "";
        if (TextUtils.isEmpty(text)) {
            text = mModel.toastMsg;
        }
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShortToast(text);
        }
        notifyDone(true);
    }
}
