/*
 * Holds one lazily created instance that compares app versions: getVersionCode reads the installed
 * version code through the App context, and getServiceVersionCode fetches the update JSON from
 * AppConfig.UPDATE_APP_URL with a shared OkHttp client (10 s connect, 15 s read). Both report
 * failure as a value (0 or "") instead of an exception, so callers must treat those values as
 * unknown.
 */
package com.example.am.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.example.am.application.App;
import com.example.am.constant.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用版本工具
 */
public class AppUtils {

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unlocked first check.
     */
    private static volatile AppUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (AppUtils.class) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Installed version code, 0 if it cannot be read.
     */
    public int getVersionCode() {
        Context context = App.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Blocking GET of the version info; returns the JSON body, or "" when the request fails.
     * Call off the main thread.
     */
    public String getServiceVersionCode() {
        Request request = new Request.Builder().url(AppConfig.UPDATE_APP_URL).get().build();
        // try-with-resources closes the response, which releases the connection on the early
        // return as well.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return "";
            }
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
