package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.icbc.paysdk.a.PackageNames;
import com.icbc.paysdk.a.PayConfig;
import com.icbc.paysdk.model.OrderInfo;

/**
 * Bank path: checks the order in the background, then pays it in the bank app or on the gateway's
 * WAP pay page in the browser.
 */
public class PayManager {

    private static PayManager instance;
    Context context;
    String payPackageName;

    private PayManager() {}

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(Activity activity, OrderInfo order) {
        this.context = activity;
        new OrderCheckTask(this).execute(order);
    }

    /**
     * Called from OrderCheckTask's worker thread, so the toast gets its own Looper thread.
     */
    final void showToast(Context context, String msg) {
        new ToastThread(this, context, msg).start();
    }

    void payWithBrowser(Context context, OrderInfo order) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, payUri(order)));
    }

    void payWithIcbcApp(Context context, OrderInfo order) {
        Intent intent = new Intent(Intent.ACTION_VIEW, payUri(order));
        intent.setPackage(PackageNames.icbcPackage);
        context.startActivity(intent);
    }

    /**
     * The gateway's WAP pay page with the order's fields as the query.
     */
    private static Uri payUri(OrderInfo order) {
        return Uri.parse(new PayConfig().ebizUrl).buildUpon()
                .appendQueryParameter("orderId", order.getOrderId())
                .appendQueryParameter("amount", order.getAmount())
                .build();
    }
}
