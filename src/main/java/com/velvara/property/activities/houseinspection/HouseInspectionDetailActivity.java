/*
 * Shows one inspection record whose id arrives in the "rid" extra. onCreate binds the views and
 * then calls loadData, which sends a detail request through HouseInspectionApi. The response goes
 * to showEntity, which fills the text fields, a horizontal photo strip and a list of state entries
 * drawn by the inner StatesAdapter. The loading view is shown before the request and hidden on
 * both the error and the success path. Tapping a photo opens ViewPagerActivity with the whole
 * photo list and the tapped index.
 */
package com.velvara.property.activities.houseinspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.adapters.PhotoAdapter;
import com.velvara.property.f.houseinspection.HouseInspectionApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.HouseInspectionDetailEntity;
import com.velvara.property.entities.request.HouseInspectionDetailRequestEntity;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检详情
 */
public class HouseInspectionDetailActivity extends XTActionBarActivity implements View.OnClickListener {
    private static final String TAG = HouseInspectionDetailActivity.class.getSimpleName();
    private String rid;
    private HouseInspectionDetailRequestEntity requestEntity;
    private HouseInspectionApi service;
    /**
     * Starts as an empty entity so the field is never null before a response arrives; showEntity
     * replaces it only when the response is non-null.
     */
    private HouseInspectionDetailEntity entity = new HouseInspectionDetailEntity();
    private TextView houseNameView, houseTimeView, housePlaceView, houseContentView;
    private RecyclerView photoRecyclerView;
    private ListView statesListView;
    private PhotoAdapter photoAdapter;
    private StatesAdapter statesAdapter;
    private LinearLayout photoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_houseinspection_detail);
        // The list screen's item click puts this id here, and it is the only value the detail
        // request is built from.
        rid = getIntent().getStringExtra("rid");

        houseNameView = (TextView) findViewById(R.id.house_name);
        houseTimeView = (TextView) findViewById(R.id.house_time);
        housePlaceView = (TextView) findViewById(R.id.house_place);
        houseContentView = (TextView) findViewById(R.id.house_content);
        photoRecyclerView = (RecyclerView) findViewById(R.id.photo_view);
        statesListView = (ListView) findViewById(R.id.listview_states);
        photoLayout = (LinearLayout) findViewById(R.id.linearLayout_photo);
        initActionBar();
        // Must run after the findViewById calls above, because the response handler writes
        // straight into those views.
        loadData();
    }

    public void initActionBar() {
        String title = getIntent().getStringExtra("title");
        getXTActionBar().setTitleText(title + "明细");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // No view is registered with this listener in the code shown, and the switch has no
            // cases, so any click is ignored.
            default:
                break;
        }
    }

    /**
     * The error callback hides the loading view itself, while the success path leaves that to
     * showEntity.
     */
    private void loadData() {
        onShowLoadingView();
        requestEntity = new HouseInspectionDetailRequestEntity(rid);
        service = new HouseInspectionApi();
        performRequest(service.fetchInspectionDetail(this, requestEntity, new GSonRequest.Callback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                showErrorMsg(error);
            }

            @Override
            public void onResponse(Object obj) {
                // The callback is untyped, so this cast depends on fetchInspectionDetail
                // delivering a HouseInspectionDetailEntity.
                showEntity((HouseInspectionDetailEntity) obj);
            }
        }));
    }

    /**
     * On a null response only the loading view is hidden; the views keep their layout defaults and
     * entity keeps its previous value.
     */
    private void showEntity(HouseInspectionDetailEntity obj) {
        onLoadingComplete();
        if (obj != null) {
            entity = obj;
            houseNameView.setText(entity.getEstatename());
            houseTimeView.setText(entity.getSubtime());
            housePlaceView.setText(entity.getLocation());
            houseContentView.setText(entity.getContent());
            showPhotos(entity);
            showStates(entity);
        }
    }

    private void showStates(HouseInspectionDetailEntity obj) {
        statesAdapter = new StatesAdapter(this, obj.getStates() != null ? obj.getStates()
                : new ArrayList<HouseInspectionDetailEntity.StateEntity>());
        statesListView.setAdapter(statesAdapter);
    }


    private void showPhotos(final HouseInspectionDetailEntity data) {
        // An absent or empty photo list hides the whole photo section, but the adapter below is
        // still built from the same list.
        if (data == null || data.getPhotos() == null || data.getPhotos().size() <= 0) {
            photoLayout.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PhotoAdapter(data.getPhotos(), this);
        photoRecyclerView.setAdapter(photoAdapter);
        photoRecyclerView.setHasFixedSize(true);
        photoAdapter.setPhotoClickListener(new PhotoAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(String path, int position) {
                // The listener captures data, so a tap always uses the same photo list the adapter
                // was built from. The index the adapter reports is passed on so the pager opens on
                // the tapped photo.
                ArrayList photos = (ArrayList) data.getPhotos();
                Intent intent = ViewPagerActivity.makeShowRemoteIntent(HouseInspectionDetailActivity.this, photos,
                        position);
                startActivity(intent);
            }
        });
    }


    /**
     * Draws each state entry as a row with its name, time and content, in the order of the list it
     * is given.
     */
    public class StatesAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<HouseInspectionDetailEntity.StateEntity> list = new ArrayList<>();
        private HouseInspectionDetailEntity.StateEntity currentState;
        private Context context;

        public StatesAdapter(Context context, List<HouseInspectionDetailEntity.StateEntity> strings) {
            this.context = context;
            // The caller's list replaces the empty default and is kept by reference, so getCount
            // reports that list's size.
            list = strings;
            mInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            StateViewHolder holder = null;
            // currentState is overwritten on every call, so it only ever holds the item bound most
            // recently.
            currentState = list.get(position);
            //先检测缓存里面是否存在此view
            if (convertView == null) {
                holder = new StateViewHolder();
                convertView = mInflater.inflate(R.layout.view_houseinspection_detail_states_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.textView_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.textView_content);
                convertView.setTag(holder);
            } else {
                holder = (StateViewHolder) convertView.getTag();
            }
            holder.nameView.setText(currentState.getStatename());
            holder.timeView.setText(currentState.getStatetime());
            holder.contentView.setText(currentState.getStatecontent());

            return convertView;
        }

        private class StateViewHolder {
            private TextView nameView, timeView, contentView;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

}
