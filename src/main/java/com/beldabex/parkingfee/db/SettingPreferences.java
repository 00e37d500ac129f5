/*
 * Wrapper over a private SharedPreferences file named park_setting that holds login data, the
 * first-start flag, the parking end time and invoice mailing details. Every setter writes with
 * commit, which blocks until the file is written, and every string getter falls back to an empty
 * string, so callers test for "" rather than null.
 */
package com.beldabex.parkingfee.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息与设置的保存（独立的偏好文件，不与 ConfigInfo 的默认偏好冲突）
 */
public class SettingPreferences {

	private static final String PREFS_NAME = "park_setting";

	private static final String KEY_PHONE = "user_phone";
	private static final String KEY_PASSWORD = "user_password";
	private static final String KEY_PARK_NO = "park_no";
	private static final String KEY_FIRST_START = "first_start";
	private static final String KEY_PARK_END_TIME = "park_end_time";
	private static final String KEY_INVOICE_PHONE = "invoice_phone";
	private static final String KEY_INVOICE_ADDRESS = "invoice_address";
	private static final String KEY_INVOICE_NAME = "invoice_name";
	private static final String KEY_INVOICE_TITLE = "invoice_title";

	private SharedPreferences mShared;

	public SettingPreferences(Context context) {
		mShared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存用户登录名、密码（MD5）和用户编号
	 */
	public void setUserMsg(String phone, String password, String parkNo) {
		// All three values go in one edit, so they are written together.
		mShared.edit().putString(KEY_PHONE, phone).putString(KEY_PASSWORD, password)
				.putString(KEY_PARK_NO, parkNo).commit();
	}

	/**
	 * 退出登录：清除密码和用户编号，保留手机号用于登录页预填
	 */
	public void clearUserMsg() {
		// The phone number stays, so getUserPhoneNumber still returns it while getPassword and
		// getParkNo return "" afterwards.
		mShared.edit().remove(KEY_PASSWORD).remove(KEY_PARK_NO).commit();
	}

	public String getUserPhoneNumber() {
		return getString(KEY_PHONE);
	}

	public String getPassword() {
		return getString(KEY_PASSWORD);
	}

	public void setPassword(String password) {
		mShared.edit().putString(KEY_PASSWORD, password).commit();
	}

	public String getParkNo() {
		return getString(KEY_PARK_NO);
	}

	// 是否第一次启动，默认 true
	public boolean getFirstStart() {
		// A fresh install, or a cleared file, reads true until setFirstStart(false) has been
		// saved.
		return mShared.getBoolean(KEY_FIRST_START, true);
	}

	public void setFirstStart(boolean first) {
		mShared.edit().putBoolean(KEY_FIRST_START, first).commit();
	}

	// 停车结束时间
	public void setParkEndTime(String time) {
		mShared.edit().putString(KEY_PARK_END_TIME, time).commit();
	}

	/**
	 * 保存发票收件信息：手机号、地址、收件人、抬头
	 */
	public void setInvoice(String phone, String address, String name, String title) {
		// All four invoice fields go in one edit; getPhone, getAddress, getName and getInvoice
		// read them back.
		mShared.edit().putString(KEY_INVOICE_PHONE, phone).putString(KEY_INVOICE_ADDRESS, address)
				.putString(KEY_INVOICE_NAME, name).putString(KEY_INVOICE_TITLE, title).commit();
	}

	public String getName() {
		return getString(KEY_INVOICE_NAME);
	}

	public String getPhone() {
		return getString(KEY_INVOICE_PHONE);
	}

	// 发票抬头
	public String getInvoice() {
		return getString(KEY_INVOICE_TITLE);
	}

	public String getAddress() {
		return getString(KEY_INVOICE_ADDRESS);
	}

	// 没有保存时返回 ""
	private String getString(String key) {
		return mShared.getString(key, "");
	}
}
