/*
 * Loads the community's events through ActivityRequestFactory and lists their titles. A tapped row
 * opens ActivitiesDetailActivity with that event's rid. onCreate wires the list and then calls
 * onReload, which shows the loading view and sends the request. The callbacks end the loading
 * state and then fill the list, show the empty view, or show the error view, whose retry is
 * onReload again. The acts field links a response to the click handler, because a row's position
 * indexes it directly.
 */
package com.velvara.property.activities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.circle.ActivitiesDetailActivity;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.base.act.ActivityRequestFactory;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.ActListEntity;
import com.velvara.property.entities.request.ActListRequestEntity;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区活动: the events of the current community, one title a row; a row opens the event's detail.
 * Opened by a home module with the extras "title" (shown in the bar) and "code", or by DrillRouter.
 */
public class ActListActivity extends XTActionBarActivity implements ReloadListener, DrillIntentProvider, GSonRequest.Callback<ActListEntity.ActListListEntity> {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CODE = "code";

    private ListView listView;
    /** The events shown, in row order. */
    private List<ActListEntity> acts;
    private ActivityRequestFactory requestBuilder = new ActivityRequestFactory();

    @Override
    public String setTag() {
        return "ActListActivity";
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // The drill id is ignored because the list does not depend on it, so only the bar title is
        // set.
        return new Intent().putExtra(EXTRA_TITLE, "社区活动");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_act_list);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        listView = (ListView) findViewById(R.id.act_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows were built from acts in the same order, so position maps straight to its
                // event. Rows exist only after a non-empty response has set acts.
                startActivity(new Intent(ActListActivity.this, ActivitiesDetailActivity.class)
                        .putExtra(ActivitiesDetailActivity.EXTRA_RID, acts.get(position).getRid()));
            }
        });
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(requestBuilder.newActListRequest(this, new ActListRequestEntity(), this));
    }

    @Override
    public void onResponse(ActListEntity.ActListListEntity response) {
        onLoadingComplete();
        // A null response, a null list and an empty list all end on the empty view, whose retry is
        // this activity's onReload. In that case acts keeps whatever an earlier load set.
        if (response == null || response.getList() == null || response.getList().isEmpty()) {
            onShowEmptyView(this);
            return;
        }
        acts = response.getList();
        List<String> titles = new ArrayList<>();
        for (ActListEntity act : acts) {
            titles.add(act.getTitle());
        }
        // Each successful load replaces the adapter and uses the item_act_title row layout.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_act_title, titles));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onLoadingComplete();
        // Passing this as the listener makes the error view's retry call onReload.
        onShowErrorView(error, this);
    }
}
