/*
 * Area list response; each nested item carries an area's name, id and code as strings.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 区域列表
 * 
 */
public class ResAreaList extends ResBase<ResAreaList> {
	/**
	 * Null if the items key is absent.
	 */
	@SerializedName("items")
	public List<AreaInfo> items;

	public class AreaInfo {
		@SerializedName("AreaName")
		public String AreaName;
		@SerializedName("AreaId")
		public String AreaId;
		@SerializedName("AreaCode")
		public String AreaCode;
	}
}
