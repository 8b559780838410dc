package com.example.am.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss (order createDate)
     */
    public static String getCurrentDate() {
        return format(new Date(), FORMAT_FULL);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate2() {
        return getCurrentDate();
    }

    /**
     * Time in millis as yyyy-MM-dd HH:mm:ss, the same form as the other createDate bounds.
     */
    public static String getYMDHMDate(long time) {
        return format(new Date(time), FORMAT_FULL);
    }

    /**
     * Parses date with the pattern, null if it does not match.
     */
    public static Date stringToDate2(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One month before date (now if null), as yyyy-MM-dd HH:mm:ss.
     */
    public static String getMonthAgo(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.MONTH, -1);
        return format(calendar.getTime(), FORMAT_FULL);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
