/*
 * Holds one time slot's start and end as raw strings, the element type of ResRoadInfo's FeeTime
 * list.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 时段的开始与结束时间
 * 
 */
public class FreeTimeInfo implements Serializable{
	@SerializedName("sTime")
	public String sTime;
	@SerializedName("eTime")
	public String eTime;
}
