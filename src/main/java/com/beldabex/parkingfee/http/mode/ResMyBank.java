/*
 * Bank card list response: one overall balance plus MybankInfo entries, each with its own balance.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResMyBank extends ResBase<ResMyBank> {
	@SerializedName("OveragePrice")
	public String OveragePrice;
	@SerializedName("items")
	public List<MybankInfo> items;
	
}
