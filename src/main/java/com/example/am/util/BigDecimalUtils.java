/*
 * Does decimal arithmetic on numbers given as strings by parsing each into BigDecimal, so amounts
 * avoid binary floating-point error, and returns plain strings without exponent notation. The
 * variants that take a scale round HALF_UP after checkScale rejects negative scales; e.g.
 * add("0.125", "0.01", 2) sums to 0.135 and returns "0.14". A string that is not a number makes
 * the BigDecimal constructor throw NumberFormatException.
 */
package com.example.am.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串金额运算，舍入方式为四舍五入 (HALF_UP)
 */
public class BigDecimalUtils {

    /**
     * Compares by value and ignores scale, so "1.0" against "1.00" gives 0.
     */
    public static int compareTo(String v1, String v2) {
        return new BigDecimal(v1).compareTo(new BigDecimal(v2));
    }

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    public static String add(String v1, String v2, int scale) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).setScale(checkScale(scale), RoundingMode.HALF_UP).toPlainString();
    }

    public static String sub(String v1, String v2, int scale) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).setScale(checkScale(scale), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * No rounding here: the product's scale is the sum of the inputs' scales, e.g. "1.25" times
     * "2.5" gives "3.125".
     */
    public static String mul(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }

    public static String mul(String v1, String v2, int scale) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(checkScale(scale), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The scale is required because an exact quotient such as 1/3 would throw ArithmeticException;
     * a zero divisor still throws.
     */
    public static String div(String v1, String v2, int scale) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), checkScale(scale), RoundingMode.HALF_UP).toPlainString();
    }

    public static String setScale(String v, int scale) {
        return new BigDecimal(v).setScale(checkScale(scale), RoundingMode.HALF_UP).toPlainString();
    }

    private static int checkScale(int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return scale;
    }
}
