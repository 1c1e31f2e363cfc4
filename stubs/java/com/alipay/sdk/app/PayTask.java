// Stand-in for the Alipay SDK's PayTask (no registry serves it). Billing: no payment app is on
// this device, so every pay call answers that the user cancelled, and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";

    /** The status every pay call answers: 6001, cancelled (tests alone set another). */
    private static String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers in the SDK's result form: resultStatus 6001 (cancelled), nothing paid. */
    public String pay(String orderInfo, boolean showLoading) {
        Log.i(TAG, "pay (stand-in, unpaid): " + orderInfo);
        return "resultStatus={" + resultStatus + "};memo={用户中途取消};result={}";
    }

    /** The map form of pay: resultStatus 6001 (cancelled), nothing paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i(TAG, "payV2 (stand-in, unpaid): " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
