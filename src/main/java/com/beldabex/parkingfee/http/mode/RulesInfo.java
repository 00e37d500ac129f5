/*
 * Holds one charging rule read by Gson: a time text and a price. The price field is filled from
 * the JSON key Pricing, not price.
 */
package com.beldabex.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RulesInfo implements Serializable {
    private static final long serialVersionUID =1L;
    @SerializedName("time")
    public String time;//10:00以前2元/小时
    @SerializedName("Pricing")
    public String price;
}
