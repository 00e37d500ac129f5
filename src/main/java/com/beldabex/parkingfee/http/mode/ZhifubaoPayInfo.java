/*
 * Carries the orderinfo string from a payment response. toString wraps it with no label, so a null
 * value prints as ZhifubaoPayInfo{null}.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ZhifubaoPayInfo extends ResBase<ZhifubaoPayInfo> {
    @SerializedName("orderinfo")
    public String  orderinfo;

	@Override
	public String toString() {
		return "ZhifubaoPayInfo{" +
				 orderinfo+ '}';
	}
}
