/*
 * Response carrying invoice recipient, address, phone and title, plus IfCheckInMail as a string
 * flag; each field is null when its key is absent.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/*
 * 邮寄地址
 * 
 */
public class ResModifPay extends ResBase<ResModifPay>{
	@SerializedName("RecipientAddress")
	public String RecipientAddress;
	
	@SerializedName("InvoiceRecipient")
	public String InvoiceRecipient;
	
	@SerializedName("RecipientPhone")
	public String RecipientPhone;
	
	@SerializedName("InvoiceTitle")
	public String InvoiceTitle;
	
	@SerializedName("IfCheckInMail")
	public String IfCheckInMail;
	
}
