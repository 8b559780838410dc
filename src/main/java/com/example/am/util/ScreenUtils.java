/*
 * Converts dp to pixels with the display density, rounding to nearest: 10 dp at density 2.75 is
 * 27.5, giving 28 px.
 */
package com.example.am.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
