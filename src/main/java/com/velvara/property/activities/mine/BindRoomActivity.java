/*
 * Shows the bind-room screen: onCreate sets the activity_bind_room layout, initView titles the
 * action bar, and onResume records the "housebound" analytics event before calling super. Every
 * time the screen comes to the foreground, that event is sent again.
 */
package com.velvara.property.activities.mine;

import android.os.Bundle;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.umeng.analytics.MobclickAgent;

public class BindRoomActivity extends XTActionBarActivity {
    private static final String TAG = BindRoomActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_bind_room);
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "housebound");
        super.onResume();
    }

    private void loadData() {

    }

    private void initView() {
        getXTActionBar().setTitleText(R.string.activity_title_bind_room);
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
