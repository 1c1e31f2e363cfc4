/*
 * Shows a toast for PayManager from a dedicated thread rather than the UI thread.
 */
package com.icbc.paysdk;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

class ToastThread extends Thread {
    final PayManager payManager;

    final Context context;

    final String msg;

    ToastThread(PayManager payManager, Context context, String msg) {
        this.payManager = payManager;
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Gives this thread a message queue, which Toast needs when called off the UI thread.
        Looper.prepare();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // Keeps the looper running so the toast's queued messages get handled.
        Looper.loop();
    }
}
