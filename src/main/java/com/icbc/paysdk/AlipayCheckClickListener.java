/*
 * Toggles the Alipay choice on the payment-mode screen by swapping the visibility of its checked
 * and unchecked icons. When it turns Alipay on, it also clears any ICBC or WeChat check, so at
 * most one mode is marked.
 */
package com.icbc.paysdk;

import android.view.View;

class AlipayCheckClickListener implements View.OnClickListener {

    final PayModeListActivity activity;

    AlipayCheckClickListener(PayModeListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When selecting, for example with ICBC checked, one tap shows the Alipay check and
        // restores the unchecked ICBC icon.
        if (activity.alipayUncheckedIcon.getVisibility() == View.VISIBLE) {
            activity.alipayUncheckedIcon.setVisibility(View.GONE);
            activity.alipayCheckedIcon.setVisibility(View.VISIBLE);

            if (activity.icbcCheckedIcon .getVisibility() == View.VISIBLE) {
                activity.icbcCheckedIcon.setVisibility(View.GONE);
                activity.icbcUncheckedIcon.setVisibility(View.VISIBLE);
            }

            if (activity.wxCheckedIcon .getVisibility() == View.VISIBLE) {
                activity.wxCheckedIcon.setVisibility(View.GONE);
                activity.wxUncheckedIcon.setVisibility(View.VISIBLE);
            }
        }
        else if(activity.alipayCheckedIcon.getVisibility() == View.VISIBLE){
            // A tap on an already checked Alipay row unchecks it and leaves no mode chosen.
            activity.alipayCheckedIcon.setVisibility(View.GONE);
            activity.alipayUncheckedIcon.setVisibility(View.VISIBLE);
        }
    }
}
