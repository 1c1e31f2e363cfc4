package com.velvara.property.activities.rentalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.RentalCenterRecommendAdapter;
import com.velvara.property.api.rentalcenter.RentalCenterApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.CommunityGroupEntity;
import com.velvara.property.entities.CommunityResponseEntity;
import com.velvara.property.entities.HouseRecommendListEntity;
import com.velvara.property.entities.request.HouseRecommendRequestEntity;
import com.velvara.property.entities.request.RentalCenterReleaseRequestEntity;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 租赁中心, opened from the home module grid: the recommended listings of the community, filtered by
 * area (区域: a community of the communities the app holds, by city) and type (类型), and the ways to
 * release a listing and to see the user's own. A tap on a listing opens its detail.
 */
public class RentalCenterActivity extends XTActionBarActivity implements ReloadListener {
    private static final String TAG = RentalCenterActivity.class.getSimpleName();

    private RentalCenterRecommendAdapter adapter;
    private HouseRecommendRequestEntity filter = new HouseRecommendRequestEntity();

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
        ListView list = (ListView) findViewById(R.id.listView_rental_center_recommend);
        list.setAdapter(adapter);
        // A row is handed on as the rows of 我的发布 are: the listing itself, read by the detail.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Gson gson = new Gson();
                Intent intent = new Intent(RentalCenterActivity.this, ReleaseDetailActivity.class);
                intent.putExtra("RentalCenterReleaseEntity", gson.fromJson(
                        gson.toJsonTree(adapter.getHouse(position)), RentalCenterReleaseRequestEntity.class));
                startActivity(intent);
            }
        });
        findViewById(R.id.button_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreas(v);
            }
        });
        findViewById(R.id.button_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypes(v);
            }
        });
        // The empty view covers the filters: a tap on it drops them and shows the whole list again.
        setEmptyText(getString(R.string.empty), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter = new HouseRecommendRequestEntity();
                loadRecommendList();
            }
        });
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
     * The cities of the communities the app holds on the left, a city's communities on the right;
     * the right list's first row sets no community: 不限 (the first city's) any city, 全部 the city's.
     */
    private void showAreas(View anchor) {
        CommunityResponseEntity communities = RedSunApplication.getInstance().getCommunityList();
        if (communities == null || communities.getCommunitys() == null) {
            return;
        }
        Map<String, List<CommunityResponseEntity.CommunityEntity>> byCity = new LinkedHashMap<>();
        for (CommunityResponseEntity.CommunityEntity community : communities.getCommunitys()) {
            if (!byCity.containsKey(community.getCity())) {
                byCity.put(community.getCity(), new ArrayList<CommunityResponseEntity.CommunityEntity>());
            }
            byCity.get(community.getCity()).add(community);
        }
        List<CommunityGroupEntity> groups = new ArrayList<>();
        for (Map.Entry<String, List<CommunityResponseEntity.CommunityEntity>> city : byCity.entrySet()) {
            groups.add(new CommunityGroupEntity(city.getKey(), city.getValue()));
        }
        final TwoLevelPopupWindow popup = new TwoLevelPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, this);
        popup.setGroups(groups);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filter.setCommunityid(position == 0 ? "" : popup.childCommunities.get(position - 1).getCommunityid());
                // 全部 (a city after the first) keeps the picked city; 不限 and a community set none.
                int city = popup.getSelectedLeftIndex() - 1;
                filter.setCity(position == 0 && city > 0 ? popup.groups.get(city).getCityName() : null);
                popup.dismiss();
                loadRecommendList();
            }
        });
        popup.showAsDropDown(anchor);
    }

    /** The release types; the pick is sent as the release form sends it: "1" a sale, "0" a rent. */
    private void showTypes(View anchor) {
        final List<String> types = Arrays.asList(getResources().getStringArray(R.array.lease_center_release_type));
        final SingleListPopupWindow popup = new SingleListPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, this);
        popup.setDataList2(types);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filter.setReleasetype("二手房".equals(types.get(position)) ? "1" : "0");
                popup.dismiss();
                loadRecommendList();
            }
        });
        popup.showAsDropDown(anchor);
    }

    /**
     * 加载首页推荐房源
     */
    private void loadRecommendList() {
        onShowLoadingView();
        performRequest(new RentalCenterApi().getHouseRecommendList(this, filter,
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
