// Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory: the real engine is native code
// with a licence check and can't run on the JVM. Here init succeeds on the main thread
// (onAuthResult(0, ...), initStart, initSuccess); route planning answers at once (1000, 1002, 8000;
// or 1000, 1003 with fewer than two nodes); TTS is silent; the guide view is a TextView naming the
// destination, and tapping it ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public final class BaiduNaviManagerFactory {

    private static volatile boolean inited;
    /** Destination of the last successful plan, shown by the guide view. */
    private static volatile String destination = "";

    private static final IBaiduNaviManager NAVI_MANAGER = new IBaiduNaviManager() {
        @Override
        public void init(Context context, String sdcardPath, String appFolderName,
                final INaviInitListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    inited = true;
                    listener.onAuthResult(0, "ok");
                    listener.initStart();
                    listener.initSuccess();
                }
            });
        }

        @Override
        public boolean isInited() {
            return inited;
        }
    };

    private static final IBNRoutePlanManager ROUTE_PLAN_MANAGER = new IBNRoutePlanManager() {
        @Override
        public boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extra,
                Handler handler) {
            boolean ok = nodes.size() >= 2;
            handler.sendEmptyMessage(1000);
            if (ok) {
                destination = nodes.get(nodes.size() - 1).name;
                handler.sendEmptyMessage(1002);
                handler.sendEmptyMessage(8000);
            } else {
                handler.sendEmptyMessage(1003);
            }
            return ok;
        }
    };

    private static final IBNTTSManager TTS_MANAGER = new IBNTTSManager() {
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
    };

    private static final IBNRouteGuideManager ROUTE_GUIDE_MANAGER = new IBNRouteGuideManager() {
        @Override
        public View onCreate(Activity activity, final OnNavigationListener listener) {
            TextView view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(20);
            view.setText("导航至：" + destination);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNaviGuideEnd();
                }
            });
            return view;
        }
    };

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
}
