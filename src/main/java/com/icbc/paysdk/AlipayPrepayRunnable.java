/*
 * Passes the prepay id from the server reply to the Alipay SDK's blocking payV2 on a worker
 * thread. It then posts the result map through the Handler created in handleResponse.
 */
package com.icbc.paysdk;

import android.os.Handler;

import java.util.Map;

class AlipayPrepayRunnable implements Runnable {


    final AlipayHelper helper;

    final String prepayId;

    final Handler handler;

    AlipayPrepayRunnable(AlipayHelper helper, String prepayId, Handler handler){
        this.helper = helper;
        this.prepayId = prepayId;
        this.handler = handler;

    }

    @Override
    public void run() {
        // The second argument, true, asks the SDK to show its loading indicator.
        Map<String, String> result = helper.payTask.payV2(prepayId,true);
        handler.post(new AlipayPrepayResultRunnable(this, result));
    }
}
