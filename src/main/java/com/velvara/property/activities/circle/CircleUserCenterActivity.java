package com.velvara.property.activities.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;

/**
 * A resident's page in the circle, titled with their nickname.
 */
public class CircleUserCenterActivity extends XTActionBarActivity {
    private static final String TAG = CircleUserCenterActivity.class.getSimpleName();
    public static final String EXTRA_UID = "extra.uid";
    public static final String EXTRA_NICKNAME = "extra.nickname";

    private String uid;

    public static Intent makeCallIntent(Context context, String uid, String nickname) {
        Intent intent = new Intent(context, CircleUserCenterActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_circle_user_center);
        uid = getIntent().getStringExtra(EXTRA_UID);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_NICKNAME));
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
