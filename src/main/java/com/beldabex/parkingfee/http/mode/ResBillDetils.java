/*
 * Paid bill detail response listing BillDetilsInfo lines under the items key.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已支付账单详情
 * 
 */
public class ResBillDetils extends ResBase<ResBillDetils> {
	@SerializedName("items")
	public List<BillDetilsInfo> items;

}
