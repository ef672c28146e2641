package com.sina.wbsupergroup;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sina.wbsupergroup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultChannel";
  public static final int VERSION_CODE = 1615;
  public static final String VERSION_NAME = "2.0.4";
}
