/*
 * Holds one entry of a berth search result as Gson-bound fields; ResBenthSearch collects these in
 * its items list, and any key missing from the JSON leaves its field null.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BenthSearchInfo implements Serializable {
	@SerializedName("AreaId")
	public String AreaId;
	@SerializedName("BerthForm")
	public String BerthForm;
	@SerializedName("BerthTotal")
	public String BerthTotal;
	@SerializedName("BerthVacant")
	public String BerthVacant;
	/**
	 * Read from the key SectionLatitude, not Latitude, and the longitude below works the same way,
	 * so the field names differ from the wire keys.
	 */
	@SerializedName("SectionLatitude")
	public String Latitude;
	@SerializedName("SectionLongitude")
	public String Longitude;
	@SerializedName("SeationAddress")
	public String SeationAddress;
	@SerializedName("SectionId")
	public String SectionId;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("SectionRemark")
	public String SectionRemark;
	@SerializedName("ChargingRules")
	public List<RulesInfo> ChargingRules;
}
