/*
 * Shows the order's shop name and amount from the launch intent and lets the user pick one payment
 * mode before paying. ICBC is always offered, while the WeChat and Alipay rows appear only when
 * the "wxpayflag" or "alipayflag" extra is "1". Each mode has a pair of icons, checked and
 * unchecked, that are package-private. The separate click listeners swap these icons, and the pay
 * listener reads the same icons to decide which payment to start.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PayModeListActivity extends Activity {

    PayManager payManager;

    private TextView orderAmountView;
    private TextView shopNameView;

    private RelativeLayout icbcLayout;
    private RelativeLayout wxLayout;
    private RelativeLayout alipayLayout;

    /**
     * After initViews, exactly one icon of each pair is visible. The listeners keep it that way,
     * and a visible checked icon marks the selected mode.
     */
    ImageView icbcUncheckedIcon;
    ImageView icbcCheckedIcon;
    ImageView wxUncheckedIcon;
    ImageView wxCheckedIcon;
    ImageView alipayUncheckedIcon;
    ImageView alipayCheckedIcon;

    private Button nextButton;
    private Button backButton;

    /**
     * Runs the toast through runOnUiThread, so callers off the UI thread may use it.
     */
    final void showToast(final Context context, final String msg) {
        runOnUiThread(new ActivityToastRunnable(this, context, msg));
    }
    
    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void bindViews() {
        orderAmountView = (TextView) findViewById(SdkResources.ViewIds.tv_orderamount);
        shopNameView = (TextView) findViewById(SdkResources.ViewIds.tv_shopname);

        icbcLayout = (RelativeLayout) findViewById(SdkResources.ViewIds.rl_icbcpay);
        wxLayout = (RelativeLayout) findViewById(SdkResources.ViewIds.rl_wxpay);
        alipayLayout = (RelativeLayout) findViewById(SdkResources.ViewIds.rl_alipay);

        icbcUncheckedIcon = (ImageView) findViewById(SdkResources.ViewIds.iv_icbcpay_unchecked);
        icbcCheckedIcon = (ImageView) findViewById(SdkResources.ViewIds.iv_icbcpay_checked);

        wxUncheckedIcon = (ImageView) findViewById(SdkResources.ViewIds.iv_wxpay_unchecked);
        wxCheckedIcon = (ImageView) findViewById(SdkResources.ViewIds.iv_wxpay_checked);

        alipayUncheckedIcon = (ImageView) findViewById(SdkResources.ViewIds.iv_alipay_unchecked);
        alipayCheckedIcon = (ImageView) findViewById(SdkResources.ViewIds.iv_alipay_checked);

        nextButton = (Button) findViewById(SdkResources.ViewIds.btn_next);
        backButton = (Button) findViewById(SdkResources.ViewIds.btn_back);

    }

    private void initViews() {
        // A missing extra leaves the matching text view empty.
        shopNameView.setText(getIntent().getStringExtra("shopname"));
        orderAmountView.setText(getIntent().getStringExtra("totalamount"));

        icbcLayout.setVisibility(View.VISIBLE);

        // Only the exact string "1" shows the row; a missing extra or any other value hides it.
        if ("1".equals(getIntent().getStringExtra("wxpayflag"))) {
            wxLayout.setVisibility(View.VISIBLE);
        } else {
            wxLayout.setVisibility(View.GONE);
        }

        if ("1".equals(getIntent().getStringExtra("alipayflag"))) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }

        // In the starting state every mode is unchecked, so the user must tap a row before the
        // next button can pay.
        icbcUncheckedIcon.setVisibility(View.VISIBLE);
        icbcCheckedIcon.setVisibility(View.GONE);

        wxUncheckedIcon.setVisibility(View.VISIBLE);
        wxCheckedIcon.setVisibility(View.GONE);

        alipayUncheckedIcon.setVisibility(View.VISIBLE);
        alipayCheckedIcon.setVisibility(View.GONE);

        icbcLayout.setOnClickListener(icbcClickListener);
        wxLayout.setOnClickListener(wxClickListener);
        alipayLayout.setOnClickListener(alipayClickListener);
        backButton.setOnClickListener(finishClickListener);
        nextButton.setOnClickListener(payClickListener);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate. The listeners only
     * keep this reference, and they read the icon fields on click, after bindViews has filled
     * them.
     */
    View.OnClickListener icbcClickListener = new IcbcCheckClickListener(this);

    View.OnClickListener wxClickListener = new WxCheckClickListener(this);

    View.OnClickListener alipayClickListener = new AlipayCheckClickListener(this);

    View.OnClickListener finishClickListener = new FinishClickListener(this);

    View.OnClickListener payClickListener = new PayButtonClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(SdkResources.LayoutIds.activity_submit_order_layout);
        // Views are bound first because initViews reads every bound field.
        bindViews();
        initViews();
    }

}
