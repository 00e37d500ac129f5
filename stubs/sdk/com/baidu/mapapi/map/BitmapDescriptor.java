// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for markers and info windows. Nothing
// is decoded or drawn; it only records where the image would come from.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final int resourceId;
    private final String assetName;
    private final View view;
    private boolean recycled;

    BitmapDescriptor(int resourceId, String assetName, View view) {
        this.resourceId = resourceId;
        this.assetName = assetName;
        this.view = view;
    }

    /** Drawable resource id, or 0 if the icon was not made from a resource. */
    public int getResourceId() {
        return resourceId;
    }

    /** Asset file name, or null. */
    public String getAssetName() {
        return assetName;
    }

    /** The view the icon was made from, or null. */
    public View getView() {
        return view;
    }

    public void recycle() {
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }
}
