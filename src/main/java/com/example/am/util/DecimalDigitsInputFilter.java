/*
 * Restricts an Android text field to decimal input. It refuses a leading point, a second point,
 * and insertions after the point once mDigitsAfterZero digits already follow it. Returning ""
 * rejects the typed text, while null lets the framework insert it unchanged.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 限制输入
 */
public class DecimalDigitsInputFilter implements InputFilter {

    Pattern mPattern;
    /**
     * The number of digits allowed after the point; filter compares the text after the dot against
     * it.
     */
    int mDigitsAfterZero;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        mDigitsAfterZero = digitsAfterZero;
        mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        LogUtils.i("TAG", "source: ====" + source.toString());
        LogUtils.i("TAG", "start: ====" + start);
        LogUtils.i("TAG", "end: ====" + end);
        LogUtils.i("TAG", "dest: ====" + dest.toString());
        LogUtils.i("TAG", "dstart: ====" + dstart);
        LogUtils.i("TAG", "dend: ====" + dend);
        LogUtils.i("TAG", "===============================================================");


        //如果为空或者包括.
        if (TextUtils.isEmpty(dest) || dest.toString().contains(".")) {
            //不能以.开头，已有.时不能再输入.
            if (source.toString().equals(".")) {
                // Typing "." into an empty field, or into "3.1", is refused. Into "3" it is
                // allowed.
                return "";
            }
            if (!TextUtils.isEmpty(dest) && (source.toString().contains("."))) {
                // Pasting "1.5" into an empty field still passes, because this test needs dest to
                // be non-empty.
                return "";
            }
        }


        //检验小数点之后小数的位数
        if (dest.toString().contains(".") && !dest.toString().endsWith(".")){
            // With digitsAfterZero digits already after the dot, input placed after it is refused:
            // with two, "3.14" takes no digit at its end, but one before the dot is allowed.
            if (dest.toString().split("\\.")[1].length() >= mDigitsAfterZero && dstart > dest.toString().indexOf(".")) {
                return "";
            } else {
                // Accepts insertions before the dot, or while fewer than mDigitsAfterZero digits
                // follow it.
                return null;
            }
        } else {
            return null;
        }

    }
}
