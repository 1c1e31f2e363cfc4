/*
 * Back-button handler: finishing the activity closes the payment-mode screen without starting a
 * payment.
 */
package com.icbc.paysdk;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final PayModeListActivity activity;

    FinishClickListener(PayModeListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
