// Stand-in for the Baidu map SDK's InfoWindow: the pop-up shown above a map point. Keeps its icon
// and click listener, so tests can read the one BaiduMap shows and "tap" it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private BitmapDescriptor bitmapDescriptor;
    private OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, int yOffset) {
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
            OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.listener = listener;
    }

    /** The content icon, or null for a view window. */
    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    /** The click listener, or null. */
    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return listener;
    }
}
