/*
 * Toggles the ICBC choice by swapping its checked and unchecked icons. Selecting ICBC clears any
 * WeChat or Alipay check, so at most one mode stays marked.
 */
package com.icbc.paysdk;

import android.view.View;

class IcbcCheckClickListener implements View.OnClickListener {

    final PayModeListActivity activity;

    IcbcCheckClickListener(PayModeListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For example, with WeChat checked, one tap shows the ICBC check and restores the
        // unchecked WeChat icon.
        if (activity.icbcUncheckedIcon.getVisibility() == View.VISIBLE) {
            activity.icbcUncheckedIcon.setVisibility(View.GONE);
            activity.icbcCheckedIcon.setVisibility(View.VISIBLE);

            if (activity.wxCheckedIcon .getVisibility() == View.VISIBLE) {
                activity.wxCheckedIcon.setVisibility(View.GONE);
                activity.wxUncheckedIcon.setVisibility(View.VISIBLE);
            }

            if (activity.alipayCheckedIcon .getVisibility() == View.VISIBLE) {
                activity.alipayCheckedIcon.setVisibility(View.GONE);
                activity.alipayUncheckedIcon.setVisibility(View.VISIBLE);
            }
        }
        else if(activity.icbcCheckedIcon.getVisibility() == View.VISIBLE){
            // A tap on an already checked ICBC row unchecks it and leaves no mode chosen.
            activity.icbcCheckedIcon.setVisibility(View.GONE);
            activity.icbcUncheckedIcon.setVisibility(View.VISIBLE);
        }
    }
}
