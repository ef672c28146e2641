// Stand-in for the analytics SDK (com.umeng, not served by any registry): events are dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        AUTO,
        MANUAL,
        LEGACY_AUTO,
        LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
    }

    public static void onProfileSignIn(String uid) {
    }

    public static void onProfileSignIn(String provider, String uid) {
    }

    public static void onProfileSignOff() {
    }

    public static void reportError(Context context, Throwable error) {
    }
}
