/*
 * Returns the device model name from the build properties.
 */
package com.example.am.util;

import android.os.Build;

/**
 * 设备信息
 */
public class SystemUtil {

    /** 设备型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
