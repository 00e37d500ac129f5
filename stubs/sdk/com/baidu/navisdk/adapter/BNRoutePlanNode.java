// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one point of a route to navigate
// (longitude, latitude, name, description, coordinate type). Serializable so it can travel in a
// Bundle.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final int coType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
            int coType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coType = coType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCoType() {
        return coType;
    }

    @Override
    public String toString() {
        return "BNRoutePlanNode{" + name + " " + latitude + "," + longitude + "}";
    }
}
