/*
 * Refund application history response; items holds PayBackInfo records and is null if absent.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 退款申请记录
 * 
 */
public class ResPayBack extends ResBase<ResPayBack> {
	@SerializedName("items")
	public List<PayBackInfo> items;

}
