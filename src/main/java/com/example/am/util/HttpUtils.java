/*
 * Opens the system package installer for a downloaded APK and does nothing when the file or
 * activity is missing. From Android N on it passes a FileProvider content URI with read permission
 * granted, since file URIs cannot be shared with other apps there; older versions pass the file
 * URI directly.
 */
package com.example.am.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.example.am.BuildConfig;

import java.io.File;

/**
 * 安装下载好的 apk
 */
public class HttpUtils {

    public static void install(File file, Activity activity) {
        if (file == null || activity == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this provider authority.
            uri = FileProvider.getUriForFile(activity, BuildConfig.FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
