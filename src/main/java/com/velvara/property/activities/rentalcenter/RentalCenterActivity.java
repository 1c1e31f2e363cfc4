package com.velvara.property.activities.rentalcenter;

import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;

/**
 * 租赁中心, opened from the home module grid.
 */
public class RentalCenterActivity extends XTActionBarActivity {
    private static final String TAG = RentalCenterActivity.class.getSimpleName();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_rental_center);
        getXTActionBar().setTitleText(R.string.lease_center_title);
    }
}
