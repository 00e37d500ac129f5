package com.beldabex.parkingfee.http;

import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.util.TagUtil;
import com.google.gson.Gson;

/**
 * Gson 解析，解析失败返回 null，不抛异常（调用方在子线程里）
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null || cls == null) {
			return null;
		}
		try {
			T result = gson.fromJson(json, cls);
			// 没有 status 的返回不是正常格式，调用方会直接 status.equals 导致崩溃
			if (result instanceof ResBase && ((ResBase<?>) result).status == null) {
				TagUtil.showLogError("JsonUtil: no status in " + cls.getSimpleName());
				return null;
			}
			return result;
		} catch (Exception e) {
			TagUtil.showLogError("JsonUtil: " + e.toString());
			return null;
		}
	}
}
