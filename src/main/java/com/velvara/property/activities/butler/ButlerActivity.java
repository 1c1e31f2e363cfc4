/*
 * Loads the butler list through ButlerRequestFactory and shows one name a row in the layout shared
 * with the events list. A tapped row opens EstateCommentsListActivity with that butler's staffid.
 * onCreate calls onReload, which shows the loading view and sends the request. The response ends
 * loading and then fills the list or shows the empty view. An error shows the error view, whose
 * retry is onReload again.
 */
package com.velvara.property.activities.butler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.consultant.EstateCommentsListActivity;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.ButlerEntity;
import com.velvara.property.f.butler.ButlerRequestFactory;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 管家服务: the butlers of the current community, one name a row; a row opens that butler's
 * comments. Opened by DrillRouter (1002, either kind); it reads no extra.
 */
public class ButlerActivity extends XTActionBarActivity implements ReloadListener, DrillIntentProvider, GSonRequest.Callback<ButlerEntity.ButlerListEntity> {

    private ListView listView;
    /** The butlers shown, in row order. */
    private List<ButlerEntity> butlers;
    private ButlerRequestFactory requestBuilder = new ButlerRequestFactory();

    @Override
    public String setTag() {
        return "ButlerActivity";
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // The drill id is dropped because nothing on this screen depends on it.
        return new Intent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reusing the events list layout is why the list view id here is act_list.
        setXTContentView(R.layout.activity_act_list);
        getXTActionBar().setTitleText("管家服务");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        listView = (ListView) findViewById(R.id.act_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes butlers directly because names were added in the same order.
                // The "staffid" key is a literal here, not a constant.
                startActivity(new Intent(ButlerActivity.this, EstateCommentsListActivity.class)
                        .putExtra("staffid", butlers.get(position).getStaffid()));
            }
        });
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(requestBuilder.requestButlerList(this, this));
    }

    @Override
    public void onResponse(ButlerEntity.ButlerListEntity response) {
        onLoadingComplete();
        // A null response, a null list and an empty list all land on the empty view with this
        // activity as its reload listener. In that case butlers keeps any earlier value.
        if (response == null || response.getList() == null || response.getList().isEmpty()) {
            onShowEmptyView(this);
            return;
        }
        butlers = response.getList();
        List<String> names = new ArrayList<>();
        for (ButlerEntity butler : butlers) {
            names.add(butler.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_act_title, names));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onLoadingComplete();
        // The error view's retry calls onReload, which shows the loading view again before it
        // resends.
        onShowErrorView(error, this);
    }
}
