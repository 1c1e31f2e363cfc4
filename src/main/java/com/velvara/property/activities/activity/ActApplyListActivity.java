/*
 * Shows the people signed up for one activity as a list with pull-to-refresh and load-more.
 * onCreate reads the activity id from the launching intent, builds the views and sends the first
 * page request. Pulling down or scrolling to the end calls requestPage again, using the
 * participant id of the first or last loaded row as a cursor. Each request's callbacks set
 * pageRequest to that request, and the two handlers switch on its target to decide which indicator
 * to close: the full-screen loading view, the refresh header or the load-more footer.
 */
package com.velvara.property.activities.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.ActApplyListAdapter;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.ActApplyListEntity;
import com.velvara.property.entities.request.ActPageRequestEntity;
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

public class ActApplyListActivity extends XTActionBarActivity implements ReloadListener, GSonRequest.Callback<ActApplyListEntity.ActApplyListListEntity> {

    private static final String TAG = ActApplyListActivity.class.getSimpleName();

    private Context context = this;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView listView;
    private ActApplyListAdapter adapter;

    /**
     * Activity id from the EXTRA_RID extra, sent with every page request; it is set in onCreate
     * before the first request.
     */
    private String rid;

    public static final String EXTRA_RID = "rid";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PIC = "image";
    public static final String EXTAR_CONTENT = "content";
    public static final String EXTAR_POSITION = "position";

    /**
     * Rows in display order: index 0 gives the refresh cursor and the last index gives the
     * load-more cursor.
     */
    private List<ActApplyListEntity> items = new ArrayList<>();
    private ActApplyListEntity applyEntity = new ActApplyListEntity();

    /**
     * The request whose answer is being handled; each request's callback sets it before the
     * shared handlers read its kind.
     */
    private ActPageRequestEntity pageRequest;

    private static final int PAGE_SIZE = 20;

    /**
     * Cursor used when no row id applies: the first load, reloads and, through requestPage, every
     * refresh.
     */
    private String pidt = "-1";
    private String firstType = "first";
    private String refreshType = "refresh";
    private String loadType = "load";

    private com.velvara.property.base.act.ActivityRequestFactory requestBuilder = new com.velvara.property.base.act.ActivityRequestFactory();

    @Override
    public String setTag() {
        return "ActApplyListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_act_applylist);
        initActionBar();
        rid = getIntent().getStringExtra(EXTRA_RID);
        initView();
        requestPage(pidt, firstType, String.valueOf(PAGE_SIZE));
    }

    public void initActionBar() {
        getXTActionBar().setTitleText("报名人数");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) this.findViewById(R.id.act_list_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        listView = (ListView) findViewById(R.id.act_list);
        initRefreshView();
        initListener();
    }

    private void initRefreshView() {
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // Keeps the refresh header visible for at least 1000 ms, even when the answer arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull-down can start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no rows loaded, no request is sent and the header is closed. The first row's
                // id passed here is replaced by -1 inside requestPage.
                if (items.size() != 0) {
                    String participantid = items.get(0).getParticipantid();
                    requestPage(participantid, refreshType, String.valueOf(PAGE_SIZE));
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
                // The last row's id is the cursor for the next PAGE_SIZE rows; with 20 rows
                // loaded, items.get(19) supplies it.
                if (items.size() != 0) {
                    String participantid = items.get(items.size() - 1).getParticipantid();
                    requestPage(participantid, loadType, String.valueOf(PAGE_SIZE));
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
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 页面事件监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Sends one page request. pid is the cursor, type is one of the three type strings and
     * pageSize is a decimal string. Only a first load covers the screen with the loading view,
     * which the callbacks remove.
     */
    private void requestPage(String pid, String type, String pageSize) {
        if (type.equals(firstType)) {
            onShowLoadingView();
        } else if (type.equals(refreshType)) {
            // a refresh always starts again from the top of the list
            pid = "-1";
        }
        final ActPageRequestEntity request = new ActPageRequestEntity(rid, pid, type, pageSize);
        pageRequest = request;
        performRequest(requestBuilder.newActApplyListRequest(this, request, new GSonRequest.Callback<ActApplyListEntity.ActApplyListListEntity>() {
            @Override
            public void onResponse(ActApplyListEntity.ActApplyListListEntity response) {
                pageRequest = request;
                ActApplyListActivity.this.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                pageRequest = request;
                ActApplyListActivity.this.onErrorResponse(error);
            }
        }));
    }

    /**
     * Refreshes from the top with 20 rows, whereas the retry offered by the error and empty views
     * starts a first load of 15.
     */
    @Override
    public void onReload() {
        requestPage(pidt, refreshType, String.valueOf(PAGE_SIZE));
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        // A failed first load leaves nothing on screen, so it swaps in an error view whose retry
        // repeats the first load. Failed refreshes and loads keep the rows, end their indicator
        // and show a message.
        switch (pageRequest.getPtarget()) {
            case "first":
                onLoadingComplete();
                onShowErrorView(arg0, new ReloadListener() {
                    @Override
                    public void onReload() {
                        requestPage(pidt, firstType, "15");
                    }
                });
                break;
            case "refresh":
                mPtrFrameLayout.refreshComplete();
                showErrorMsg(arg0);
                break;
            case "load":
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                showErrorMsg(arg0);
                break;
        }
    }

    @Override
    public void onResponse(ActApplyListEntity.ActApplyListListEntity response) {
        String targetTag = pageRequest.getPtarget();
        if (response.getList().size() > 0) {
            switch (targetTag) {
                case "first":
                    // A first load and a refresh replace the list with the returned page. A load
                    // appends to it, so 20 rows plus a 20-row page give 40.
                    items = response.getList();
                    onLoadingComplete();
                    break;
                case "refresh":
                    items.clear();
                    items.addAll(response.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;
                case "load":
                    items.addAll(response.getList());
                    // The second argument is true only here, when a load returned rows.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
            }

            // The adapter is created on the first non-empty answer; later answers only notify it.
            if (adapter == null) {
                adapter = new ActApplyListAdapter(this, items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // RESULT_OK is set only after a page with rows arrives; otherwise the default result
            // stands.
            setResult(RESULT_OK, new Intent());
        } else {
            // An empty page leaves the rows unchanged. Only a first load switches to the empty
            // view.
            switch (targetTag) {
                case "first":
                    onLoadingComplete();
                    onShowEmptyView(new ReloadListener() {
                        @Override
                        public void onReload() {
                            requestPage(pidt, firstType, "15");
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

}
