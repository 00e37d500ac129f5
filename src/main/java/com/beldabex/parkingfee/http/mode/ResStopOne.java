/*
 * Holds a response whose items JSON array Gson turns into StopOneInfo records.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResStopOne extends ResBase<ResStopOne> {
	@SerializedName("items")
	public List<StopOneInfo> items;
}
