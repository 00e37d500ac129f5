// Stand-in for the app's missing map overlay helper DrivingRouteOverlay (package
// mapapi.overlayutil, the app's own code, not a vendor package), written from its caller
// MapViewActivity: shows a DrivingRouteLine on a BaiduMap as markers for the start, each
// intermediate step and the end (icons named by asset; nothing is drawn). A click on one of its
// step markers calls onRouteNodeClick(index), which does nothing unless overridden.
package mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    /** Key of the extra-info int holding the step index (-1 start, -2 end). */
    public static final String EXTRA_INDEX = "index";

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (mRouteLine == null) {
            return options;
        }
        RouteNode start = mRouteLine.getStarting();
        RouteNode end = mRouteLine.getTerminal();
        LatLng startPos = start == null ? null : start.getLocation();
        LatLng endPos = end == null ? null : end.getLocation();
        if (startPos != null) {
            options.add(marker(startPos, "起点", getStartMarker(), -1));
        }
        List<DrivingRouteLine.DrivingStep> steps = mRouteLine.getAllStep();
        for (int i = 0; i < steps.size(); i++) {
            DrivingRouteLine.DrivingStep step = steps.get(i);
            RouteNode entrance = step.getEntrance();
            if (entrance == null || entrance.getLocation() == null) {
                continue;
            }
            LatLng pos = entrance.getLocation();
            if (pos.equals(startPos) || pos.equals(endPos)) {
                continue;
            }
            options.add(marker(pos, step.getInstructions(),
                    BitmapDescriptorFactory.fromAsset("Icon_line_node.png"), i));
        }
        if (endPos != null) {
            options.add(marker(endPos, "终点", getTerminalMarker(), -2));
        }
        return options;
    }

    private static MarkerOptions marker(LatLng pos, String title, BitmapDescriptor icon, int index) {
        Bundle extra = new Bundle();
        extra.putInt(EXTRA_INDEX, index);
        return new MarkerOptions().position(pos).title(title).icon(icon).extraInfo(extra);
    }

    /** Icon of the start marker. */
    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromAsset("Icon_start.png");
    }

    /** Icon of the end marker. */
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromAsset("Icon_end.png");
    }

    /**
     * Called when one of this overlay's step markers is clicked, with the step index; returns
     * whether the click was handled. Does nothing by default.
     */
    public boolean onRouteNodeClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!getOverlays().contains(marker)) {
            return false;
        }
        Bundle extra = marker.getExtraInfo();
        int index = extra == null ? -1 : extra.getInt(EXTRA_INDEX, -1);
        if (index >= 0) {
            return onRouteNodeClick(index);
        }
        return false;
    }
}
