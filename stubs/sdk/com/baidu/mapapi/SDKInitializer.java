// Stand-in for the Baidu map SDK's SDKInitializer: the real one loads native libraries and checks
// the API key with Baidu's servers. This one only remembers the application context, where
// MKOfflineMap keeps its packages.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private static volatile Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The application context given to initialize, or null before it was called. */
    public static Context getContext() {
        return appContext;
    }
}
