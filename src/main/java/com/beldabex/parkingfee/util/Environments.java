/*
 * Static helpers for unit conversion, device id, app version and storage state. The dp and sp
 * conversions add 0.5 before truncating, so positive results round to the nearest pixel, and the
 * overloads without a Context use the application singleton's display metrics.
 */
package com.beldabex.parkingfee.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.beldabex.parkingfee.ParkApplication;

/**
 * 设备与单位换算工具
 */
public class Environments {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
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
		return ParkApplication.getInstance().getResources().getDisplayMetrics();
	}

	/**
	 * 设备标识：IMEI，读不到时（Android 10 以上普通应用无权读取）用 ANDROID_ID
	 */
	@SuppressWarnings({ "deprecation", "MissingPermission", "HardwareIds" })
	public static String getIMEI() {
		Context app = ParkApplication.getInstance();
		try {
			String imei = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null id and a SecurityException both fall through to ANDROID_ID.
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			TagUtil.showLogDebug("getIMEI: " + e.toString());
		}
		return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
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
			// A null versionName becomes "" so callers can concatenate it without printing null.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			TagUtil.showLogError("getVersionName: " + e.toString());
			// The fallback matches the kind requested: "0" for a code, "" for a name.
			return code ? "0" : "";
		}
	}

	/**
	 * SD 卡是否可用
	 */
	public static boolean isSDEnable() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
