package com.beldabex.parkingfee.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间的解析
 */
public class DateDeserializer {

	private static final String[] PATTERNS = { "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };

	/**
	 * "yyyy/MM/dd HH:mm:ss" 或 "yyyy-MM-dd HH:mm:ss" 转成毫秒，失败返回 0
	 */
	public static long strToDateLong(String str) {
		if (str == null) {
			return 0;
		}
		String text = str.trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			if (date != null && position.getIndex() == text.length()) {
				return date.getTime();
			}
		}
		return 0;
	}

	/**
	 * 打印时间（调试用）
	 */
	public static void showDateLog(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		TagUtil.showLogDebug("服务器时间：" + time + " (" + format.format(new Date(time)) + ")");
	}
}
