/*
 * Fetches the recommendation history once, from onCreate, through BuildingRecommendRequestFactory
 * and shows each row's name in a plain single-line Android list. There is no loading, empty or
 * retry state. A failed request only shows the error message, and the rows have no click handling.
 */
package com.velvara.property.activities.building;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.request.BuildingRecommendHistoryEntity;
import com.velvara.property.entities.request.BuildingRecommendHistoryRequestEntity;
import com.velvara.property.f.buildingrecommend.BuildingRecommendRequestFactory;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐记录: the recommendation history, one name a row. Opened by a home module with the extras "title" (shown in the bar) and "code".
 */
public class BuildingRecommendHistoryActivity extends XTActionBarActivity implements GSonRequest.Callback<BuildingRecommendHistoryEntity.BuildingRecommendHistoryListEntity> {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CODE = "code";

    private ListView listView;
    private BuildingRecommendRequestFactory requestFactory = new BuildingRecommendRequestFactory();

    @Override
    public String setTag() {
        return "BuildingRecommendHistoryActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_building_recommend_list);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        listView = (ListView) findViewById(R.id.building_list);
        // The request entity is created empty and sent only here. Nothing else in this activity
        // sends it again.
        performRequest(requestFactory.requestBuildingRecommendHistory(this, new BuildingRecommendHistoryRequestEntity(), this));
    }

    @Override
    public void onResponse(BuildingRecommendHistoryEntity.BuildingRecommendHistoryListEntity response) {
        List<String> names = new ArrayList<>();
        // A null response or a null list still sets an adapter, an empty one, so the list ends
        // with no rows. Rows from an earlier adapter are not kept.
        if (response != null && response.getList() != null) {
            for (BuildingRecommendHistoryEntity row : response.getList()) {
                names.add(row.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a message is shown, and the list keeps whatever it held.
        showErrorMsg(error);
    }
}
