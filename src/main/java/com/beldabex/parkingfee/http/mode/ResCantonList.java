/*
 * Canton list response; each nested entry holds a canton's code, id and name.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 区域列表
 * 
 */
public class ResCantonList extends ResBase<ResCantonList> {
	/**
	 * Null when the response has no items key.
	 */
	@SerializedName("items")
	public List<CantonInfo> items;

	public class CantonInfo {
		@SerializedName("CantonCode")
		public String CantonCode;

		@SerializedName("CantonId")
		public String CantonId;

		@SerializedName("CantonName")
		public String CantonName;

	}
}
