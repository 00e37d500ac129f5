// Stand-in for the Baidu navigation SDK's IBNRouteGuideManager: makes the turn-by-turn guidance
// view for the last planned route. Here the view is a plain text "导航至：<destination>";
// tapping it ends the guidance (OnNavigationListener.onNaviGuideEnd).
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {

    interface OnNavigationListener {
        void onNaviGuideEnd();
    }

    View onCreate(Activity activity, OnNavigationListener listener);
}
