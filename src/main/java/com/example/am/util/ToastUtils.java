/*
 * Shows toasts from anywhere through one shared Toast bound to the application context, taking
 * either text or a string resource id. Because the instance is reused, a new message replaces the
 * text of the toast already on screen rather than queuing behind it. The CharSequence showShort,
 * showShortInCenter and showLong variants centre the toast. The resource-id and show variants keep
 * whatever gravity the shared toast last had.
 */
package com.example.am.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.example.am.application.App;

/**
 * Toast统一管理类
 */
public class ToastUtils {

    /**
     * Captured when the class loads, so App must already exist the first time ToastUtils is used.
     */
    private static Context context = App.getInstance();
    private static Toast toast;

    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static Toast getToast(CharSequence message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
            toast.setText(message);
        }
        else {
            toast.setText(message);
        }
        return toast;
    }

    /**
     * Resolves the resource to its text and then goes through the same shared instance.
     */
    private static Toast getToast(@StringRes int message, int duration) {
        return getToast(context.getResources().getText(message), duration);
    }

    public static void showShort(CharSequence message) {
        Toast toast = getToast(message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortInCenter(CharSequence message) {
        Toast toast = getToast(message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShort(@StringRes int message) {
        getToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence message) {
        Toast toast = getToast(message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLong(@StringRes int message) {
        getToast(message, Toast.LENGTH_LONG).show();
    }

    public static void show(CharSequence message, int duration) {
        getToast(message, duration).show();
    }

    public static void show(int message, int duration) {
        getToast(message, duration).show();
    }
}
