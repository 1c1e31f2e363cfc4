package com.velvara.property.activities.travel;

import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;

/**
 * The live page of the tour in extra "rid".
 */
public class TravelDetailLiveActivity extends XTActionBarActivity {
    private static final String TAG = TravelDetailLiveActivity.class.getSimpleName();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.layout_blank_content);
        getXTActionBar().setTitleText("旅游直播");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }
}
