/*
 * Measures and empties cache folders. getCacheSize walks each given file or folder recursively
 * through getFolderSize and formats the byte total with getFormatSize; the clean methods pass the
 * internal cache, the external cache or the IMG_DIR folder on external storage to deleteContents.
 * External folders are touched only while storage is mounted, and cleaning removes a folder's
 * contents but keeps the folder itself.
 */
package com.example.am.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小统计与清理
 */
public class FileCacheUtils {

    /** Folder on external storage where the app keeps photos it takes. */
    private static final String IMG_DIR = "yintuimg";

    /**
     * Total size of the given files or folders (null entries are skipped), e.g. "1.25MB".
     */
    public static String getCacheSize(File... files) {
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return getFormatSize(size);
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    public static void cleanExternalImgCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(new File(Environment.getExternalStorageDirectory() + File.separator + IMG_DIR));
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a folder cannot be read; such a folder then counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are emptied first because File.delete removes only empty folders.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // The result of delete is not checked, so files that could not be removed still count
            // in a later getCacheSize.
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Dividing starts at KB because size is at least 1024 here; e.g. 1310720 bytes is 1280 KB,
        // then 1.25 MB, printed "1.25MB". The loop stops at TB, so larger totals stay in TB.
        double value = size / 1024d;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // HALF_UP to two places gives the printed figure, e.g. 1.255 KB would print as "1.26KB" if
        // the double holds it exactly.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
