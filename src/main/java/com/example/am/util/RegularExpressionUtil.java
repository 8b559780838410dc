/*
 * Validates entered strings with regular expressions: email, 11-digit mobile number, an account
 * that is either of those, and all-digit text. Empty or null input is rejected before any pattern
 * runs.
 */
package com.example.am.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionUtil {

    /**
     * 验证邮箱地址
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            Pattern emailPattern = Pattern.compile("^[-.A-Za-z0-9_\\u4e00-\\u9fa5]+@[a-zA-Z0-9\\u4e00-\\u9fa5-]+(\\.[a-zA-Z0-9\\u4e00-\\u9fa5]+)+$");
            Matcher m = emailPattern.matcher(email);
            return m.matches();
        }

    }

    /**
     * 验证手机号
     */
    public static boolean isPhone(String telNo) {
        if (TextUtils.isEmpty(telNo)) {
            return false;
        } else {
            // Requires exactly 11 digits: a 1, then 3-9, then nine more, so "13" plus nine digits
            // passes and "12" plus nine fails.
            Pattern telNumPattern = Pattern.compile("^(1[3-9])\\d{9}$");
            Matcher m = telNumPattern.matcher(telNo);
            return m.matches();
        }
    }

    /**
     * 验证支付宝账号
     */
    public static boolean isAlipayAccount(String alipayAccount){
        return  isEmail(alipayAccount)||isPhone(alipayAccount);
    }

    /**
     * 验证是否是纯数字
     */
    public static boolean isNumber(String telNo) {
        if (TextUtils.isEmpty(telNo)) {
            return false;
        } else {
            // matches() requires the whole string to be digits, so "007" passes while "-1" and
            // "1.5" fail.
            Pattern telNumPattern = Pattern.compile("(\\d)+");
            Matcher m = telNumPattern.matcher(telNo);
            return m.matches();
        }
    }
}
