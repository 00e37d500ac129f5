/*
 * Parking fee response; price is a double, 0.0 when absent.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

/**
 * 停车费用
 * 
 */
public class ResParkPrice extends ResBase<ResParkPrice> {
	
	@SerializedName("price")
	public double price;
}
