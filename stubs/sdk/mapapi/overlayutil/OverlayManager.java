// Stand-in for the app's missing map overlay helper OverlayManager (package mapapi.overlayutil,
// the app's own code, not a vendor package), written from its callers (MapViewActivity,
// ParkNearFragment1): a group of overlays that is added to / removed from a BaiduMap together,
// can zoom the map to show them all, and answers marker clicks on its own markers.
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

    protected final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The overlays this manager shows. */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** Puts this manager's overlays on the map (replacing any it added before). */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /** Takes this manager's overlays off the map. */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /** Centres the map on this manager's markers, zoomed so that all of them fit. */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        boolean any = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).getPosition();
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
                any = true;
            }
        }
        if (!any) {
            return;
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

    /** The overlays put on the map by the last addToMap. */
    protected List<Overlay> getOverlays() {
        return mOverlayList;
    }
}
