// Stand-in for the Baidu map SDK's SDKInitializer: the real one loads native libraries and checks
// the API key with Baidu's servers, neither of which can happen on the JVM. This one only
// remembers the application context it was given.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    // Broadcast actions of the key check and network state (the values MainActivity's receiver
    // listens for). This stand-in checks no key and never sends them.
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_OK =
            "permission check ok";
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR =
            "permission check error";
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    private static Context appContext;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized boolean isInitialized() {
        return appContext != null;
    }

    /** The context given to {@link #initialize}, or null before it was called. */
    public static synchronized Context getContext() {
        return appContext;
    }
}
