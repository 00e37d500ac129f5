/*
 * Gson reads a road list response into this type. The items array becomes RoadInfo entries, one
 * per road section, holding its berth counts, coordinates, fee times and charging rules. Counts
 * and coordinates stay strings, so users must parse them.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResRoadList extends ResBase<ResRoadList> implements Serializable {
  private static final long serialVersionUID = 1L;
  @SerializedName("items")
  public List<RoadInfo> items;
  /**
   * Each field is filled from the JSON key of the same name. A key missing from an entry leaves
   * its field null.
   */
  public class RoadInfo implements Serializable
  {
	private static final long serialVersionUID = 1L;
	@SerializedName("SectionId")
	public String SectionId;
	@SerializedName("SectionName")
	public String SectionName;//道路名字
	@SerializedName("BerthType")
	public String BerthType;//道路类型
	@SerializedName("BerthTotal")
	public String BerthTotal;//总停车位
	@SerializedName("BerthVacant")
	public String BerthVacant;//空闲车位
	@SerializedName("Longitude")
	public String Longitude;
	@SerializedName("Latitude")
	public String Latitude;
	/**
	 * The JSON key itself is spelled SeationAddress, so the annotation must keep that spelling for
	 * the address to be read.
	 */
	@SerializedName("SeationAddress")
	public String SeationAddress;
	@SerializedName("imgtype")
	public String imgtype;
	@SerializedName("FeeTime")
	public List<FreeTimeInfo> FeeTime;
	@SerializedName("ChargingRules")
	public List<RulesInfo> ChargingRules;
  }
}
