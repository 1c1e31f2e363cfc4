/*
 * Shows a paged list of encyclopedia entries for the current community and opens a detail screen
 * when one is tapped. Every fetch goes through loadData, which builds a list request from a
 * cursor, a ptarget of first, refresh or load, and a page size, with a callback that hands the
 * reply to the activity. The request is kept in listRequest, and onResponse and onErrorResponse read its
 * ptarget. That tells them whether to replace, reset or extend the list, and which loading
 * indicator to stop. Pull-to-refresh sends the first item's rid as the cursor and load-more sends
 * the last item's, so both need at least one item already loaded.
 */
package com.velvara.property.activities.encyclopedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.EncyclopediaAdapter;
import com.velvara.property.api.encyclopedia.EncyclopediaApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.EncyclopediaEntity;
import com.velvara.property.entities.request.EncyclopediaListRequestEnity;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.views.loadmore.LoadMoreContainer;
import com.velvara.property.views.loadmore.LoadMoreHandler;
import com.velvara.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 百科库列表
 */
public class EncyclopediaActivity extends XTActionBarActivity implements ReloadListener, DrillIntentProvider, GSonRequest.Callback<EncyclopediaEntity.EncyclopediaListEntity> {

    /**
     * EXTRA_RID and EXTAR_POSITION are the keys the item click handler puts on the detail intent.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTAR_CONTENT = "content";
    public static final String EXTRA_PIC = "image";
    public static final String EXTRA_RID = "rid";
    public static final String EXTAR_POSITION = "position";
    private static final String TAG = EncyclopediaActivity.class.getSimpleName();
    private PtrClassicFrameLayout mPtrFrameLayout;
    private Context context = this;
    private List<EncyclopediaEntity> items;
    private EncyclopediaEntity currentEntity;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ListView listView;
    /**
     * Cursor sent with every first-page load and reload, in place of an item rid.
     */
    private String parentId = "-1";
    /**
     * Items asked for by first, refresh and load fetches; the retry after an error or empty first
     * page sends "15" instead.
     */
    private static final int PAGE_SIZE = 5;
    private EncyclopediaAdapter adapter;
    /**
     * The callbacks switch on the literals "first", "refresh" and "load", so these values must
     * stay equal to those case labels or replies go unhandled.
     */
    private String ptargetFirst = "first";
    private String ptargetRefresh = "refresh";
    private String ptargetLoad = "load";
    private String communityId;
    /**
     * Request built by loadData, set again to the answered request before each reply is handled;
     * the callbacks read its ptarget to tell which kind of fetch they are answering.
     */
    private EncyclopediaListRequestEnity listRequest;

    private String id; // 跳转传入的rid
    private String drillType = ""; // 跳转传入的drillType

    /**
     * The list starts empty and non-null so the size checks in the refresh and load handlers work
     * before any reply arrives.
     */
    public EncyclopediaActivity() {
        items = new ArrayList<>();
        currentEntity = new EncyclopediaEntity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; id and drillType only feed the analytics event in onStart
        // and are null when the extras are absent.
        id = getIntent().getStringExtra("rid");
        drillType = getIntent().getStringExtra("drill_type");
        Log.i(TAG, "onCreate: id==" + id + "\ndrillType==" + drillType);
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_encyclopedia);
        initActionBar();
        initView();
        // First fetch: parentId cursor, ptarget first, 5 items, which also shows the full loading
        // view.
        loadData(parentId, ptargetFirst, String.valueOf(PAGE_SIZE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a list event every time the activity becomes visible, not only when it is
        // created.
        ApiClient.recordEvent(this, "noticelistapi", id, drillType);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(
                R.string.activity_title_encyclopedia);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.encyclopedia_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.encyclopedia_load_more_list_view_container);
        listView = (ListView) findViewById(R.id.encyclopedia_list);
        initRefreshView();
        initListener();
    }

    private void initRefreshView() {
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // Keeps the refresh header shown for at least 1000 ms even if the reply comes sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no items there is no cursor, so no request is sent.
                if (items.size() != 0) {
                    // Despite its name, time holds the rid of the first item, which the server
                    // receives as the refresh cursor.
                    String time = items.get(0).getRid();
                    loadData(time, ptargetRefresh, String.valueOf(PAGE_SIZE));
                } else {
                    mPtrFrameLayout.refreshComplete();
                }
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });
        // load more container
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (items.size() != 0) {
                    // Cursor for the next page is the last loaded item's rid; e.g. with 5 items
                    // loaded, items.get(4).getRid() is sent with ptarget load.
                    String time = items.get(items.size() - 1).getRid();
                    loadData(time, ptargetLoad, String.valueOf(PAGE_SIZE));
                } else {
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                }
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });
    }

    private void initListener() {
        listView.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The entity comes from the adapter view, so it matches the row shown at position i.
            EncyclopediaEntity entity = (EncyclopediaEntity) adapterView.getItemAtPosition(i);
            Intent intent = new Intent(context, EncyclopediaDetailActivity.class);
            intent.putExtra(EXTRA_RID, entity.getRid());
            intent.putExtra(EXTAR_POSITION, i);
            startActivity(intent);
        }
    };

    /**
     * The community id is read again on every call, so the next fetch picks up a change of current
     * community; only a first fetch shows the full loading view.
     */
    private void loadData(String time, String ptarget, String limit) {
        EncyclopediaApi api;
        if (ptarget.equals(ptargetFirst)) {
            onShowLoadingView();
        }
        communityId = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
        api = new EncyclopediaApi();
        final EncyclopediaListRequestEnity request = new EncyclopediaListRequestEnity(communityId, time, ptarget, limit);
        listRequest = request;
        // The callback restores this request, so the reply lands in onResponse or onErrorResponse
        // below with its own ptarget.
        performRequest(api.requestEncyclopediaList(this, request, new GSonRequest.Callback<EncyclopediaEntity.EncyclopediaListEntity>() {
            @Override
            public void onResponse(EncyclopediaEntity.EncyclopediaListEntity response) {
                listRequest = request;
                EncyclopediaActivity.this.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listRequest = request;
                EncyclopediaActivity.this.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each fetch kind stops its own indicator: first swaps the loading view for an error view
        // with retry, refresh closes the header, and load ends the footer with
        // loadMoreFinish(false, false).
        switch (listRequest.getPtarget()) {
            case "first":
                onLoadingComplete();
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        // Retry fetches the first page again with the parentId cursor and 15
                        // items.
                        loadData(parentId, "first", "15");
                    }
                });
                break;
            case "refresh":
                mPtrFrameLayout.refreshComplete();
                showErrorMsg(error);
                break;
            case "load":
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                showErrorMsg(error);
                break;
        }
    }

    @Override
    public void onResponse(EncyclopediaEntity.EncyclopediaListEntity response) {

        String ptarget = listRequest.getPtarget();

        // An empty page is not treated as an error: each kind just ends its indicator, and only a
        // first fetch shows the empty view.
        if (response.getList().size() > 0) {
            switch (ptarget) {
                case "first":
                    // A first page replaces the list object itself, while refresh and load below
                    // change the existing list in place.
                    items = response.getList();
                    onLoadingComplete();
                    break;

                case "refresh":
                    // A refresh drops everything loaded so far and keeps only the returned page,
                    // e.g. 12 loaded items become the 5 just returned.
                    items.clear();
                    items.addAll(response.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;

                case "load":
                    items.addAll(response.getList());
                    // The second argument is true only here, when a page came back with data;
                    // empty or failed pages pass false.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
            }
            // The adapter is built on the first non-empty reply and only notified after that.
            if (adapter == null) {
                adapter = new EncyclopediaAdapter(this, items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            Intent upDate = new Intent();
            // Hands the time of this page's first item back to the calling screen as the result,
            // overwriting any earlier result.
            upDate.putExtra("time", response.getList().get(0).getTime());
            setResult(RESULT_OK, upDate);
        } else {
            switch (ptarget) {
                case "first":
                    onLoadingComplete();
                    onShowEmptyView(new ReloadListener() {
                        @Override
                        public void onReload() {
                            loadData(parentId, "first", "15");
                        }
                    });
                    break;
                case "refresh":
                    mPtrFrameLayout.refreshComplete();
                    break;
                case "load":
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    break;
            }
        }
    }

    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra("rid", rid);
        return intent;
    }

    @Override
    public void onReload() {
        // ReloadListener callback: fetches with the parentId cursor as a refresh, so the reply is
        // handled by the refresh branches.
        loadData(parentId, ptargetRefresh, String.valueOf(PAGE_SIZE));
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
