// Stand-in for the YinSheng (银盛) pay plugin's YSPayAssist: the real one launches a plugin APK to
// take the payment. No plugin runs here, so startPay answers "cancel" on the main thread, as if the
// user backed out; tests may call setAnswerPaidForTests to get "success" (main code must not).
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

    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public void startPay(Activity activity, final IActionCallBack callBack, String orderInfo,
            String pluginApkName) {
        final String result = answerPaid ? "success" : "cancel";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(result);
            }
        });
    }
}
