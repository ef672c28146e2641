/*
 * Passes a scheme to SchemeUtils, for an Android Context or a WeiboContext, and returns whether
 * the scheme was opened.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;

import com.sina.weibo.wcff.WeiboContext;

/**
 * Opens a scheme as SchemeUtils does.
 */
public final class SchemeRouter {
    private SchemeRouter() {
    }

    public static boolean open(Context context, String scheme) {
        // A null context returns false without calling SchemeUtils.
        return context != null && SchemeUtils.openSchemeWithContext(context, scheme);
    }

    public static boolean route(WeiboContext context, String scheme) {
        return SchemeUtils.openScheme(context, scheme);
    }
}
