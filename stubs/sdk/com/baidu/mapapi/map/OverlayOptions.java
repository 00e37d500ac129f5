// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay puts on the map. Only
// markers (MarkerOptions) exist here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay newOverlay();
}
