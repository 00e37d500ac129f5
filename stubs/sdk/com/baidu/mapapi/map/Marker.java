// Stand-in for the Baidu map SDK's Marker: a point put on a BaiduMap by addOverlay(MarkerOptions).
// Keeps its position and title; draws nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final String title;

    Marker(LatLng position, String title, Bundle extraInfo) {
        super(extraInfo);
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
