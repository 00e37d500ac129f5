/*
 * Registration response echoing mobile number, login password, user id and user status as strings.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 * 注册信息
 * 
 */
public class ResRegister extends ResBase<ResRegister> {
	@SerializedName("MobileNumber")
	public String MobileNumber;
	@SerializedName("LoginPwd")
	public String LoginPwd;
	@SerializedName("ParkUserId")
	public String ParkUserId;
	@SerializedName("UserStatus")
	public String UserStatus;

}
