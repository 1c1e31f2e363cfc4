/*
 * Validates an order off the UI thread and picks how to pay it. An incomplete order only logs an
 * error and shows a toast. Otherwise the package name chosen by OrderValidator is stored on the
 * shared PayManager and decides between browser payment and the ICBC app. The task always returns
 * null, so nothing is passed on to onPostExecute.
 */
package com.icbc.paysdk;

import android.os.AsyncTask;
import android.util.Log;

import com.icbc.paysdk.model.OrderInfo;
import com.icbc.paysdk.payment.OrderValidator;

class OrderCheckTask extends AsyncTask<OrderInfo, Void, String> {
    final PayManager payManager;

    OrderCheckTask(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    protected String doInBackground(OrderInfo... param) {
        return checkOrder(param);
    }

    protected String checkOrder(OrderInfo... param) {

        // Only the first order is read, so the caller must pass at least one.
        OrderInfo order = param[0];
        OrderValidator validator = new OrderValidator();

        if (!validator.validate(order)) {
            Log.e("Order_Error", "订单数据不完整");
            payManager.showToast(payManager.context, "订单数据不完整");
        } else {
            // Stored on PayManager, so its pay methods and later code can read the choice.
            payManager.payPackageName = validator.getPayPackageName(payManager.context);
            Log.i("paySDK", "最终：payPackageName = " + payManager.payPackageName);

            if (payManager.payPackageName == null) {
                payManager.payWithBrowser(payManager.context, order);
            } else if (payManager.payPackageName.equals("com.icbc")) {
                // For example, a version code of 300015 falls back to the browser, while 300016 or
                // higher opens the app.
                int versionCode = OrderValidator.getAppVersionCode(payManager.context, "com.icbc");
                Log.i("paySDK", "获取手机银行客户端版本号 = " + versionCode);

                // Older ICBC app versions fall back to browser payment
                if (versionCode < 300016) {
                    payManager.payWithBrowser(payManager.context, order);
                } else {
                    payManager.payWithIcbcApp(payManager.context, order);
                }
            } else if (payManager.payPackageName.equals("com.icbc.emallmobile")) {
                payManager.payWithBrowser(payManager.context, order);
            } else if (payManager.payPackageName.equals("com.icbc.im")) {
                payManager.payWithBrowser(payManager.context, order);
            } else if (payManager.payPackageName.equals("")) {
                payManager.payWithBrowser(payManager.context, order);
            }
        }
        // A non-null package name outside the listed ones reaches this point without starting any
        // payment.
        return null;
    }
}
