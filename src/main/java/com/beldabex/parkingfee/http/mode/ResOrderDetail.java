/*
 * Holds one order's detail as a Gson-bound response and doubles as the element type of
 * ResOrderItem.items. Parking order fields come first; the block from RechargeType on covers
 * recharge orders, so a given response fills only the keys it sends and the rest stay null.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 * 订单详情
 * 
 */
public class ResOrderDetail extends ResBase<ResOrderDetail> {
	@SerializedName("AddTime")
	public String AddTime;
	@SerializedName("ApplyDuration")
	public String ApplyDuration;
	@SerializedName("ApplyMethod")
	public String ApplyMethod;
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("ArrearsTime")
	public String ArrearsTime;
	@SerializedName("ArrearsPrice")
	public String ArrearsPrice;
	@SerializedName("RefundPrice")
	public String RefundPrice;
	
	@SerializedName("BargainOrderCode")
	public String BargainOrderCode;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("OverDuration")
	public String OverDuration;
	@SerializedName("ParkingTime")
	public String ParkingTime;
	@SerializedName("PayPrice")
	public String PayPrice;
	@SerializedName("SectionName")
	public String SectionName;
	/**
	 * ReturnDuration and ApplyActualDuration are unparsed strings, like every other field here.
	 */
	@SerializedName("ReturnDuration")
	public String ReturnDuration;
	@SerializedName("ApplyActualDuration")
	public String ApplyActualDuration;
	@SerializedName("RefundTime")
	public String RefundTime;//退款时间
	/**
	 * 充值订单变量
	 */
	@SerializedName("RechargeType")
	public String RechargeType;
		/**
		 * ADDTIME is a separate key from AddTime because Gson matches names case-sensitively; both
		 * fields can be set at once.
		 */
		@SerializedName("ADDTIME")
	public String ADDTIME;
		@SerializedName("RechargeTime")
	public String RechargeTime;
		@SerializedName("RechargePrice")
	public String RechargePrice;
		@SerializedName("RechargeChannel")
	public String RechargeChannel;
		@SerializedName("RechargeStatus")
	public String RechargeStatus;		
		@SerializedName("RechargeOrderID")
	public String RechargeOrderID;

}
