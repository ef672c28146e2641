/*
 * Sends a route whose path is "login", in any case, to "quick_login" when WbSdk reports quick
 * login as available, wrapping the original intent under KEY_DEST_INTENT. When the source is a
 * WeiboContext, a missing AccountManager or an active user lets the route through. Other source
 * contexts skip the account check entirely.
 */
package com.sina.wbsupergroup.foundation.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.account.quickauth.WbSdk;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.RouteInterceptor;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

/**
 * QuickloginInterceptor
 *
 */

public class QuickLoginInterceptor implements RouteInterceptor {

    public static final String KEY_DEST_INTENT = "dest_intent";
    private String QUICK_LOGIN_PATH = "quick_login";

    @Override
    public boolean intercept(ContextDelegate delegate, Route route) {

        if (delegate.getSourceContext() instanceof WeiboContext) {
            AccountManager appManager = AppCore.getInstance().getAppManager(AccountManager.class);
            if (appManager == null) {
                return false;
            }
            if (appManager.getAccountType() == AccountManager.TYPE_ACTIVE_USER) {
                return false;
            }
        }

        // path stays empty when route or its request is null, and the isEmpty check below then
        // returns false, so route is non-null inside the branch.
        String path = "";
        if (route != null && route.getRouteRequest() != null) {
            path = route.getRouteRequest().getPath();
        }

        // a login route is redirected to the quick login page when quick login is available
        if (!TextUtils.isEmpty(path)
                && (path.equalsIgnoreCase(LoginInterceptor.KEY_LOGIN))
                && WbSdk.isQuickLogin()) {
            String QUICK_LOGIN = QUICK_LOGIN_PATH;

            // 获取原始意图
            Intent originalIntent = route.getIntent(delegate.getSourceContext());

            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_DEST_INTENT, originalIntent);
            // Interceptors stay enabled here. The new path "quick_login" does not equal "login",
            // so this interceptor lets the second pass through instead of looping.
            Router.getInstance().build(QUICK_LOGIN)
                    .with(bundle)
                    .navigation(delegate);
            return true;
        }
        return false;
    }

}
