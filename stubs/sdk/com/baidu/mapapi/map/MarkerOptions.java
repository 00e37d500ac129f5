// Stand-in for the Baidu map SDK's MarkerOptions: builder-style description of a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    /** How the marker appears; ignored here since nothing is drawn. */
    public enum MarkerAnimateType {
        none, drop, grow, jump
    }

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private MarkerAnimateType animateType = MarkerAnimateType.none;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public MarkerAnimateType getAnimateType() {
        return animateType;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        if (position == null) {
            throw new IllegalStateException("a marker needs a position");
        }
        return new Marker(map, position, title, icon, extraInfo);
    }
}
