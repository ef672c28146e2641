/*
 * Fixed build constants: debugging is off, the build is a release with an empty flavor, version
 * code 156 pairs with name "1.5.6", and a deprecated package name equals the current one.
 */
package com.sina.weibo.ad;

/**
 * 广告SDK 全局常量
 *
 */
public final class AdSdkConfig {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.weibo.mobileads";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.weibo.mobileads";
    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 156;
    public static final String VERSION_NAME = "1.5.6";

}
