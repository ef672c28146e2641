/*
 * Build-time constants for the Xiaomi push module: a release build with no flavor and debugging
 * off, version name 1.2.6 and code 126.
 */
package com.sina.weibo.unifypushsdk.mipush;

public final class MiPushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sina.weibo.unifypushsdk.mipush";
  @Deprecated
  public static final String APPLICATION_ID = "com.sina.weibo.unifypushsdk.mipush";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 126;
  public static final String VERSION_NAME = "1.2.6";
}
