/*
 * Parking state response with order and berth codes, end time, pay model, remaining time and
 * balance.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 驶离车位判断
 * 
 */
public class ResParkState extends ResBase<ResParkState> implements Serializable {
	@SerializedName("OrderCode")
	public String OrderCode;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("EndParkTime")
	public String EndParkTime;
	/**
	 * RemainTime and OveragePrice are primitives, so a missing key reads as 0 and cannot be told
	 * apart from a real zero.
	 */
	@SerializedName("RemainTime")
	public int RemainTime;
	@SerializedName("OveragePrice")
	public double OveragePrice;
	@SerializedName("PayModel")
	public String PayModel;
}
