// Stand-in for the Baidu search SDK's RoutePlanSearch: the real one asks Baidu's servers for
// routes. This one answers a driving search itself, later on the main thread: one straight route
// from start to end whose steps name the compass direction and distance between the two points
// (e.g. "从起点向东北行驶320米", "到达终点"), or RESULT_NOT_FOUND if a node is missing.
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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = plan(option.from, option.to);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search: pending answers are dropped. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static DrivingRouteResult plan(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                    Collections.<DrivingRouteLine>emptyList());
        }
        LatLng a = from.location;
        LatLng b = to.location;
        // Great-circle distance in metres.
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        int distance = (int) Math.round(2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h))));

        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        if (distance > 0) {
            double east = (b.longitude - a.longitude) * Math.cos((lat1 + lat2) / 2);
            double degrees = Math.toDegrees(Math.atan2(east, b.latitude - a.latitude)) + 360;
            String direction = DIRECTIONS[(int) Math.round(degrees / 45.0) % 8];
            String length = distance < 1000 ? distance + "米"
                    : String.format(Locale.US, "%.1f公里", distance / 1000.0);
            steps.add(new DrivingRouteLine.DrivingStep("从起点向" + direction + "行驶" + length));
        }
        steps.add(new DrivingRouteLine.DrivingStep("到达终点"));

        List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
        lines.add(new DrivingRouteLine(new RouteNode(a), new RouteNode(b), steps));
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }
}
