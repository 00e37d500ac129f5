/*
 * Gson fills this plain record from one entry of a ResStopOne items array, with one String per
 * JSON key of the same name. Times, durations and prices therefore arrive as text that callers
 * must parse. Unlike RoadInfo and RulesInfo, it does not implement Serializable.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class StopOneInfo {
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
	@SerializedName("ParkingTime")
	public String  ParkingTime;
	@SerializedName("BillDetailsType")
	public String  BillDetailsType;
	@SerializedName("DetailsPrice")
	public String  DetailsPrice;
	@SerializedName("ActualPrice")
	public String  ActualPrice;
	@SerializedName("ActualDuration")
	public String  ActualDuration;
	@SerializedName("ArrearsStatus")
	public String  ArrearsStatus;
	@SerializedName("ApplyDuration")
	public String  ApplyDuration;
}
