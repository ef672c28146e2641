package com.weibo.caiyuntong.boot.core;

import android.util.Log;

/**
 * Notes a page whose certificate was refused; the load is then cancelled by the WebView.
 */
public class SslErrorHelper {

    public static int sslErrorCount;

    public static void onSslError() {
        sslErrorCount++;
        Log.w("caiyuntong", "ssl error on a landing page, load cancelled");
    }
}
