package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.router.Router;
import com.sina.weibo.router.utils.UriUtils;

/**
 * Opens web pages: in the app's browser (its http(s) route) or in the system's.
 */
public final class UrlUtils {
    public static final String KEY_EXTRA_HEADER = "extra_header";

    private UrlUtils() {
    }

    public static String getCompleteUrl(String url, Bundle params) {
        return UriUtils.buildCompleteUri(url, params);
    }

    public static void openUrl(Context context, String url, Bundle extraHeader, Bundle extraParams) {
        openUrl(context, url, extraHeader, extraParams, true, false);
    }

    /**
     * Opens url with extraParams added to its query; inApp uses the app's browser (headers passed
     * as the "extra_header" extra), otherwise the system's; newTask starts it in a new task.
     */
    public static void openUrl(Context context, String url, Bundle extraHeader, Bundle extraParams, boolean inApp, boolean newTask) {
        if (context == null || url == null) {
            return;
        }
        String complete = getCompleteUrl(url, extraParams);
        if (inApp) {
            Bundle extras = new Bundle();
            if (extraHeader != null) {
                extras.putBundle(KEY_EXTRA_HEADER, extraHeader);
            }
            Router.getInstance().build(Uri.parse(complete)).with(extras)
                    .addFlags(newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0).navigation(context);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(complete));
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
