// Stand-in for the Baidu map SDK's NaviParaOption: start/end points and names handed to the Baidu
// Maps app by BaiduMapNavigation, which isn't installed here, so nothing reads them.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

    public NaviParaOption startPoint(LatLng point) {
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        return this;
    }

    public NaviParaOption startName(String name) {
        return this;
    }

    public NaviParaOption endName(String name) {
        return this;
    }
}
