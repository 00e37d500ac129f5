// Stand-in for the Baidu map SDK's BaiduMapNavigation: the real one hands the route to the Baidu
// Maps app. No such app exists here, so it always throws BaiduMapAppNotSupportNaviException, as on
// a phone without the app.
package com.baidu.mapapi.navi;

import android.content.Context;

public final class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    public static boolean openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("Baidu Maps app is not installed");
    }
}
