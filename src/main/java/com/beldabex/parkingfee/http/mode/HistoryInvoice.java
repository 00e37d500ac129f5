/*
 * One invoice history entry, a date range plus a print count, used as the element type of
 * ResHistory.items.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 * 历史未打印发票记录
 * 
 */
public class HistoryInvoice extends ResBase<HistoryInvoice> implements Serializable{
	@SerializedName("BeginDate")
	public String BeginDate;
	@SerializedName("EndDate")
	public String EndDate;
	@SerializedName("PrintNum")
	public String PrintNum;
	
}
