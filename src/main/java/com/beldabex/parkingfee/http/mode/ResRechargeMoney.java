/*
 * Recharge amount response returning a payno and a rechargeno string.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/*
 *  充值金额
 * 
 */
public class ResRechargeMoney extends ResBase<ResRechargeMoney> {
	@SerializedName("payno")
	public String payno;
	@SerializedName("rechargeno")
	public String rechargeno;
}
