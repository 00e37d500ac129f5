package com.beldabex.parkingfee.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.beldabex.parkingfee.ParkApplication;

import java.util.UUID;

/**
 * 设备与单位换算工具
 */
public class Environments {

	private static final String DEVICE_PREFS = "park_device";
	private static final String KEY_DEVICE_ID = "device_id";
	// 部分旧设备上所有机器共用的 ANDROID_ID
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * dp 转 px，不需要 Context（View 构造时也可用）
	 */
	public static int dip2px(float dpValue) {
		return (int) (dpValue * getMetrics().density + 0.5f);
	}

	/**
	 * sp 转 px
	 */
	public static int sp2px(float spValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getMetrics()) + 0.5f);
	}

	private static DisplayMetrics getMetrics() {
		ParkApplication app = ParkApplication.getInstance();
		if (app != null) {
			return app.getResources().getDisplayMetrics();
		}
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * 设备标识：优先 IMEI，拿不到时用 ANDROID_ID，再不行用本地保存的随机 ID。不会抛异常
	 */
	@SuppressWarnings({ "deprecation", "MissingPermission", "HardwareIds" })
	public static String getIMEI() {
		ParkApplication app = ParkApplication.getInstance();
		if (app == null) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String imei = tm.getDeviceId();
				if (isValidId(imei)) {
					return imei;
				}
			}
		} catch (Throwable e) {
			// Android 10 以上普通应用无权读取 IMEI
			TagUtil.showLogDebug("getIMEI: " + e.toString());
		}
		try {
			String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (isValidId(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
				return androidId;
			}
		} catch (Throwable e) {
			TagUtil.showLogDebug("getIMEI androidId: " + e.toString());
		}
		return getStoredId(app);
	}

	private static boolean isValidId(String id) {
		if (id == null) {
			return false;
		}
		String text = id.trim();
		return text.length() > 0 && !text.matches("0+");
	}

	// 第一次生成后保存在本地
	private static synchronized String getStoredId(Context context) {
		try {
			SharedPreferences shared = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
			String id = shared.getString(KEY_DEVICE_ID, "");
			if (id == null || id.length() == 0) {
				id = UUID.randomUUID().toString().replace("-", "");
				shared.edit().putString(KEY_DEVICE_ID, id).commit();
			}
			return id;
		} catch (Throwable e) {
			TagUtil.showLogError("getIMEI stored: " + e.toString());
			return "";
		}
	}

	/**
	 * code 为 true 返回 versionCode，否则返回 versionName
	 */
	@SuppressWarnings("deprecation")
	public static String getVersionName(Context context, boolean code) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (code) {
				return String.valueOf(info.versionCode);
			}
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			TagUtil.showLogError("getVersionName: " + e.toString());
			return code ? "0" : "";
		}
	}

	/**
	 * SD 卡是否可用
	 */
	public static boolean isSDEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
