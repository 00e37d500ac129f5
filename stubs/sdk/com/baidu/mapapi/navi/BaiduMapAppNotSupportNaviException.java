// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: thrown when no Baidu Maps
// app that can navigate is installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
