// Stand-in for the Baidu map SDK's MKOLUpdateElement: the state of one offline city package.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public String cityName;
    /** Percent downloaded, 0 to 100. */
    public int ratio;
}
