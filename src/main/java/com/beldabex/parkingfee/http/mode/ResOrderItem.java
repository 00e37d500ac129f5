/*
 * Order list response; each item is a full ResOrderDetail, ResBase fields included.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单列表
 * 
 */
public class ResOrderItem extends ResBase<ResOrderItem> {
	@SerializedName("items")
	public List<ResOrderDetail> items;

}
