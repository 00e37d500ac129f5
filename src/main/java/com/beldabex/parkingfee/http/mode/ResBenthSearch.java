/*
 * Berth search response holding a list of BenthSearchInfo entries under items.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 泊位搜索结果
 * 
 */
public class ResBenthSearch extends ResBase<ResBenthSearch> {
	@SerializedName("items")
	public List<BenthSearchInfo> items;

}
