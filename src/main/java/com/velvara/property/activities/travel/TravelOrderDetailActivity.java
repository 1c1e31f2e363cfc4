package com.velvara.property.activities.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;

/**
 * One tour order, extra "orderid".
 */
public class TravelOrderDetailActivity extends XTActionBarActivity {
    private static final String TAG = TravelOrderDetailActivity.class.getSimpleName();

    public static Intent getCallingIntent(Context context, String orderid) {
        Intent intent = new Intent(context, TravelOrderDetailActivity.class);
        intent.putExtra("orderid", orderid);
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
        getXTActionBar().setTitleText("订单详情");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }
}
