/*
 * Overtime parking response listing OutTimeInfo records under the items key.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 超时停车
 * 
 */
public class ResOutTime extends ResBase<ResOutTime> {
	@SerializedName("items")
	public List<OutTimeInfo> items;

}
