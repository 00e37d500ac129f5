// Stand-in for the Alipay SDK's PayTask: the real one opens the Alipay app or web checkout.
// Neither exists here, so payV2 answers at once as if the user backed out: resultStatus "6001",
// memo "用户中途取消", result "". Nothing is ever paid. Tests only may call setAnswerPaidForTests
// to get a paid answer ("9000"); main code must never call it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: true makes payV2 answer paid ("9000"); default false (unpaid). */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /** Called off the main thread by the app; returns the keys resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"code\":\"10000\",\"msg\":\"Success\"}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
