// Stand-in for the Baidu search SDK's PoiInfo: a point of interest (name, address, location).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
