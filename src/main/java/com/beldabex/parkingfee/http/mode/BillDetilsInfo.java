/*
 * Holds one line of a paid bill's details, read by Gson into ResBillDetils.items; every value,
 * DetailsPrice included, arrives as a string, so callers parse amounts and handle null for absent
 * keys.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class BillDetilsInfo {
	@SerializedName("AddTime")
	public String AddTime;
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("BillDetailsType")
	public String BillDetailsType;
	@SerializedName("ChildID")
	public String ChildID;
	@SerializedName("DetailsPrice")
	public String DetailsPrice;
	@SerializedName("PriceType")
	public String PriceType;
	@SerializedName("SectionName")
	public String SectionName;

}
