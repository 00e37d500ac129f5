// Stand-in for the Baidu map SDK's InfoWindow: the pop-up shown above a map point. Holds its
// content (a view or an icon), position, offset and click listener; BaiduMap keeps the one shown.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final View view;
    private final BitmapDescriptor bitmapDescriptor;
    private final LatLng position;
    private final int yOffset;
    private final OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(view, null, position, yOffset, null);
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
        this(null, bitmapDescriptor, position, yOffset, listener);
    }

    private InfoWindow(View view, BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
        this.view = view;
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** The content view, or null for an icon window. */
    public View getView() {
        return view;
    }

    /** The content icon, or null for a view window. */
    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getYOffset() {
        return yOffset;
    }

    /** The click listener given to the constructor, or null; a test calls it to "tap" the window. */
    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return listener;
    }
}
