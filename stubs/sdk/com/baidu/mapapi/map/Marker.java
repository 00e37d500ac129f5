// Stand-in for the Baidu map SDK's Marker: a point overlay made by BaiduMap.addOverlay(MarkerOptions).
// Keeps the position, title, icon and extra Bundle it was given; draws nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, String title, BitmapDescriptor icon, Bundle extraInfo) {
        super(map, extraInfo);
        this.position = position;
        this.title = title;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", position=" + position + "}";
    }
}
