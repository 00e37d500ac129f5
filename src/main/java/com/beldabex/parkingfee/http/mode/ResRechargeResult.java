/*
 * Recharge result response with the new balance and a result string, both read from lowercase
 * keys.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/*
 *  充值结果
 * 
 */
public class ResRechargeResult extends ResBase<ResRechargeResult> {
	@SerializedName("overageprice")
	public String overageprice;
	@SerializedName("result")
	public String result;
}
