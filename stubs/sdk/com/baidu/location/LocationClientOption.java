// Stand-in for the Baidu location SDK's LocationClientOption: settings for a LocationClient. Only
// the address setting changes what this stand-in reports.
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    /** Coordinate system of the fixes; no conversion is done here. */
    public void setCoorType(String coorType) {
    }

    /** Fixes come on start and requestLocation only, not periodically. */
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
