/*
 * Shows a short toast for AlipayHelper. showToast posts it through runOnUiThread, so the toast is
 * always made on the activity's UI thread.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {

    final AlipayHelper helper;

    final Activity activity;

    final String msg;

    ToastRunnable(AlipayHelper helper, Activity activity, String msg){
        this.helper = helper;
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
