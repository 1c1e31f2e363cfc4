/*
 * Shows the comments of one activity as a list with pull-to-refresh and load-more. onCreate reads
 * the activity id, builds the views and asks for the first page. Pulling down or reaching the end
 * asks again, using the rid of the first or last loaded comment as the cursor. Each request's
 * callback sets pageRequest to it, and the handlers switch on its target to close the loading view,
 * the refresh header or the footer. A first load replaces the list, while a refresh sends the
 * newest comment's rid and puts the returned newer rows in front.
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
import com.velvara.property.adapters.ActCommentListAdapter;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.ActCommentEntity;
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

public class ActCommentListActivity extends XTActionBarActivity implements ReloadListener, GSonRequest.Callback<ActCommentEntity.ActCommentListEntity> {
    private static final String TAG = ActCommentListActivity.class.getSimpleName();

    private Context context = this;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView listView;
    private ActCommentListAdapter commentAdapter;

    /**
     * Activity id from EXTRA_RID, sent with every page request. It is separate from each comment's
     * own rid, which serves as the cursor.
     */
    private String rid;

    public static final String EXTRA_RID = "rid";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PIC = "image";
    public static final String EXTAR_CONTENT = "content";
    public static final String EXTAR_POSITION = "position";

    /**
     * Loaded comments: the first entry's rid is the refresh cursor and the last entry's rid is the
     * load-more cursor.
     */
    private List<ActCommentEntity> items = new ArrayList<>();
    private ActCommentEntity commentEntity = new ActCommentEntity();

    /**
     * The request whose answer is being handled; each request's callback sets it before the
     * shared handlers read its kind.
     */
    private ActPageRequestEntity pageRequest;

    private static final int PAGE_SIZE = 20;

    /**
     * Cursor for the first load, manual reloads and retries, when no comment id is known.
     */
    private String pidt = "-1";
    private String firstType = "first";
    private String refreshType = "refresh";
    private String loadType = "load";

    private com.velvara.property.base.act.ActivityRequestFactory requestBuilder = new com.velvara.property.base.act.ActivityRequestFactory();

    @Override
    public String setTag() {
        return "ActCommentListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_act_comment);
        initActionBar();
        rid = getIntent().getStringExtra(EXTRA_RID);
        initView();
        requestPage(pidt, firstType, String.valueOf(PAGE_SIZE));
    }

    public void initActionBar() {
        getXTActionBar().setTitleText("评论列表");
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
        // Holds the refresh header on screen for at least 1000 ms.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A refresh can start only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Nothing is sent while no comments are loaded, and the header is closed. The local
                // rid shadows the field, so the cursor is the newest comment's id while the field
                // keeps the activity id.
                if (items.size() != 0) {
                    String rid = items.get(0).getRid();
                    requestPage(rid, refreshType, String.valueOf(PAGE_SIZE));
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
                    // With 40 comments loaded, the cursor is items.get(39).getRid().
                    String rid = items.get(items.size() - 1).getRid();
                    requestPage(rid, loadType, String.valueOf(PAGE_SIZE));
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
     * pid is sent as given for every type, refresh included. Only a first load shows the loading
     * view.
     */
    private void requestPage(String pid, String type, String pageSize) {
        if (type.equals(firstType)) {
            onShowLoadingView();
        }
        final ActPageRequestEntity request = new ActPageRequestEntity(rid, pid, type, pageSize);
        pageRequest = request;
        performRequest(requestBuilder.newActCommentListRequest(this, request, new GSonRequest.Callback<ActCommentEntity.ActCommentListEntity>() {
            @Override
            public void onResponse(ActCommentEntity.ActCommentListEntity response) {
                pageRequest = request;
                ActCommentListActivity.this.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                pageRequest = request;
                ActCommentListActivity.this.onErrorResponse(error);
            }
        }));
    }

    /**
     * Sends a refresh with cursor -1 and 20 rows, whereas the error and empty views retry with a
     * first load of 15.
     */
    @Override
    public void onReload() {
        requestPage(pidt, refreshType, String.valueOf(PAGE_SIZE));
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        // Only a failed first load replaces the screen with an error view. A failed refresh or
        // load keeps the shown rows, ends its indicator and then shows the message.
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
    public void onResponse(ActCommentEntity.ActCommentListEntity response) {
        String targetTag = pageRequest.getPtarget();
        if (response.getList().size() > 0) {
            switch (targetTag) {
                case "first":
                    // A first load replaces the list; a refresh puts the newer comments in front,
                    // so the first entry stays the newest, and a load appends the older ones.
                    items = response.getList();
                    onLoadingComplete();
                    break;
                case "refresh":
                    items.addAll(0, response.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;
                case "load":
                    items.addAll(response.getList());
                    // The second argument is true only for a load that returned rows; empty and
                    // failed loads pass false.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
            }

            // The adapter is built once over items on the first non-empty answer and is only
            // notified after that.
            if (commentAdapter == null) {
                commentAdapter = new ActCommentListAdapter(this, items);
                listView.setAdapter(commentAdapter);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
            // RESULT_OK is set whenever a page with rows arrives, so the caller sees it after any
            // such page.
            setResult(RESULT_OK, new Intent());
        } else {
            // An empty page leaves the rows untouched. Only a first load switches to the empty
            // view, whose retry asks for 15 rows.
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
