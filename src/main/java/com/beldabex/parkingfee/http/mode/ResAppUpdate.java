/*
 * App update check response holding a flag, a download URL and a message.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获取应用更新
 * 
 */
public class ResAppUpdate extends ResBase<ResAppUpdate> implements Serializable {
	/**
	 * A primitive int, so an absent flag key reads as 0.
	 */
	@SerializedName("flag")
	public int flag;
	@SerializedName("download_url")
	public String download_url;
	@SerializedName("version_msg")
	public String version_msg;
}
