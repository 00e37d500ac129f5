/*
 * Blocking GET helper: it opens the URL, waits up to 20 seconds to connect and up to 20 seconds
 * for each read, and returns the whole body decoded as UTF-8.
 */
package com.beldabex.parkingfee.http;

import com.beldabex.parkingfee.util.TagUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTPS 的 GET 请求
 */
public class HttpsClient {

	private static final int TIME_OUT = 20000;

	/**
	 * GET 请求，返回响应内容；失败返回 null
	 */
	public static String getMethod(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// getInputStream throws for error HTTP statuses, so those reach the catch and return
			// null, just as timeouts and network failures do.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			TagUtil.showLogError("HttpsClient: " + e.toString());
			return null;
		}
	}
}
