// Stand-in for the app's missing map overlay helper DrivingRouteOverlay (package
// mapapi.overlayutil, the app's own code, not a vendor package), written from its caller
// MapViewActivity: shows a DrivingRouteLine on a BaiduMap as start and end markers (nothing is
// drawn). Its marker clicks do nothing.
package mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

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
        options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).title("起点"));
        options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).title("终点"));
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
