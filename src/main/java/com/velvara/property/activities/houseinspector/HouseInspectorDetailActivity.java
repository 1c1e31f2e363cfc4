/*
 * Reads the report's rid from the intent, sends it in a HouseInspectorRequest, and fills three
 * text views with the inspector, inspection time and content from the response. makeDrillIntent
 * puts the given id under the same "rid" key that onCreate reads, so a screen opened that way
 * loads its report. No loading view is shown, and a failure only shows a message while the fields
 * keep their layout text.
 */
package com.velvara.property.activities.houseinspector;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.HouseInspectorResponse;
import com.velvara.property.entities.request.HouseInspectorRequest;
import com.velvara.property.f.houseinspector.HouseInspectorApi;
import com.velvara.property.network.GSonRequest;

/**
 * 房屋巡检: one inspector report (inspector, time, content), opened with its "rid" by DrillRouter (1015, kind 1).
 */
public class HouseInspectorDetailActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = HouseInspectorDetailActivity.class.getSimpleName();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // The "rid" key must stay the same as the one onCreate reads.
        Intent intent = new Intent();
        intent.putExtra("rid", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_house_inspector_detail);
        getXTActionBar().setTitleText("房屋巡检");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        // Declared final so the anonymous callback below can set them when the answer arrives.
        final TextView name = (TextView) findViewById(R.id.inspector_name);
        final TextView time = (TextView) findViewById(R.id.inspector_time);
        final TextView content = (TextView) findViewById(R.id.inspector_content);
        // A missing extra gives a null rid, which is passed to the request as it is.
        HouseInspectorRequest request = new HouseInspectorRequest(getIntent().getStringExtra("rid"));
        performRequest(new HouseInspectorApi().fetchInspector(this, request, new GSonRequest.Callback<HouseInspectorResponse>() {
            @Override
            public void onResponse(HouseInspectorResponse response) {
                name.setText(response.getInspector());
                time.setText(response.getInspecttime());
                content.setText(response.getContent());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }
}
