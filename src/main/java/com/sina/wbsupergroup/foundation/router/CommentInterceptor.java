/*
 * When a route's URI host is exactly "composer_half", the destination intent is built from the
 * route and put in a Bundle under KEY_COMPOSER_INTENT. Navigation then goes to "composerdispatch"
 * instead, which ConfigRouteTable maps to ComposerDispatchActivity. Any other host, or a missing
 * route, request or URI, returns false and the route proceeds.
 */
package com.sina.wbsupergroup.foundation.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.RouteInterceptor;
import com.sina.weibo.router.Router;

/**
 * Quickcomment interceptor
 * 评论半屏的拦截器
 */
public class CommentInterceptor implements RouteInterceptor {

    /**
     * Bundle key under which the dispatch page receives the original composer intent.
     */
    public static final String KEY_COMPOSER_INTENT = "composer_intent";

    @Override
    public boolean intercept(ContextDelegate delegate, Route route) {
        Uri uri = null;
        if (route != null && route.getRouteRequest() != null) {
            uri = route.getRouteRequest().getUri();
        }

        // The host match is case-sensitive, and uri is only non-null when route is, so route is
        // non-null inside this branch.
        if (uri != null && TextUtils.equals(uri.getHost(), "composer_half")) {
            // composer_half
            // Sends the destination intent
            Intent intent = route.getIntent(delegate.getSourceContext());

            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_COMPOSER_INTENT, intent);

            // Navigation to the intermediate page
            Router.getInstance().build("composerdispatch")
                    .with(bundle)
                    .navigation(delegate);

            // The request was intercepted
            return true;
        }
        return false;
    }
}
