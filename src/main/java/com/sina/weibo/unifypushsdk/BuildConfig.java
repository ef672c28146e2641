package com.sina.weibo.unifypushsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sina.weibo.unifypushsdk";
  @Deprecated
  public static final String APPLICATION_ID = "com.sina.weibo.unifypushsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 158;
  public static final String VERSION_NAME = "1.5.8";
}
