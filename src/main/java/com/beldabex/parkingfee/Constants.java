/*
 * Process-wide static clock values in milliseconds; both start at zero.
 */
package com.beldabex.parkingfee;

public class Constants {

	// 登录成功时手机的时间（毫秒）
	public static long LOGIN_TIME_STAMP = 0;
	// 登录时服务器返回的时间（毫秒）
	public static long SERVER_TIME_STAMP = 0;
}
