/*
 * Fetches the floor-plan list once, from onCreate, through BuildingRecommendRequestFactory and
 * shows each row's name in a plain single-line Android list. It shares the building_recommend_list
 * layout with the other recommendation screens. There is no loading, empty or retry state, and a
 * failure only shows the error message.
 */
package com.velvara.property.activities.building;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.BuildingRecommendHxEntity;
import com.velvara.property.entities.request.BuildingRecommendDetailRequestEntity;
import com.velvara.property.f.buildingrecommend.BuildingRecommendRequestFactory;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 户型: the floor plans, one name a row. Opened by a home module with the extras "title" (shown in the bar) and "code".
 */
public class BuildingRecommendHxActivity extends XTActionBarActivity implements GSonRequest.Callback<BuildingRecommendHxEntity.BuildingRecommendHxListEntity> {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CODE = "code";

    private ListView listView;
    private BuildingRecommendRequestFactory requestFactory = new BuildingRecommendRequestFactory();

    @Override
    public String setTag() {
        return "BuildingRecommendHxActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_building_recommend_list);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        listView = (ListView) findViewById(R.id.building_list);
        // A fresh BuildingRecommendDetailRequestEntity is sent as created. This is the only place
        // this activity sends the request.
        performRequest(requestFactory.requestBuildingRecommendHx(this, new BuildingRecommendDetailRequestEntity(), this));
    }

    @Override
    public void onResponse(BuildingRecommendHxEntity.BuildingRecommendHxListEntity response) {
        List<String> names = new ArrayList<>();
        // Null checks come before the loop, so a null response or list gives an empty adapter, not
        // an exception.
        if (response != null && response.getList() != null) {
            for (BuildingRecommendHxEntity row : response.getList()) {
                names.add(row.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a message is shown, and the list is left as it was.
        showErrorMsg(error);
    }
}
