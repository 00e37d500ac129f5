/*
 * Payment binding response with bank card, bank phone, an IsBindBank string flag and a PayPwd
 * value.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResPayBind extends ResBase<ResPayBind> {
	@SerializedName("BankCard")
	public String BankCard;
	@SerializedName("BankPhone")
	public String BankPhone;
	@SerializedName("IsBindBank")
	public String IsBindBank;	
	@SerializedName("PayPwd")
	public String PayPwd;
	
}
