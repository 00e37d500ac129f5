/*
 * Invoice selection response giving bill count and total, two string flags for an existing
 * application and a set invoice address, and the mailing address, contact and phone; flags are
 * compared as text.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/*
 * 邮寄地址
 * 
 */
public class ResInvoiceSele extends ResBase<ResInvoiceSele>{
	@SerializedName("BillNums")
	public String BillNums;
	@SerializedName("BillPrice")
	public String BillPrice;
	@SerializedName("IfExistApplyInfo")
	public String IfExistApplyInfo;
	@SerializedName("IfSetInvoiceAddr")
	public String IfSetInvoiceAddr;
	@SerializedName("MailingAddress")
	public String MailingAddress;
	@SerializedName("MailingInvoice")
	public String MailingInvoice;
	@SerializedName("MailingLinkMan")	
	public String MailingLinkMan;
	@SerializedName("MailingPhone")	
	public String MailingPhone;
}
