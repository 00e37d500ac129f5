// Stand-in for the Baidu map SDK's Overlay: something put on a BaiduMap by addOverlay. Draws nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    private final BaiduMap map;
    private final Bundle extraInfo;

    Overlay(BaiduMap map, Bundle extraInfo) {
        this.map = map;
        this.extraInfo = extraInfo;
    }

    /** The Bundle given with the options, or null. */
    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
