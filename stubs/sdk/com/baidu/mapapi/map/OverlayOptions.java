// Stand-in for the Baidu map SDK's OverlayOptions: the description of something to put on the map,
// passed to BaiduMap.addOverlay. Only markers (MarkerOptions) exist in this stand-in.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    /** Makes the overlay this description stands for, on the given map. */
    abstract Overlay newOverlay(BaiduMap map);
}
