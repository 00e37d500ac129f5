// Stand-in for the Baidu search SDK's RouteStep: base of one step of a route line.
package com.baidu.mapapi.search.core;

public class RouteStep {

    private final int distance;

    protected RouteStep(int distance) {
        this.distance = distance;
    }

    /** Length of the step in metres. */
    public int getDistance() {
        return distance;
    }
}
