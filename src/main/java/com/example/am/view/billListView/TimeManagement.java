/*
 * Cuts fixed-position substrings out of strings longer than seven characters.
 */
package com.example.am.view.billListView;

/**
 * 封装方法类 方法类
 * 
 * 
 */
public class TimeManagement {
	/**
	 * @param data 转化日期字符串
	 * @return
	 */
	public static String exchangeStringDate(String data){
		String string = null;
		// Null or seven characters or fewer yields null; "abcdefghij" gives "abcdefg" here and
		// "fghij" below.
		if (data == null || data.length()<=7) {
			return string;
		}else {
			string = data.substring(0, 7);
			return string;
		}
	}
	/**
	 * @param data 转化时间字符串
	 * @return
	 */
	public static String exchangeStringTime(String data){
		String string = null;
		if (data == null || data.length()<=7) {
			return string;
		}else {
			string = data.substring(5,data.length());
			return string;
		}
	}
}
