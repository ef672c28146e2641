package com.sina.weibo.unifypushsdk.vivopush;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.sina.weibo.unifypushsdk.vivopush";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 126;
    public static final String VERSION_NAME = "1.2.6";
    public static final String LIBRARY_PACKAGE_NAME = "com.sina.weibo.unifypushsdk.vivopush";
}
