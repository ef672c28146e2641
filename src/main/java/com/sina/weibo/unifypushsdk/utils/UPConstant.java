package com.sina.weibo.unifypushsdk.utils;

/**
 * The unified push server; UnifiedPushClient.setDebugHost points it elsewhere.
 */
public class UPConstant {
    public static String MAPI_SERVER_HOST = "https://api.example";
}
