/*
 * Shows an about screen with the app version. Tapping the service agreement text opens the
 * agreement URL in WebViewActivity, and tapping the version text opens MarketEvaluteActivity.
 * onCreate sets the layout, binds with ButterKnife and sets the title, then initView looks up both
 * text views and makes this activity their click listener.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvara.property.R;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.activities.market.MarketEvaluteActivity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.image.AppUtils;

public class AboutActivity extends XTActionBarActivity implements View.OnClickListener {

    private static final String TAG = AboutActivity.class.getSimpleName();


    private TextView serviceAgreementView;
    private TextView versionCodeView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_about_us);
    }

    private void initView() {
        serviceAgreementView = (TextView) findViewById(R.id.service_agreement_tv);
        serviceAgreementView.setOnClickListener(this);
        versionCodeView = (TextView) findViewById(R.id.version_code);
        versionCodeView.setOnClickListener(this);
        // The leading space and "v" prefix give text such as " v1.2.0" when getVersionName returns
        // "1.2.0".
        versionCodeView.setText(" v" + AppUtils.getVersionName(this));
    }

    private void openServiceAgreement() {
        startActivity(WebViewActivity.makeIntent(this, "服务协议", AppConfig.SERVICE_AGREEMENT_URL));
    }

    @Override
    public void onClick(View view) {
        // Only the two views registered in initView send clicks here. Any other id falls to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.service_agreement_tv:
                openServiceAgreement();
                break;
            case R.id.version_code:
                Intent intent = new Intent(this, MarketEvaluteActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
