/*
 * Parses time text in one of two fixed patterns, using the default time zone, and returns epoch
 * seconds as a decimal string.
 */
package com.drarimex.publicClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间字符串转换为秒数(本地时间, 从1970年起), 以数字字符串返回.
 */
public class Date_U {

	// "yyyy-MM-dd-HH-mm-ss" 转换为秒
	public String dataOne(String time) {
		return ToSeconds(time, "yyyy-MM-dd-HH-mm-ss");
	}

	// "yyyy-MM-dd HH:mm:ss" 转换为秒
	public String dataTwo(String time) {
		return ToSeconds(time, "yyyy-MM-dd HH:mm:ss");
	}

	String ToSeconds(String time, String format) {
		try {
			// The pattern is all digits, so the locale mostly affects parsing rules; the default
			// time zone sets the offset.
			long l = new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
			// Integer division drops the milliseconds.
			return String.valueOf(l / 1000);
		} catch (ParseException e) {
			// Unparseable text surfaces as an unchecked exception, never as a null result.
			throw new IllegalArgumentException(e);
		}
	}
}
