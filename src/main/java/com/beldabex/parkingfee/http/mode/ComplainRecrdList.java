/*
 * Carries a list of complaint records returned by the server, each deserialized by Gson into the
 * nested record type. The nested type mirrors most of ComplainDetail's top-level fields, adds
 * ComplainId, and has no reply list.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*
 * 投诉记录列表
 * 
 */
public class ComplainRecrdList extends ResBase<ComplainRecrdList>{
	/**
	 * Null when the items key is absent; an empty JSON array yields an empty list.
	 */
	@SerializedName("items")
	public List<ComplainInfo> items;
	/**
	 * Every value, status and type codes included, is a string, so any check on them is a text
	 * comparison.
	 */
	public class ComplainInfo implements Serializable{
		@SerializedName("AddTime")
		public String AddTime;
		@SerializedName("CancelTime")	//取消时间
		public String CancelTime;
		@SerializedName("CancelUser")	//取消人
		public String CancelUser;
		@SerializedName("ComContent")	//投诉内容
		public String ComContent;
		@SerializedName("ComNowUser")	//当前处理人(用户ID)
		public String ComNowUser;
		@SerializedName("ComNowUserName")	//当前处理人(姓名)
		public String ComNowUserName;
		@SerializedName("ComOrderID")	//投诉编号
		public String ComOrderID;
		@SerializedName("ComService")	//服务单位编号
		public String ComService;
		@SerializedName("ComServiceName")	//服务单位名称
		public String ComServiceName;
		@SerializedName("ComSource")	//投诉来源
		public String ComSource;
		@SerializedName("ComStatus")	//投诉状态
		public String ComStatus;
		@SerializedName("ComTitle")	//投诉标题
		public String ComTitle;
		@SerializedName("ComType")	//投诉类型
		public String ComType;
		@SerializedName("ComplainId")	//投诉ID
		public String ComplainId;
		@SerializedName("ParkUserId")	//用户编号
		public String ParkUserId;
		@SerializedName("ParkUserMobileNumber")	//用户手机号
		public String ParkUserMobileNumber;
		@SerializedName("Remark")	//备注
		public String Remark;		
	}
}
