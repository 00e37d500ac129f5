// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map's location layer is shown.
// Only the LocationMode enum is used by the app.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
