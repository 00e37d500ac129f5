/*
 * Roadside parking section response with location, berth counts, type, address and image type,
 * plus fee time slots and charging rules lists. Unlike BenthSearchInfo it reads the Latitude and
 * Longitude keys directly rather than SectionLatitude and SectionLongitude.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取路边停车信息
 * 
 */
public class ResRoadInfo extends ResBase<ResRoadInfo> implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("SectionId")
	public String SectionId;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("Longitude")
	public String Longitude;
	@SerializedName("Latitude")
	public String Latitude;
	@SerializedName("BerthTotal")
	public String BerthTotal;
	@SerializedName("BerthVacant")
	public String BerthVacant;
	@SerializedName("BerthType")
	public String BerthType;
	@SerializedName("SeationAddress")
	public String SeationAddress;
	@SerializedName("imgtype")
	public String imgtype;
	/**
	 * FreeTimeInfo slots read from the FeeTime key; null when absent.
	 */
	@SerializedName("FeeTime")
	public List<FreeTimeInfo> FeeTime;
	@SerializedName("ChargingRules")
	public List<RulesInfo> ChargingRules;
}
