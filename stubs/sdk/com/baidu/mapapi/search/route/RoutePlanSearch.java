// Stand-in for the Baidu search SDK's RoutePlanSearch: the real one asks Baidu's servers for
// routes. This one answers a driving search by itself, asynchronously on the main thread (Handler
// post): one straight DrivingRouteLine from the start to the end node, whose steps name the
// compass direction and distance computed from the two points (e.g. "从起点向东北行驶320米",
// "到达终点"). If either node (or its location) is missing, the answer is RESULT_NOT_FOUND with no
// lines. Only driving searches exist here.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RoutePlanSearch {

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final double EARTH_RADIUS_M = 6371000.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Starts a driving search; false if this search was destroyed or option is null. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final DrivingRouteResult result = plan(option.from, option.to);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search: pending answers are dropped. */
    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static DrivingRouteResult plan(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.getLocation() == null || to.getLocation() == null) {
            return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                    Collections.<DrivingRouteLine>emptyList());
        }
        LatLng a = from.getLocation();
        LatLng b = to.getLocation();
        int distance = (int) Math.round(distanceMetres(a, b));
        RouteNode start = new RouteNode("起点", a);
        RouteNode end = new RouteNode("终点", b);

        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        if (distance > 0) {
            String text = "从起点向" + direction(a, b) + "行驶" + formatDistance(distance);
            steps.add(new DrivingRouteLine.DrivingStep(text, start, end, distance));
        }
        steps.add(new DrivingRouteLine.DrivingStep("到达终点", end, end, 0));

        List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
        lines.add(new DrivingRouteLine(start, end, steps, distance));
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    /** Great-circle distance in metres. */
    private static double distanceMetres(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** One of the eight compass directions from a to b. */
    private static String direction(LatLng a, LatLng b) {
        double north = b.latitude - a.latitude;
        double east = (b.longitude - a.longitude)
                * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double degrees = Math.toDegrees(Math.atan2(east, north));
        if (degrees < 0) {
            degrees += 360;
        }
        int index = (int) Math.round(degrees / 45.0) % 8;
        return DIRECTIONS[index];
    }

    private static String formatDistance(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        return String.format(Locale.US, "%.1f公里", metres / 1000.0);
    }
}
