/*
 * Consumes a route whose URI host is "copy" in any case and that has a non-empty "text" query
 * parameter. The text goes to the clipboard and the route is reported as handled; other routes
 * return false.
 */
package com.sina.wbsupergroup.foundation.router;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.utils.ClipboardUtils;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.RouteInterceptor;
import com.sina.weibo.wcfc.utils.ToastUtils;

public class CopySupportInterceptor implements RouteInterceptor {
    @Override
    public boolean intercept(ContextDelegate delegate, Route route) {
        // A missing delegate, context, route, request or URI lets the route proceed untouched.
        if (delegate == null || delegate.getSourceContext() == null || route == null || route.getRouteRequest() == null || route.getRouteRequest().getUri() == null) {
            return false;
        }
        //需要复制的文本
        String mCopyText;
        //提示文案
        String mCopyTips;
        Uri uri = route.getRouteRequest().getUri();
        String host = uri.getHost();
        mCopyText = uri.getQueryParameter("text");
        mCopyTips = uri.getQueryParameter("toast");
        if (!TextUtils.isEmpty(host) && host.equalsIgnoreCase("copy") && !TextUtils.isEmpty(mCopyText)) {
            ClipboardUtils.copyText(mCopyText);
            if (!TextUtils.isEmpty(mCopyTips) && mCopyTips.equalsIgnoreCase("1")) {
                ToastUtils.showShortToast(R.string.copy_url_success);
            }
            return true;
        }
        return false;
    }
}
