/*
 * Gson reads a payment order response into these fields, which keep the JSON key names. toString
 * joins all seven on one line and quotes the string values.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class WeixinPayInfo extends ResBase<WeixinPayInfo> {
    @SerializedName("appid")
    public String appid;
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("packageValue")
    public String packageValue;
    @SerializedName("noncestr")
    public String noncestr;
    /**
     * This is the only field read as an int, so a missing key leaves it 0 rather than null.
     */
    @SerializedName("timestamp")
    public int timestamp;
    @SerializedName("prepayid")
    public String prepayid;
    @SerializedName("sign")
    public String sign;

	@Override
	public String toString() {
		return "WeixinPayInfo{" +
				"appid='" + appid + '\'' +
				", partnerid='" + partnerid + '\'' +
				", packageValue='" + packageValue + '\'' +
				", noncestr='" + noncestr + '\'' +
				", timestamp=" + timestamp +
				", prepayid='" + prepayid + '\'' +
				", sign='" + sign + '\'' +
				'}';
	}
}
