/*
 * One Gson instance serves every call; callers must check the result, which is also null when the
 * json string itself is null.
 */
package com.beldabex.parkingfee.http;

import com.beldabex.parkingfee.util.TagUtil;
import com.google.gson.Gson;

/**
 * Gson 解析，解析失败返回 null，不抛异常（调用方在子线程里）
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			TagUtil.showLogError("JsonUtil: " + e.toString());
			return null;
		}
	}
}
