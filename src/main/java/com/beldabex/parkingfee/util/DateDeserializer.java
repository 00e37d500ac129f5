/*
 * Converts server time strings to and from epoch milliseconds with one pattern in the device's
 * default time zone, creating a new SimpleDateFormat per call because that class is not
 * thread-safe.
 */
package com.beldabex.parkingfee.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间的解析
 */
public class DateDeserializer {

	private static final String PATTERN = "yyyy/MM/dd HH:mm:ss";

	/**
	 * "yyyy/MM/dd HH:mm:ss" 转成毫秒，失败返回 0
	 */
	public static long strToDateLong(String str) {
		try {
			return new SimpleDateFormat(PATTERN, Locale.US).parse(str).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 打印时间（调试用）
	 */
	public static void showDateLog(long time) {
		TagUtil.showLogDebug("服务器时间：" + new SimpleDateFormat(PATTERN, Locale.US).format(new Date(time)));
	}
}
