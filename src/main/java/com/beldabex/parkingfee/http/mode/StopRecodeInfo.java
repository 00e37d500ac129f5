/*
 * Gson fills this record from one entry of a ResStopRecode items array. Every value stays a String
 * named after its JSON key, including the times, the order status and the arrears amount.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class StopRecodeInfo {
	@SerializedName("BargainOrderCode")
	public String  BargainOrderCode;
	@SerializedName("BerthCode")
	public String  BerthCode;
	@SerializedName("AreaName")
	public String  AreaName;
	@SerializedName("SectionName")
	public String  SectionName;
	@SerializedName("StartParkingTime")
	public String  StartParkingTime;
	@SerializedName("EndParkingTime")
	public String  EndParkingTime;
	@SerializedName("AddTime")
	public String  AddTime;
	@SerializedName("OrderStatus")
	public String  OrderStatus;
	@SerializedName("ArrearsPrice")
	public String  ArrearsPrice;
}
