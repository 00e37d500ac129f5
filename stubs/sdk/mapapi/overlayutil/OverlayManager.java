// Stand-in for the app's missing map overlay helper OverlayManager (package mapapi.overlayutil,
// the app's own code, not a vendor package), written from its callers: a group of markers put on
// a BaiduMap together, which can zoom the map to show them all and answers their clicks.
package mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        for (OverlayOptions option : getOverlayOptions()) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /** Centres the map on this manager's markers, zoomed so that all of them fit. */
    public void zoomToSpan() {
        if (mOverlayList.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (Overlay overlay : mOverlayList) {
            LatLng p = ((Marker) overlay).getPosition();
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        double span = Math.max(maxLat - minLat,
                (maxLng - minLng) * Math.cos(Math.toRadians(centre.latitude)));
        // One map tile shows about 360 / 2^zoom degrees; leave a margin around the span.
        float zoom = span <= 0 ? 18f : (float) Math.floor(Math.log(360.0 / (span * 1.5)) / Math.log(2));
        zoom = Math.max(3f, Math.min(18f, zoom));
        MapStatus status = new MapStatus.Builder().target(centre).zoom(zoom).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }
}
