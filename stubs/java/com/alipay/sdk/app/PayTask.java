// Stand-in for the Alipay SDK's PayTask (no registry serves it). Billing: no payment app is on
// this device, so a pay call answers that the user cancelled, and nothing is paid. Tests may set
// paid to play a user who completes the payment.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static final String TAG = "PayTask";

    /** Whether the user completes the payment (tests only); false: the user cancels. */
    public static volatile boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers in the SDK's result form: 9000 (paid) or 6001 (cancelled, nothing paid). */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            Log.i(TAG, "pay (stand-in, paid): " + orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        Log.i(TAG, "pay (stand-in, unpaid): " + orderInfo);
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
