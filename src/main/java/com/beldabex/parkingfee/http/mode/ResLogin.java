/*
 * Login response with safecode, server time, login name and park id.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 * 登录信息
 * 
 */
public class ResLogin extends ResBase<ResLogin> {
	@SerializedName("safecode")
	public String safecode;
	@SerializedName("SystemTime")
	public String SystemTime;
	/**
	 * UserSex and UserType are primitives, so absent keys read as false and 0.
	 */
	@SerializedName("UserSex")
	public boolean UserSex;
	@SerializedName("UserType")
	public int UserType;
	@SerializedName("LoginName")
	public String LoginName;
	@SerializedName("ParkId")
	public String ParkId;
}
