// Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory: the real navigation engine is
// native code with a licence check and can't run on the JVM. Here init always succeeds (on the
// main thread: onAuthResult(0, ...), initStart, initSuccess), route planning answers straight-line
// routes at once (handler gets 1000, 1002, 8000; or 1000, 1003 with fewer than two nodes), TTS is
// silent, and the guide view is a plain TextView naming the destination.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BaiduNaviManagerFactory {

    private static final NaviManager NAVI_MANAGER = new NaviManager();
    private static final RoutePlanManager ROUTE_PLAN_MANAGER = new RoutePlanManager();
    private static final TTSManager TTS_MANAGER = new TTSManager();
    private static final RouteGuideManager ROUTE_GUIDE_MANAGER = new RouteGuideManager();

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE_MANAGER;
    }

    private static final class NaviManager implements IBaiduNaviManager {
        private volatile boolean inited;

        @Override
        public void init(Context context, String sdcardPath, String appFolderName,
                final INaviInitListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    inited = true;
                    if (listener != null) {
                        listener.onAuthResult(0, "ok");
                        listener.initStart();
                        listener.initSuccess();
                    }
                }
            });
        }

        @Override
        public boolean isInited() {
            return inited;
        }
    }

    private static final class RoutePlanManager implements IBNRoutePlanManager {
        /** Nodes of the last successful plan (read by the guide view). */
        private volatile List<BNRoutePlanNode> lastRoute = Collections.emptyList();

        @Override
        public boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extra,
                Handler handler) {
            boolean ok = nodes != null && nodes.size() >= 2;
            if (ok) {
                lastRoute = Collections.unmodifiableList(new ArrayList<BNRoutePlanNode>(nodes));
            }
            if (handler != null) {
                handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
                if (ok) {
                    handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_SUCCESS);
                    handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_TO_NAVI);
                } else {
                    handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
                }
            }
            return ok;
        }
    }

    private static final class TTSManager implements IBNTTSManager {
        @Override
        public void initTTS(Context context, String sdcardPath, String appFolderName,
                String appId) {
        }

        @Override
        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
        }

        @Override
        public void setOnTTSStateChangedHandler(Handler handler) {
        }
    }

    private static final class RouteGuideManager implements IBNRouteGuideManager {
        @Override
        public View onCreate(Activity activity, final OnNavigationListener listener) {
            List<BNRoutePlanNode> route = ROUTE_PLAN_MANAGER.lastRoute;
            String destination = route.isEmpty() ? "" : route.get(route.size() - 1).getName();
            TextView view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(20);
            view.setText("导航至：" + (destination == null ? "" : destination));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNaviGuideEnd();
                    }
                }
            });
            return view;
        }
    }
}
