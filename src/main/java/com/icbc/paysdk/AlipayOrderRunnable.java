/*
 * Runs a fixed-order Alipay payment on the worker thread started by startDemoPay. It sends the
 * SDK's result map back through the given Handler, and relies on AlipayHelper.payTask having been
 * created by pay beforehand.
 */
package com.icbc.paysdk;

import android.os.Handler;

import java.util.Map;

class AlipayOrderRunnable implements Runnable {

    final AlipayHelper helper;
    final Handler handler;

    AlipayOrderRunnable(AlipayHelper helper, Handler handler){
        this.helper = helper;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Fixed sample order string handed straight to the Alipay SDK
        Map<String, String> result =
                helper.payTask.payV2("app_id=YOUR_APP_ID&biz_content=%7B%22timeout_express%22%3A%2215m%22%2C%22body%22%3A%22"
                        + "%E5%85%85%E5%80%BC%22%2C%22total_amount%22%3A%226595%22%2C%22sub_merchant%22%3A%7B%22merchant_id%22%3A"
                        + "%22YOUR_MERCHANT_ID%22%7D%2C%22subject%22%3A%22%E5%85%85%E5%80%BC%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%2C%22out_trade_no%22%3A%224402EE20265012201806050004874%22%7D&charset=utf-8&format=JSON&method=alipay.trade.app.pay&notify_url=http%3A%2F%2F203.0.113.10%3A20830&sign=YOUR_SIGN&sign_type=RSA2&timestamp=2018-06-05+10%3A40%3A29&version=1.0",
                        true);
        // Posting moves result handling off this worker thread and onto the thread that owns the
        // Handler.
        handler.post(new AlipayOrderResultRunnable(this, result));
    }

}
