/*
 * Shows a paged list of questionnaires with pull-to-refresh and load-more, and opens a tapped one
 * in QuestionnaireDetailActivity. Every page is fetched by requestList, which stores its
 * parameters in requestEntity. The single response and error callbacks read that entity's ptarget
 * ("first", "refresh" or "load") to decide whether to replace or extend entities and which loading
 * widget to stop. Record ids serve as paging cursors: the first page sends "-1", a refresh sends
 * the first entry's rid and load-more sends the last entry's rid. onCreate runs initView before
 * the first request so the widgets exist when callbacks arrive.
 */
package com.velvara.property.activities.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.QuestionnaireAdapter;
import com.velvara.property.api.questionnaire.QuestionnaireApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.QuestionnaireListEntity;
import com.velvara.property.entities.request.QuestionnaireRequestEntity;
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

public class QuestionnaireActivity extends XTActionBarActivity implements ReloadListener,
        GSonRequest.Callback<QuestionnaireListEntity.QuestionnaireListListEntity> {
    private static final String TAG = QuestionnaireActivity.class.getSimpleName();

    private Context context = this;
    private QuestionnaireAdapter adapter;
    /**
     * Sent as the string "20" with normal requests. The retries after a failed or empty first page
     * send "15" instead.
     */
    private static final int PAGE_SIZE = 20;
    public static final String EXTAR_POSITION = "position";
    public static final String EXTAR_CONTENT = "content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PIC = "image";
    public static final String EXTRA_RID = "rid";

    private ListView listView;


    private List<QuestionnaireListEntity> entities = new ArrayList<QuestionnaireListEntity>();
    private QuestionnaireListEntity placeholderEntity = new QuestionnaireListEntity();
    private QuestionnaireRequestEntity requestEntity;
    /**
     * Cursor for the first page and for reloads. Nothing reassigns it, so those requests always
     * start from "-1".
     */
    private String pidt = "-1";
    /**
     * These three mode strings must match the literals in the switch statements of onErrorResponse
     * and onResponse, so any change must be made in both places.
     */
    private String pageTypeFirst = "first";
    private String pageTypeRefresh = "refresh";
    private String pageTypeLoad = "load";


    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;


    @Override
    public String setTag() {
        return "QuestionnaireActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_questionnaire_list);
        initActionBar();
        initView();
        /***
         *  初次加载
         *
         */
        requestList(pidt, pageTypeFirst, String.valueOf(PAGE_SIZE));

    }

    public void initActionBar() {
        getXTActionBar().setTitleText("问卷调查");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        listView = (ListView) findViewById(R.id.list);
        initRefreshView();
        initListener();

    }


    private void initRefreshView() {
        mLoadMoreListViewContainer.useDefaultFooter();

        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // Keeps the refresh header visible for at least one second, even when the response arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // With no entries there is no rid to refresh from, so no request is sent.
                if (entities.size() != 0) {
                    String rid = entities.get(0).getRid();
                    requestList(rid, pageTypeRefresh, String.valueOf(PAGE_SIZE));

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

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (entities.size() != 0) {
                    // The last loaded rid is the cursor. If the list ends with rid "57", the next
                    // request carries pidt "57" and ptarget "load".
                    String rid = entities.get(entities.size() - 1).getRid();
                    requestList(rid, pageTypeLoad, String.valueOf(PAGE_SIZE));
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

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The name becomes the detail title. The rid travels under the "webview.url" key,
            // which QuestionnaireDetailActivity reads back as the id for its detail request.
            QuestionnaireListEntity entity = (QuestionnaireListEntity) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.setClass(context, QuestionnaireDetailActivity.class);
            intent.putExtra("webview.title", entity.getName());
            intent.putExtra("webview.url", entity.getRid());
            startActivity(intent);

        }
    };


    /***
     *  查询问卷列表
     *
     * @param pidt
     * @param ptarget
     * @param psize
     */
    private void requestList(String pidt, String ptarget, String psize) {
        // Only the first load shows the full-screen loading view; refresh and load-more rely on
        // their own indicators.
        if (ptarget.equals(pageTypeFirst)) {
            onShowLoadingView();
        }
        QuestionnaireApi questionnaireApi = new QuestionnaireApi();
        // Each request's callback restores requestEntity to that request before the shared
        // handlers run, so every response is interpreted by the ptarget it was sent with.
        final QuestionnaireRequestEntity entity = new QuestionnaireRequestEntity(pidt, ptarget, psize);
        requestEntity = entity;
        performRequest(questionnaireApi.getQuestionnaireList(this, entity,
                new GSonRequest.Callback<QuestionnaireListEntity.QuestionnaireListListEntity>() {
                    @Override
                    public void onResponse(QuestionnaireListEntity.QuestionnaireListListEntity response) {
                        requestEntity = entity;
                        QuestionnaireActivity.this.onResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestEntity = entity;
                        QuestionnaireActivity.this.onErrorResponse(error);
                    }
                }));

    }


    /***
     *  失败处理
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed first load swaps in an error view whose reload retries the first page. A failed
        // refresh or load-more only stops its indicator and shows the message, keeping the entries
        // already shown.
        switch (requestEntity.getPtarget()) {
            case "first":
                onLoadingComplete();
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        requestList(pidt, pageTypeFirst, "15");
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

            default:
                break;
        }
    }

    /***
     * 成功请求数据
     *
     * @param response
     */
    @Override
    public void onResponse(QuestionnaireListEntity.QuestionnaireListListEntity response) {
        String ptargetType = requestEntity.getPtarget();
        int i = -1;
        // For a non-empty page, "first" replaces entities with the response list, "refresh"
        // replaces the held rows and "load" appends to the end.
        // The string is first mapped to 0, 1 or 2, and that number drives the second switch.
        if (response.getList().size() > 0) {
            switch (ptargetType) {
                case "first":
                    i = 0;
                    break;
                case "refresh":
                    i = 1;
                    break;
                case "load":
                    i = 2;
                    break;
                default:
                    i = -1;
                    break;
            }
            switch (i) {
                case 0:
                    entities = response.getList();
                    onLoadingComplete();
                    break;
                case 1:
                    entities.clear();
                    entities.addAll(response.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;
                case 2:
                    entities.addAll(response.getList());
                    // True here and false in the empty branch tell the container whether this page
                    // returned items.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;

            }

            // The adapter is built on the first non-empty page, using whatever list entities holds
            // at that moment; later pages only notify it.
            if (adapter == null) {
                adapter = new QuestionnaireAdapter(this, entities);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            // For an empty page, the first load shows an empty view with a reload option. Refresh
            // and load-more only stop their indicator and leave entities unchanged.
            switch (ptargetType) {
                case "first":
                    i = 0;
                    break;
                case "refresh":
                    i = 1;
                    break;
                case "load":
                    i = 2;
                    break;
                default:
                    i = -1;
                    break;
            }
            switch (i) {
                case 0:
                    onLoadingComplete();
                    onShowEmptyView(new ReloadListener() {
                        @Override
                        public void onReload() {
                            requestList(pidt, pageTypeFirst, "15");
                        }
                    });
                    break;
                case 1:
                    mPtrFrameLayout.refreshComplete();

                    break;
                case 2:
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    break;

            }
        }

    }

    @Override
    public void onReload() {
        // Reloads through the refresh path with pidt "-1", replacing the rows without the
        // full-screen loading view.
        requestList(pidt, pageTypeRefresh, String.valueOf(PAGE_SIZE));
    }
}
