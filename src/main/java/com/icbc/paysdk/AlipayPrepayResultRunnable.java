package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * Runs on the handler's (main) thread: ends the pay screen with RESULT_OK and the Alipay result
 * map as text under "result".
 */
class AlipayPrepayResultRunnable implements Runnable {

    final AlipayPrepayRunnable runnable;

    final Map<String, String> result;

    AlipayPrepayResultRunnable(AlipayPrepayRunnable runnable, Map<String, String> result){
        this.runnable = runnable;
        this.result = result;
    }

    @Override
    public void run() {
        Activity activity = runnable.helper.activity;
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", String.valueOf(result)));
        activity.finish();
    }
}
