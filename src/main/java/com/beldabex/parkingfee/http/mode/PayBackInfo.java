/*
 * Holds one refund application record for ResPayBack.items. It keeps the applied, actual and
 * parked durations side by side with two order codes and the arrears amount; all are strings left
 * unparsed and null when absent.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class PayBackInfo {
	@SerializedName("ActualDuration")
	public String ActualDuration;
	@SerializedName("AddTime")
	public String AddTime;
	@SerializedName("ApplyDuration")
	public String ApplyDuration;
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("ArrearsOrderCode")
	public String ArrearsOrderCode;
	@SerializedName("ArrearsPrice")
	public String ArrearsPrice;
	@SerializedName("BargainOrderCode")
	public String BargainOrderCode;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("EndParkingTime")
	public String EndParkingTime;
	@SerializedName("IsDouble")
	public String IsDouble;
	@SerializedName("ParkDuration")
	public String ParkDuration;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("StartParkingTime")
	public String StartParkingTime;
	
}
