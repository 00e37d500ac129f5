/*
 * Wallet response pairing a bank code with the remaining balance, both as strings.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 * 我的钱包
 * 
 */
public class ResMyBags extends ResBase<ResMyBags> implements Serializable{
	@SerializedName("BankCode")
	public String BankCode;
	@SerializedName("OveragePrice")
	public String OveragePrice;
	
}
