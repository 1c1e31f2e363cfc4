/*
 * Wraps a short Toast of a fixed message in the given activity as a Runnable, so it can be posted
 * to a thread with a Looper, which Toast needs.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.widget.Toast;

class PayClientToastRunnable implements Runnable{
	final PayClient payClient;
   final Activity activity;
   final String msg;

    PayClientToastRunnable(PayClient payClient,Activity activity,String msg){
    	this.payClient=payClient;
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity,this.msg,Toast.LENGTH_SHORT).show();
    }
}
