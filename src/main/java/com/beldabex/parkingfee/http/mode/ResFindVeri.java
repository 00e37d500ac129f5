/*
 * Password recovery response carrying the value of the chekcode key.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 * 找回密码
 * 
 */
public class ResFindVeri extends ResBase<ResFindVeri> {
	@SerializedName("chekcode")
	public String chekcode;
}
