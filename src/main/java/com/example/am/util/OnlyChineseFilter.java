/*
 * Input filter that keeps only chars from U+4E00 to U+9FA5 in new input and drops all others.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入汉字
 */
public class OnlyChineseFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // builder stays null while every char is accepted, so null keeps the input as is; after
        // the first rejected char it collects only accepted ones, e.g. "中a文" becomes "中文".
        StringBuilder builder = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!isChinese(c)) {
                if (builder == null) {
                    builder = new StringBuilder(source.subSequence(start, i));
                }
            } else if (builder != null) {
                builder.append(c);
            }
        }
        return builder == null ? null : builder.toString();
    }

    private static boolean isChinese(char c) {
        // Checks a single UTF-16 char, so characters sent as surrogate pairs are always dropped,
        // as are punctuation marks.
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
