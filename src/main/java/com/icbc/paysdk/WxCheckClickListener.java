/*
 * Toggles the WeChat choice by swapping its checked and unchecked icons. Selecting WeChat clears
 * any ICBC or Alipay check, so at most one mode stays marked.
 */
package com.icbc.paysdk;

import android.view.View;

class WxCheckClickListener implements View.OnClickListener {

    final PayModeListActivity activity;

    WxCheckClickListener(PayModeListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For example, with Alipay checked, one tap shows the WeChat check and restores the
        // unchecked Alipay icon.
        if (activity.wxUncheckedIcon.getVisibility() == View.VISIBLE) {
            activity.wxUncheckedIcon.setVisibility(View.GONE);
            activity.wxCheckedIcon.setVisibility(View.VISIBLE);

            if (activity.icbcCheckedIcon .getVisibility() == View.VISIBLE) {
                activity.icbcCheckedIcon.setVisibility(View.GONE);
                activity.icbcUncheckedIcon.setVisibility(View.VISIBLE);
            }

            if (activity.alipayCheckedIcon .getVisibility() == View.VISIBLE) {
                activity.alipayCheckedIcon.setVisibility(View.GONE);
                activity.alipayUncheckedIcon.setVisibility(View.VISIBLE);
            }
        }
        else if(activity.wxCheckedIcon.getVisibility() == View.VISIBLE){
            // A tap on an already checked WeChat row unchecks it and leaves no mode chosen.
            activity.wxCheckedIcon.setVisibility(View.GONE);
            activity.wxUncheckedIcon.setVisibility(View.VISIBLE);
        }
    }
}
