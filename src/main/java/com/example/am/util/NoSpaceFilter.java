/*
 * Input filter that strips whitespace and space characters from newly typed or pasted text.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止输入空白字符
 */
public class NoSpaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // builder stays null until the first blank char, then takes the text before it and
        // collects the rest without blanks, e.g. "a b" becomes "ab".
        StringBuilder builder = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // isSpaceChar also catches no-break spaces, which isWhitespace does not.
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                if (builder == null) {
                    builder = new StringBuilder(source.subSequence(start, i));
                }
            } else if (builder != null) {
                builder.append(c);
            }
        }
        // null keeps the input unchanged
        return builder == null ? null : builder.toString();
    }
}
