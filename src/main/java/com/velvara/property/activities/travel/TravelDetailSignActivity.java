package com.velvara.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;

/**
 * The sign-up page of the tour in extra "rid" (DrillRouter 1016 detail).
 */
public class TravelDetailSignActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = TravelDetailSignActivity.class.getSimpleName();

    /** The adults and children of the sign-up being paid; reset to "0" once it is paid. */
    public static String ADULTS = "0", CHILDREN = "0";

    @Override
    public Intent makeDrillIntent(String id) {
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
        getXTActionBar().setTitleText("旅游报名");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }
}
