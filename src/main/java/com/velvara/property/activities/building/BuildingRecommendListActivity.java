/*
 * Fetches the recommended buildings once, from onCreate, through BuildingRecommendRequestFactory
 * and lists their names one to a row. The rows use Android's own single-line item layout and carry
 * no click handling. There is no loading, empty or retry view, and an error only shows its
 * message.
 */
package com.velvara.property.activities.building;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.BuildingRecommendListEntity;
import com.velvara.property.entities.request.BuildingRecommendListRequestEntity;
import com.velvara.property.f.buildingrecommend.BuildingRecommendRequestFactory;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘推荐: the recommended buildings, one name a row. Opened by a home module with the extras "title" (shown in the bar) and "code".
 */
public class BuildingRecommendListActivity extends XTActionBarActivity implements GSonRequest.Callback<BuildingRecommendListEntity.BuildingRecommendListListEntity> {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CODE = "code";

    private ListView listView;
    private BuildingRecommendRequestFactory requestFactory = new BuildingRecommendRequestFactory();

    @Override
    public String setTag() {
        return "BuildingRecommendListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_building_recommend_list);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        listView = (ListView) findViewById(R.id.building_list);
        // The request entity is created empty and sent once. Nothing here resends it, so fresh
        // data needs a new launch.
        performRequest(requestFactory.requestBuildingRecommendList(this, new BuildingRecommendListRequestEntity(), this));
    }

    @Override
    public void onResponse(BuildingRecommendListEntity.BuildingRecommendListListEntity response) {
        List<String> names = new ArrayList<>();
        // A null response or a null list still sets an empty adapter, so the screen ends with a
        // list that has no rows.
        if (response != null && response.getList() != null) {
            for (BuildingRecommendListEntity row : response.getList()) {
                names.add(row.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a message is shown, and the list keeps its current state.
        showErrorMsg(error);
    }
}
