// Stand-in for the Baidu navigation SDK's IBNRouteGuideManager: makes the turn-by-turn guidance
// view for the last planned route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {

    interface OnNavigationListener {
        void onNaviGuideEnd();
    }

    View onCreate(Activity activity, OnNavigationListener listener);
}
