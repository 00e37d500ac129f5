/*
 * Parking response with order code, price, end time and IllegalTimes, all as strings.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResPark extends ResBase<ResPark> implements Serializable {
	@SerializedName("ordercode")
	public String ordercode;
	@SerializedName("price")
	public String price;
	@SerializedName("EndParkTime")
	public String EndParkTime;
	@SerializedName("IllegalTimes")
	public String IllegalTimes;
	/**
	 * Joins the four fields with commas, printing null ones as null: A1, 5, null, 0 gives
	 * A1,5,null,0.
	 */
	@Override
	public String toString() {
		return ordercode + "," + price + ","+EndParkTime+","+IllegalTimes;
	}
}
