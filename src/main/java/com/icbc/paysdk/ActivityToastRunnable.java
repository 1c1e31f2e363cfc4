/*
 * Shows a short toast with the given context and message. PayModeListActivity.showToast posts it
 * through runOnUiThread, so it always runs on the UI thread.
 */
package com.icbc.paysdk;

import android.content.Context;
import android.widget.Toast;

class ActivityToastRunnable implements Runnable {

    final PayModeListActivity activity;

    final Context context;

    final String msg;

    ActivityToastRunnable(PayModeListActivity activity, Context context, String msg){
        this.activity = activity;
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
