/*
 * Recharge service response carrying IllegalTimes and the remaining balance, both as strings.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 *  充值服务类型
 * 
 */
public class ResRecharge extends ResBase<ResRecharge> {
	@SerializedName("IllegalTimes")
	public String IllegalTimes;
	@SerializedName("OveragePrice")
	public String OveragePrice;
	
}
