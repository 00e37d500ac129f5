// Stand-in for the Baidu map SDK's Overlay: something put on a BaiduMap by addOverlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    private final Bundle extraInfo;

    Overlay(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The Bundle given with the options, or null. */
    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
