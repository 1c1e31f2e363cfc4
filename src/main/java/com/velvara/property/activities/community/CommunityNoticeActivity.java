/*
 * Shows the current community's notices in a pull-to-refresh list with load-more paging, and opens
 * CommunityNoticeDetailActivity when an item is tapped. Every fetch goes through requestNotices,
 * whose callback puts the answered request in listRequest; onResponse and onErrorResponse read its ptarget
 * ("first", "refresh" or "load") to decide how to merge the results and which indicator to close.
 * Refresh and load-more send the rid of the first or last held notice as the anchor, while the
 * first page and onReload send pidt. After a non-empty response, the date of the head notice is
 * marked read for the current community, and the first date in the response goes back to the
 * caller as the "time" extra.
 */
package com.velvara.property.activities.community;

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
import com.velvara.property.adapters.CommunityNoticeAdapter;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.bind.CommunityRequester;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.CommunityNoticeEntity;
import com.velvara.property.entities.request.CommunityNoticeListRequestEntity;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.storage.NoticeReadStore;
import com.velvara.property.views.loadmore.LoadMoreContainer;
import com.velvara.property.views.loadmore.LoadMoreHandler;
import com.velvara.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CommunityNoticeActivity extends XTActionBarActivity implements ReloadListener,DrillIntentProvider, GSonRequest.Callback<CommunityNoticeEntity.CommunityNoticeListEntity> {

    private static final String TAG = CommunityNoticeActivity.class.getSimpleName();
    //每页显示的条数
    private static final int PAGE_SIZE = 20;

    /**
     * These extra keys are shared with CommunityNoticeDetailActivity and with drill intents;
     * EXTRA_TITLE is never used here.
     */
    public static final String EXTRA_RID = "rid";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTAR_CONTENT = "content";

    public static final String EXTAR_POSITION = "position";

    public static final String EXTRA_PIC = "image";

    private Context context = this;

    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    private ListView noticeListView;
    private CommunityNoticeAdapter noticeAdapter;

    /**
     * The request being answered; each request's callback sets it before onResponse or
     * onErrorResponse reads its ptarget.
     */
    private CommunityNoticeListRequestEntity listRequest;

    /**
     * Backs the adapter; a first-page response replaces this reference, a refresh replaces its
     * rows and load-more appends to it.
     */
    private List<CommunityNoticeEntity> notices = new ArrayList<>();
    private CommunityNoticeEntity currentNotice = new CommunityNoticeEntity();


    //首次加载数据
    private String pidt = "-1";

    /**
     * These values must match the string cases in onResponse and onErrorResponse exactly.
     */
    private String targetFirst = "first";
    private String targetRefresh = "refresh";
    private String targetLoad = "load";
    /**
     * The rid from the starting Intent; it is used only for drill tracking in onStart.
     */
    private String id;

    //是否是剧测跳转标记
    private String drillType="";

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate, so they are ready before any view setup.
        id = getIntent().getStringExtra(EXTRA_RID);
        drillType=getIntent().getStringExtra("drill_type");
        Log.i(TAG, "onCreate: id==" + id+"\ndrillType=="+drillType);
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_notice);

        initActionBar();
        initView();

        // The first request uses targetFirst, which is the only target that shows the full-screen
        // loading view.
        requestNotices(pidt, targetFirst, String.valueOf(PAGE_SIZE));
    }


    /**
     * The drill Intent carries only the rid extra and names no target component.
     */
    @Override
    public Intent makeDrillIntent(String messageid) {
        Intent drillIntent=new Intent();
        drillIntent.putExtra(EXTRA_RID,messageid);
         return drillIntent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each return from a detail screen, so the drill event can
        // be reported more than once.
        ApiClient.recordEvent(this,"noticelistapi",id,drillType);

    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_community);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.community_notice_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.community_notice_load_more_list_view_container);
        noticeListView = (ListView) findViewById(R.id.community_notice_list);

        initRefreshView();
        initListener();
    }

    private void initRefreshView() {
        //上拉加载
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        //下拉刷新
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrframelayout, View content, View header) {
                // A pull starts a refresh only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrframelayout, noticeListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // With no notices held there is no anchor rid, so no request is sent and the header
                // is closed.
                if (notices.size()!=0) {
                    CommunityNoticeEntity notice = notices.get(0);
                    String rid = notice.getRid();
                    requestNotices(rid, targetRefresh, String.valueOf(PAGE_SIZE));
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
                // The last held notice's rid is the anchor for the next page.
                if (notices.size()!=0) {
                    CommunityNoticeEntity notice = notices.get(notices.size() - 1);
                    String rid = notice.getRid();
                    requestNotices(rid, targetLoad, String.valueOf(PAGE_SIZE));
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
        noticeListView.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommunityNoticeEntity notice = (CommunityNoticeEntity) parent.getItemAtPosition(position);

            Intent intent = new Intent(context, CommunityNoticeDetailActivity.class);
            intent.putExtra(EXTRA_RID, notice.getRid());
            // The list position travels along with the rid, the title and the photo.
            intent.putExtra(EXTAR_POSITION, position);
            intent.putExtra(EXTAR_CONTENT, notice.getNtitle());
            intent.putExtra(EXTRA_PIC, notice.getNphoto());
            startActivity(intent);
        }
    };


    private void requestNotices(String pidt, String ptarget, String psize) {
        // Refresh and load-more keep their own indicators, so only the first load covers the
        // screen.
        if (ptarget.equals(targetFirst)) {
            onShowLoadingView();
        }

        CommunityRequester communityRequester = new CommunityRequester();
        // The callback restores this request, so each reply is handled with its own ptarget.
        final CommunityNoticeListRequestEntity request = new CommunityNoticeListRequestEntity(pidt, ptarget, psize);
        listRequest = request;
        performRequest(communityRequester.getCommunityNoticeList(this, request, new GSonRequest.Callback<CommunityNoticeEntity.CommunityNoticeListEntity>() {
            @Override
            public void onResponse(CommunityNoticeEntity.CommunityNoticeListEntity response) {
                listRequest = request;
                CommunityNoticeActivity.this.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listRequest = request;
                CommunityNoticeActivity.this.onErrorResponse(error);
            }
        }));

    }

    /**
     * Reloads with pidt as a refresh, so a non-empty result replaces the held notices.
     */
    @Override
    public void onReload() {
        requestNotices(pidt, targetRefresh, String.valueOf(PAGE_SIZE));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String ptarget = listRequest.getPtarget();
        // Each target closes its own indicator; only the first load swaps in a full error view
        // with a retry button.
        switch (ptarget) {
            case "first":
                onLoadingComplete();
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        // The retry asks for "15" items, not PAGE_SIZE.
                        requestNotices(pidt, targetFirst, "15");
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
    public void onResponse(CommunityNoticeEntity.CommunityNoticeListEntity response) {

        // start maps ptarget to 0, 1 or 2; -1 (unknown) matches no case, so no indicator closes,
        // but the adapter, the read mark and the result are still updated.
        int start = 0;

        String ptarget = listRequest.getPtarget();

        if (response.getList().size() > 0) {
            switch (ptarget) {
                case "first":
                    start = 0;
                    break;
                case "refresh":
                    start = 1;
                    break;
                case "load":
                    start = 2;
                    break;
                default:
                    start = -1;
                    break;
            }
            switch (start) {
                case 0:
                    // The first page replaces the list, a refresh replaces its rows and a load
                    // appends to the end.
                    notices = response.getList();
                    onLoadingComplete();
                    break;
                case 1:
                    notices.clear();
                    notices.addAll(response.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;
                case 2:
                    notices.addAll(response.getList());
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
            }
            // The adapter is created on the first non-empty response and only notified after that.
            if (noticeAdapter == null) {
                noticeAdapter = new CommunityNoticeAdapter(this, notices);
                noticeListView.setAdapter(noticeAdapter);
            } else {
                noticeAdapter.notifyDataSetChanged();
            }

            NoticeReadStore noticeReadStore = new NoticeReadStore(this);
            // The read mark uses the date of the head of the held list and requires a current
            // community to be set.
            noticeReadStore.saveNoticeTime(RedSunApplication.getInstance().getCurrentCommunity().getCommunityId(), notices.get(0).getNdate());

            Intent time = new Intent();
            // "time" comes from the first item of this response, not from the held list: after a
            // load-more, it is the date of the first notice on that page.
            time.putExtra("time", response.getList().get(0).getNdate());
            setResult(RESULT_OK, time);
        } else {
            // An empty first page shows the empty view with a retry; an empty refresh or load-more
            // only closes its indicator, keeping the list and setting no result.
            int end = 0;
            switch (ptarget) {
                case "first":
                    end = 0;
                    break;
                case "refresh":
                    end = 1;
                    break;
                case "load":
                    end = 2;
                    break;
                default:
                    end = -1;
                    break;
            }
            switch (end) {
                case 0:
                    onLoadingComplete();
                    onShowEmptyView(new ReloadListener() {
                        @Override
                        public void onReload() {
                            requestNotices(pidt, targetFirst, "15");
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
}
