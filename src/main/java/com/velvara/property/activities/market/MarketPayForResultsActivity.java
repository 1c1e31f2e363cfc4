/*
 * Shows the outcome screen after a successful Alipay payment. "View order" opens the order list
 * and closes this screen. The back key, the action-bar back button and "go back" each return
 * RESULT_OK with a "refresh" extra, which tells the caller to reload its data.
 */
package com.velvara.property.activities.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;

public class MarketPayForResultsActivity extends XTActionBarActivity {
    private static final String TAG = MarketPayForResultsActivity.class.getSimpleName();
    @Bind(R.id.results_type_img)
    ImageView resultsTypeImg;
    @Bind(R.id.results_type_text)
    TextView  resultsTypeText;
    @Bind(R.id.results_type_rid)
    TextView  resultsTypeRid;
    @Bind(R.id.view_order_tv)
    TextView  viewOrderTv;
    @Bind(R.id.go_back_tv)
    TextView  goBackTv;
    private String orderId;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_market_pay_results);
        ButterKnife.bind(this);
        // Read from the "orderid" extra that MarketPayForActivity puts in the intent.
        orderId = getIntent().getStringExtra("orderid");
        initActionBar();
        initView();
    }

    private void initView() {
        // This path starts the order list and finishes without setting a result, unlike the three
        // back paths.
        viewOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketPayForResultsActivity.this, MarketMyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        goBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same RESULT_OK with the "refresh" extra is built by the action bar and by
                // the back key, so all back paths report identically.
                Intent intent = new Intent();
                intent.putExtra("refresh", "refresh");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_pay_for_results);
        setStatusBarResource(R.color.market_theme_color);
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("refresh", "refresh");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defaults to true so that the back key is reported as consumed after finishing; other
        // keys take super's answer.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("refresh", "refresh");
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
