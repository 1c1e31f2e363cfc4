// Stand-in for the Alipay SDK's PayTask (no registry serves it). Billing: no payment app is on
// this device, so every pay call answers that the user cancelled, and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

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
}
