package com.example.am.constant;

import com.example.am.BuildConfig;

/**
 * 应用配置
 */
public class AppConfig {

    public static final String HOST = System.getProperty("am.host", BuildConfig.HOST);
    public static final String WEB_HOST = System.getProperty("am.webhost", BuildConfig.WEB_HOST);
    public static final String UPDATE_APP_URL = HOST + "/app/version";
    /** File name of the downloaded update apk in getFilesDir(). */
    public static final String DOWNLOAD_APP_NAME = "am.apk";
}
