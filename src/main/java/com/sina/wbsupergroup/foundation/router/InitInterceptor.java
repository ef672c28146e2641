/*
 * Redirects every route to "/main/splash" and always returns true. The original intent travels
 * under KEY_DEST_INTENT so navigation can resume after startup.
 */
package com.sina.wbsupergroup.foundation.router;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.RouteInterceptor;
import com.sina.weibo.router.Router;

/**
 * Start page interceptor
 *
 */

public class InitInterceptor implements RouteInterceptor {

    public static final String KEY_DEST_INTENT = "dest_intent";

    private int mRequestCode;

    public InitInterceptor(int requestCode) {
        mRequestCode = requestCode;
    }

    @Override
    public boolean intercept(ContextDelegate delegate, Route route) {

        Intent originalIntent = route.getIntent(delegate.getSourceContext());

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DEST_INTENT, originalIntent);

        //初始化结束后，再继续跳转该路由
        Route splashRoute = Router.getInstance().build("/main/splash")
                .with(bundle)
                .disableInterceptors();

        // -1 means no request code was given, so the splash route starts without one.
        if (mRequestCode != -1) {
            splashRoute.requestCode(mRequestCode);
        }

        splashRoute.navigation(delegate);

        return true;
    }
}
