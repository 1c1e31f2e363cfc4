package com.velvara.property.activities.rentalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.RentalCenterRecommendAdapter;
import com.velvara.property.api.rentalcenter.RentalCenterApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.HouseRecommendListEntity;
import com.velvara.property.entities.request.HouseRecommendRequestEntity;
import com.velvara.property.network.GSonRequest;

/**
 * 租赁中心, opened from the home module grid: the recommended listings of the community, and the
 * ways to release a listing and to see the user's own.
 */
public class RentalCenterActivity extends XTActionBarActivity implements ReloadListener {
    private static final String TAG = RentalCenterActivity.class.getSimpleName();

    private RentalCenterRecommendAdapter adapter;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_rental_center);
        getXTActionBar().setTitleText(R.string.lease_center_title);

        adapter = new RentalCenterRecommendAdapter(this);
        ((ListView) findViewById(R.id.listView_rental_center_recommend)).setAdapter(adapter);
        findViewById(R.id.button_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RentalCenterActivity.this, ReleaseFirstActivity.class));
            }
        });
        findViewById(R.id.button_my_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RentalCenterActivity.this, MyReleaseListActivity.class));
            }
        });

        loadRecommendList();
    }

    /**
     * 加载首页推荐房源
     */
    private void loadRecommendList() {
        onShowLoadingView();
        performRequest(new RentalCenterApi().getHouseRecommendList(this, new HouseRecommendRequestEntity(),
                new GSonRequest.Callback<HouseRecommendListEntity>() {
                    @Override
                    public void onResponse(HouseRecommendListEntity response) {
                        adapter.clear();
                        if (response != null && response.getList() != null && response.getList().size() > 0) {
                            onLoadingComplete();
                            adapter.addHouses(response.getList());
                        } else {
                            onShowEmptyView(RentalCenterActivity.this);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        onShowErrorView(error, RentalCenterActivity.this);
                    }
                }));
    }

    @Override
    public void onReload() {
        loadRecommendList();
    }
}
