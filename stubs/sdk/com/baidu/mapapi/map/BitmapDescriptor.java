// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for markers and info windows. Nothing
// is decoded or drawn; an icon made from a view keeps the view, so tests can read it.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    /** The view the icon was made from, or null. */
    public View getView() {
        return view;
    }

    public void recycle() {
    }
}
