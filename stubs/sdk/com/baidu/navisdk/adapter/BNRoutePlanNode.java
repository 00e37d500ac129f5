// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one point of a route to navigate.
// Serializable so it can travel in a Bundle.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    final String name;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
            int coType) {
        this.name = name;
    }
}
