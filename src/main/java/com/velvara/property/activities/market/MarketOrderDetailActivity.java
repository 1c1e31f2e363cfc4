/*
 * Shows a blank content screen with a title and a back button. It publishes its open instance in a
 * static field so other code can reach it.
 */
package com.velvara.property.activities.market;

import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;

/**
 * One market order.
 */
public class MarketOrderDetailActivity extends XTActionBarActivity {
    private static final String TAG = MarketOrderDetailActivity.class.getSimpleName();

    /** The open screen, which a finished payment closes. */
    public static MarketOrderDetailActivity instance;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.layout_blank_content);
        getXTActionBar().setTitleText("订单详情");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        // Set on every create, so the newest screen replaces any older one in the field.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points to this screen. Destroying an older screen therefore
        // leaves a newer screen's reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
