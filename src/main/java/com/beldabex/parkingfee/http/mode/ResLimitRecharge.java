/*
 * Recharge limit response giving single minimum, single maximum and total maximum amounts as
 * strings that callers must parse.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/*
 * 限额信息
 * 
 */
public class ResLimitRecharge  extends ResBase<ResLimitRecharge>{
	@SerializedName("SingleMaxPrice")
	public String SingleMaxPrice;
	@SerializedName("SingleMinPrice")
	public String SingleMinPrice;	
	@SerializedName("TotalMaxPrice")
	public String TotalMaxPrice;
	
}
