/*
 * Starts payment for whichever mode is checked when the next button is tapped. ICBC is tested
 * first, then WeChat, then Alipay, so the first checked one wins. Order data comes from the
 * PayDataProvider singleton; with nothing checked, the button only shows a toast.
 */
package com.icbc.paysdk;

import android.view.View;

import com.icbc.paysdk.model.OrderInfo;
import com.icbc.paysdk.model.PayRequest;
import com.icbc.paysdk.payment.PayDataProvider;

class PayButtonClickListener implements View.OnClickListener {

    final PayModeListActivity activity;

    PayButtonClickListener(PayModeListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.icbcCheckedIcon.getVisibility() == View.VISIBLE){
            //工行支付
            OrderInfo orderInfo = PayDataProvider.getInstance().getOrderInfo();
            PayManager.getInstance().pay(activity, orderInfo);
        } else if(activity.wxCheckedIcon.getVisibility() == View.VISIBLE){
            //微信支付
            PayRequest request = PayDataProvider.getInstance().getPayRequest();
            request.setPayType("23");
            // The WeChat app id comes from the activity's launch intent and is registered before
            // PayClient.pay runs.
            String wxAppId = activity.getIntent().getStringExtra("wxappid");
            PayClient.registerWxApp(activity.getApplicationContext(), wxAppId);
            PayClient.getInstance().pay(activity, request);
        } else if(activity.alipayCheckedIcon.getVisibility() == View.VISIBLE){
            //支付宝支付
            PayRequest request = PayDataProvider.getInstance().getPayRequest();
            request.setPayType("24");
            // AlipayHelper.pay keeps this activity for its later toasts and for the Alipay SDK
            // call.
            AlipayHelper.getInstance().pay(activity, request);
        } else {
            //未选择支付方式
            activity.showToast(activity,"请选择有效的支付方式");
        }
    }
}
