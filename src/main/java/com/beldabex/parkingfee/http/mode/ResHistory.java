/*
 * Invoice history response whose items list holds HistoryInvoice entries, each with a date range
 * and print count.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*
 * 历史未打印发票记录
 * 
 */
public class ResHistory extends ResBase<ResHistory> implements Serializable{
	@SerializedName("items")
	public List<HistoryInvoice> items;
	
}
