package com.beldabex.parkingfee.http;

import com.beldabex.parkingfee.util.TagUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * HTTPS（也可用于 HTTP）的 GET 请求
 */
public class HttpsClient {

	private static final int TIME_OUT = 20000;

	/**
	 * GET 请求，返回响应内容；失败或非 2xx 返回 null
	 */
	public static String getMethod(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setUseCaches(false);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				TagUtil.showLogError("HttpsClient: " + code + " " + url);
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), charsetOf(conn.getContentType()));
		} catch (Exception e) {
			TagUtil.showLogError("HttpsClient: " + e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					TagUtil.showLogError("HttpsClient close: " + e.toString());
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 从 Content-Type 取编码，默认 UTF-8
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.US).startsWith("charset=")) {
					String charset = part.substring(8).trim().replace("\"", "");
					try {
						if (Charset.isSupported(charset)) {
							return charset;
						}
					} catch (Exception e) {
						TagUtil.showLogError("HttpsClient charset: " + charset);
					}
				}
			}
		}
		return "UTF-8";
	}
}
