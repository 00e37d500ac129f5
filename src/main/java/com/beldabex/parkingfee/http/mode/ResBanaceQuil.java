/*
 * Balance query response whose price value arrives as a string.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/*
 * 查余额
 * 
 */
public class ResBanaceQuil  extends ResBase<ResBanaceQuil>{
	@SerializedName("price")
	public String price;
	
}
