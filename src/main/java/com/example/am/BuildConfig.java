package com.example.am;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.am";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "2.0.9";
  public static final String APP_TYPE = "yintu";
  public static final String APP_ID = "amstore.android.2017";
  public static final String HOST = "https://api.shop.example";
  public static final String WEB_HOST = "http://pda.shop.example";
  public static final String FILE_PROVIDER_AUTHORITY = "com.chc.photo.amfileprovider";
}
