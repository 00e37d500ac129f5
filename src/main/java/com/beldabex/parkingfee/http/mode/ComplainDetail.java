/*
 * Carries the full detail of one complaint as a Gson-bound response that also inherits the ResBase
 * fields. The top-level fields describe the complaint itself. The nested list holds its reply
 * entries, each tied back by ComplainId and optionally to an earlier reply by ParentAnswerId. Keys
 * absent from the JSON leave their fields null.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 投诉建议详情
 * 
 */
public class ComplainDetail extends ResBase<ComplainDetail>{
	@SerializedName("CancelTime")
	public String CancelTime;
	@SerializedName("CancelUser")
	public String CancelUser;
	@SerializedName("ComContent")
	public String ComContent;
	@SerializedName("ComNowUser")
	public String ComNowUser;
	@SerializedName("ComNowUserName")
	public String ComNowUserName;
	@SerializedName("ComOrderID")
	public String ComOrderID;
	@SerializedName("ComServiceName")
	public String ComServiceName;
	@SerializedName("ComService")
	public String ComService;
	@SerializedName("ComSource")
	public String ComSource;
	@SerializedName("ComStatus")
	public String ComStatus;
	@SerializedName("ComTitle")
	public String ComTitle;
	@SerializedName("ComType")
	public String ComType;
	@SerializedName("ComlpainAddTime")
	public String ComlpainAddTime;
	@SerializedName("ParkUserId")
	public String ParkUserId;
	@SerializedName("ParkUserMobileNumber")
	public String ParkUserMobileNumber;
	@SerializedName("Remark")
	public String Remark;
	@SerializedName("UserTrueName")
	public String UserTrueName;
	/**
	 * Gson fills this list from the key itens, not items, so the annotation rather than the field
	 * name decides the match; an absent key leaves the list null.
	 */
	@SerializedName("itens")
	public List<ComplainDetailInfo> items;
	@SerializedName("AddTime")
	public String AddTime;
	/**
	 * One reply record inside the complaint, with every value kept as a raw string.
	 */
	public class ComplainDetailInfo implements Serializable{

		@SerializedName("AddTime")
		public String AddTime;
		@SerializedName("AddUser")
		public String AddUser;
		@SerializedName("AnswerContent")
		public String AnswerContent;
		@SerializedName("AnswerId")
		public String AnswerId;
		@SerializedName("AnswerType")
		public String AnswerType;
		@SerializedName("ComplainId")
		public String ComplainId;
		@SerializedName("IsMessage")
		public String IsMessage;
		@SerializedName("ManagerUserName")
		public String ManagerUserName;
		@SerializedName("MebUserName")
		public String MebUserName;
		@SerializedName("ParentAnswerId")
		public String ParentAnswerId;
	}
}
