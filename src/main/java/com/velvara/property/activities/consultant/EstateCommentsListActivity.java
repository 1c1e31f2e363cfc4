/*
 * Lists the comments for the staff member passed in the "staffid" extra in an XRecyclerView with
 * pull-to-refresh and load-more, and shows an empty image when a first load has nothing. The pidt
 * and ptarget fields hold the paging state: refresh resets them to "-1" and "first", and load-more
 * sets pidt to the last row's rid and ptarget to "load". requestData copies both into the request,
 * and the callback reads ptarget when the response arrives to decide between replacing and
 * appending.
 */
package com.velvara.property.activities.consultant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.opendoor.DividerDecoration;
import com.velvara.property.adapters.EstateCommentAdapter;
import com.velvara.property.api.estate.EstateApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.EstateCommentListEntity;
import com.velvara.property.entities.request.EstateCommentsListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 评论列表
 */

public class EstateCommentsListActivity extends XTActionBarActivity {
    private XRecyclerView mRecyclerView;
    /**
     * Sent as the pnum string, twenty rows per page.
     */
    private static final String PAGE_SIZE = "20";
    private String pidt = "-1";
    private String ptarget = "first";
    /**
     * Owned by the adapter built over it in initView, so it is only cleared and refilled, never
     * replaced.
     */
    private ArrayList<EstateCommentListEntity.CommentListBean> listData;
    private EstateCommentAdapter adapter;
    private String staffid;
    private ImageView imageViewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_estate_comments_list);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        imageViewEmpty = (ImageView) findViewById(R.id.imageView_empty);

        initActionBar();

        initView();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setLoadingListener(xLoadingListener);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(0);
        mRecyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        listData = new ArrayList<>();
        adapter = new EstateCommentAdapter(this, listData);
        mRecyclerView.setAdapter(adapter);

        // Read before the first request; a missing extra sends a null staffid.
        staffid = getIntent().getStringExtra("staffid");

        requestData();
    }

    private XRecyclerView.LoadingListener xLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            pidt = "-1";
            ptarget="first";
            // 刷新时重新请求数据
            requestData();
            mRecyclerView.refreshComplete();
        }

        @Override
        public void onLoadMore() {
            mRecyclerView.loadMoreComplete();
            // Loading more needs the last row's rid, so nothing is requested while the list is
            // empty.
            if (listData.size() != 0) {
                // 以列表中最后一条rid为pidt加载数据现实上拉加载效果
                pidt = listData.get(listData.size() - 1).getRid();
                ptarget="load";
                requestData();
            }
            mRecyclerView.refreshComplete();
        }
    };

    private void requestData() {
        EstateCommentsListRequestEntity requestEntity = new EstateCommentsListRequestEntity();
        requestEntity.setPidt(pidt);
        requestEntity.setPnum(PAGE_SIZE);
        requestEntity.setPtarget(ptarget);
        requestEntity.setStaffid(staffid);

        EstateApi estateApi = new EstateApi();
        Request request = estateApi.requestEstateCommentList(this, requestEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                EstateCommentListEntity entity = (EstateCommentListEntity) response;
                // A null entity, a null list and an empty list are all treated as no data.
                if (entity != null && entity.getList()!=null && entity.getList() .size()>0) {
                    imageViewEmpty.setVisibility(View.GONE);
                    // A "first" response replaces all rows and a "load" response appends, e.g. 20
                    // rows plus a page of 20 gives 40.
                    if (ptarget.equals("first")) {
                        listData.clear();
                        listData.addAll(entity.getList());
                    } else {
                        listData.addAll(entity.getList());
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    showError();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows the error message and then falls through to the same empty
                // handling as a result with no data.
                showErrorMsg(error);
                showError();
            }
        });
        performRequest(request);
    }

    private void showError() {
        // Only a first load clears the rows and shows the empty image; an empty or failed
        // load-more keeps the existing rows.
        if (!"first".equals(ptarget)) return;
        listData.clear();
        adapter.notifyDataSetChanged();
        imageViewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public String setTag() {
        return "EstateCommentsListActivity";
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // The title is set to an empty string.
        getXTActionBar().setTitleText("");
    }
}
