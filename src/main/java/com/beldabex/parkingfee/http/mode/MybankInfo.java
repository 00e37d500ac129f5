/*
 * One bank card entry of ResMyBank.items, with card, type and balance as strings.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class MybankInfo {
	@SerializedName("BankCard")
	public String BankCard;
	@SerializedName("BankType")
	public String BankType;
	@SerializedName("OveragePrice")
	public String OveragePrice;
	
}
