// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes MapStatusUpdate values.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Moves to the given status (a status without a target keeps the current centre). */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        if (status == null) {
            return new MapStatusUpdate(null, null);
        }
        return new MapStatusUpdate(status.target, status.zoom);
    }

    /** Moves the centre, keeping the zoom. */
    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, null);
    }

    /** Changes the zoom, keeping the centre. */
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }
}
