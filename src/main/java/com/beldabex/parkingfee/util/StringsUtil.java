package com.beldabex.parkingfee.util;

import android.net.Uri;

/**
 * 字符串 / URL 工具
 */
public class StringsUtil {

	/**
	 * 把调用方拼好的请求地址解析成 Uri（不做编码，编码由 MathsUtil.getEncryptionValuePair 完成）。
	 * 地址里可能有未编码的空格、中文，也可能有已编码的 %XX，这里都原样保留。
	 */
	public static Uri urlParse(String url) {
		return Uri.parse(url.trim());
	}
}
