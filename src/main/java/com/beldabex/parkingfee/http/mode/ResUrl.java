/*
 * Gson fills the five string fields of this response from JSON keys of the same names, and a key
 * that is absent leaves its field null.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResUrl extends ResBase<ResUrl> {
	@SerializedName("help")
	public String help;
	@SerializedName("parkrule")
	public String parkrule;
	@SerializedName("parknews")
	public String parknews;
	@SerializedName("aboutus")
	public String aboutus;
	@SerializedName("serveraddress")
	public String serveraddress;
}
