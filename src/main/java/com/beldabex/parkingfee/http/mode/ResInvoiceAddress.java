/*
 * Response holding a single IllegalTimes string alongside the inherited ResBase fields.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/*
 * 邮寄地址
 * 
 */
public class ResInvoiceAddress extends ResBase<ResInvoiceAddress>{
	@SerializedName("IllegalTimes")
	public String IllegalTimes;
	
}
