// Stand-in for the Baidu navigation SDK's IBNRoutePlanManager: plans the route to navigate and
// reports progress to a Handler with the MSG_* codes below.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {

    int MSG_NAVI_ROUTE_PLAN_START = 1000;
    int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    int MSG_NAVI_ROUTE_PLAN_TO_NAVI = 8000;

    /**
     * Plans a route through the nodes (first = start, last = destination) and reports to the
     * handler: START, then SUCCESS and TO_NAVI, or FAILED with fewer than two nodes.
     */
    boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extra,
            Handler handler);
}
