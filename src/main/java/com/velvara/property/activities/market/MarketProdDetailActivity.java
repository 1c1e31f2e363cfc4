/*
 * Shows a blank content screen with a title and a back button, and builds drill intents that carry
 * a product id. It publishes its open instance in a static field so other code can reach it.
 */
package com.velvara.property.activities.market;

import android.content.Intent;
import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;

/**
 * A market product, extra "rid" (DrillRouter 1024 list and detail).
 */
public class MarketProdDetailActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = MarketProdDetailActivity.class.getSimpleName();

    /** The open screen, which a finished payment closes. */
    public static MarketProdDetailActivity instance;

    @Override
    public Intent makeDrillIntent(String id) {
        // Only the rid extra is filled in, holding the id the drill passes.
        Intent intent = new Intent();
        intent.putExtra("rid", id);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.layout_blank_content);
        getXTActionBar().setTitleText("商品详情");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        // Set on every create, so the newest screen replaces any older one in the field.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            // Cleared only while it still points to this screen. Destroying an older screen
            // therefore leaves a newer screen's reference in place.
            instance = null;
        }
        super.onDestroy();
    }
}
