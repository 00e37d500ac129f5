/*
 * Carries one string, read by Gson from the response's safecode key.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResVerification extends ResBase<ResVerification> {
	@SerializedName("safecode")
	public String  safecode;
}
