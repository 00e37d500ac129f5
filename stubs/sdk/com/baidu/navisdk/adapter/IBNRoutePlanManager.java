// Stand-in for the Baidu navigation SDK's IBNRoutePlanManager: plans the route to navigate and
// reports progress to a Handler (1000 start, 1002 success, 1003 failed, 8000 ready to navigate).
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {

    boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extra,
            Handler handler);
}
