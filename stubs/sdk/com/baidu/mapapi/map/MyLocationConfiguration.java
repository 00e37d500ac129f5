// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map's location layer is shown.
// Only its LocationMode enum is used.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, COMPASS
    }
}
