// Stand-in for the YinSheng (银盛) pay plugin's YSPayAssist: the real one installs and launches a
// plugin APK to take the payment. No plugin can run here, so startPay answers "cancel" (as if the
// user backed out) on the main thread; nothing is ever paid. Tests only may call
// setAnswerPaidForTests to get "success"; main code must never call it.
package com.evvetia.android.app.merchant;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class YSPayAssist {

    private static final YSPayAssist INSTANCE = new YSPayAssist();
    private static volatile boolean answerPaid;

    private YSPayAssist() {
    }

    public static YSPayAssist getInstance() {
        return INSTANCE;
    }

    /** For tests only: true makes startPay answer "success"; default false ("cancel"). */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /** Answers the callback later on the main thread with "cancel" (or "success" in tests). */
    public void startPay(Activity activity, final IActionCallBack callBack, String orderInfo,
            String pluginApkName) {
        if (callBack == null) {
            return;
        }
        final String result = answerPaid ? "success" : "cancel";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(result);
            }
        });
    }
}
