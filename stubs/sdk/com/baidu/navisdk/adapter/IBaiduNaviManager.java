// Stand-in for the Baidu navigation SDK's IBaiduNaviManager: the navigation engine's setup.
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBaiduNaviManager {

    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    /** Sets the engine up; the listener hears the outcome later on the main thread. */
    void init(Context context, String sdcardPath, String appFolderName, INaviInitListener listener);

    boolean isInited();
}
