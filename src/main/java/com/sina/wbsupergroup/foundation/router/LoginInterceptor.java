package com.sina.wbsupergroup.foundation.router;

import android.os.Bundle;

import com.sina.wbsupergroup.foundation.account.quickauth.WbSdk;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.RouteInterceptor;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

/**
 * A login interceptor
 *
 */

public class LoginInterceptor implements RouteInterceptor {

    public static final String KEY_DEST_INTENT = "dest_intent";
    public static final String KEY_LOGIN = "login";
    public static final String QUICK_KEY_LOGIN = "quick_login";

    private Bundle extra;
    private int mRequestCode = -1;
    private String path = KEY_LOGIN;

    @Override
    public boolean intercept(ContextDelegate delegate, Route route) {
        //判断用户是否已登录
        AccountManager appManager = AppCore.getInstance().getAppManager(AccountManager.class);
        // TYPE_ACTIVE_USER lets the route through. Any other type redirects to login. Unlike in
        // QuickLoginInterceptor, appManager is used without a null check here.
        if (appManager.getAccountType() == AccountManager.TYPE_ACTIVE_USER) {
            //已经登录，不继续拦截
            return false;
        }

        Bundle bundle = new Bundle();
        // Extras go in first, so a KEY_DEST_INTENT inside extra is overwritten by the route's own
        // intent.
        if (extra != null && extra.size() > 0) {
            bundle.putAll(extra);
        }
        bundle.putParcelable(KEY_DEST_INTENT, route.getIntent(delegate.getSourceContext()));

        // if quick login is available, route to the quick login page
        String targetPath = path;
        if (WbSdk.isQuickLogin()) {
            // Only this call is routed to "quick_login"; the configured path is kept.
            targetPath = QUICK_KEY_LOGIN;
        }
        // Interceptors are disabled so the login page is not intercepted again.
        Route newRoute = Router.getInstance().build(targetPath)
                .with(bundle)
                .disableInterceptors();
        // Only the (int, String) constructor changes the -1 default.
        if (mRequestCode != -1) {
            newRoute.requestCode(mRequestCode);
        }
        newRoute.navigation(delegate);

        //拦截
        return true;
    }

    public LoginInterceptor() {

    }

    public LoginInterceptor(int requestCode, String path) {
        mRequestCode = requestCode;
        this.path = path;
    }

    public LoginInterceptor(String path) {
        this.path = path;
    }

    public LoginInterceptor(Bundle extra) {
        this.extra = extra;
    }

}
