package com.velvara.property.activities.houseinspection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.InspectionListAdapter;
import com.velvara.property.f.houseinspection.HouseInspectionApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.HouseInspectionListEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.HouseInspectionListRequestEntity;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.views.loadmore.LoadMoreContainer;
import com.velvara.property.views.loadmore.LoadMoreHandler;
import com.velvara.property.views.loadmore.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 巡检列表
 */
public class HouseInspectionListActivity extends XTActionBarActivity implements View.OnClickListener, ReloadListener, GSonRequest.Callback<HouseInspectionListEntity.HouseInspectionListListEntity> {
    private static final String TAG = HouseInspectionListActivity.class.getSimpleName();
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PIC = "image";
    public static final String EXTRA_RID = "rid";
    public static final String EXTAR_POSITION = "position";
    public static final String EXTAR_CONTENT = "content";
    /**
     * Sent to the server as a string in the size field of every request built here.
     */
    private static final int PAGE_SIZE = 20;
    private HouseInspectionApi service;
    private HouseInspectionListRequestEntity requestEntity;
    private Request listRequest;
    private Context context = this;
    /**
     * The adapter is built on this same list, so it is changed in place and the adapter is
     * notified rather than replaced.
     */
    private List<HouseInspectionListEntity> inspectionList = new ArrayList<>();
    private HouseInspectionListEntity entity = new HouseInspectionListEntity();
    private InspectionListAdapter adapter;
    private ListView listView;
    /**
     * This class only ever sets pidt to "-1", the first-page cursor. houseid is filled in
     * onCreate, and inspectionType defaults to "estate".
     */
    private String pidt = "-1", houseid, inspectionType = "estate", title;
    /**
     * These three values must match the literals "first", "refresh" and "load" used by the
     * switches in the callbacks and in the receiver.
     */
    private String TARGET_FIRST = "first";
    private String TARGET_REFRESH = "refresh";
    private String TARGET_LOAD = "load";
    private Button addButton;

    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    private InspectionChangeReceiver receiver;

    /**
     * Holds the activity through a weak reference, so a registered receiver does not keep it
     * alive. On the upload action it clears the list, resets the current request to the first-page
     * cursor and target, and rebuilds the refresh views.
     */
    private static class InspectionChangeReceiver extends BroadcastReceiver {

        private WeakReference<HouseInspectionListActivity> activityRef;

        public InspectionChangeReceiver(HouseInspectionListActivity houseInspectionListActivity) {
            super();
            activityRef = new WeakReference<>(houseInspectionListActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BroadcastReceiver", action);
            if ("send_house_page_upload_data".equals(action)) {
                HouseInspectionListActivity activity = activityRef.get();
                activity.inspectionList.clear();
                activity.requestEntity.setPidt("-1");
                activity.requestEntity.setPtarget("first");
                activity.initView();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_houseinspection_list);

        // Takes the first house whose isbound is "Y". If there is none, houseid stays null and
        // goes into every request as null.
        for (UserInfoEntity.Houses house : RedSunApplication.getInstance().getCurrentUser().getHouses()) {
            if ("Y".equals(house.getIsbound())) {
                houseid = house.getHouseid();
                break;
            }
        }

        listView = (ListView) findViewById(R.id.list);
        addButton = (Button) findViewById(R.id.button_add);
        addButton.setOnClickListener(this);

        // The result of getStringExtra is used directly, so callers must supply a "code" extra.
        // Any value that contains "property" switches the type.
        if (getIntent().getStringExtra("code").contains("property")) {
            inspectionType = "property";
        }
        initActionBar();
        initView();
        // onResume also queues a first-page load, so the first page is requested here on creation
        // and again each time the screen returns to the foreground.
        loadPage(pidt, TARGET_FIRST, String.valueOf(PAGE_SIZE));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_add:
                Intent intent = new Intent(this, HouseInspectionSubmitActivity.class);
                intent.putExtra("code", inspectionType);
                startActivity(intent);
                break;
        }
    }

    /**
     * Message 1 reloads the first page. The handler is built during field initialisation, so it
     * runs on the thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadPage(pidt, TARGET_FIRST, String.valueOf(PAGE_SIZE));
                    break;
            }
        }
    };

    /**
     * Only posts message 1, so the reload runs in a later turn of the message loop, after onResume
     * has returned.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // 刷新数据
        handler.post(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            Log.d("BroadcastReceiver", "unregister mReceiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        EventBus.getDefault().unregister(this);
    }

    public void initActionBar() {
        title = getIntent().getStringExtra("title");
        getXTActionBar().setTitleText(title);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        getXTActionBar().clearRightViews();
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_add);
        getXTActionBar().setRightView(imageView, new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HouseInspectionListActivity.this, HouseInspectionSubmitActivity.class);
                        intent.putExtra("code", inspectionType);
                        startActivity(intent);
                    }
                });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter at the tapped position. Its rid and the screen title
            // are passed to the detail activity, which needs both extras.
            HouseInspectionListEntity entity = (HouseInspectionListEntity)
                    parent.getItemAtPosition(position);
            Intent intent = new Intent(context, HouseInspectionDetailActivity.class);
            intent.putExtra("rid", entity.getRid());
            intent.putExtra("title", title);
            startActivity(intent);
        }
    };

    /**
     * Called from onCreate and again from the receiver, so the refresh views and listeners are
     * rebound each time.
     */
    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.list_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        listView = (ListView) findViewById(R.id.list);
        initRefreshView();
        initListener();
    }

    private void initRefreshView() {
        // 默认底部没有加载更多
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mLoadMoreListViewContainer.loadMoreFinish(false, false);
        // In this pull-to-refresh library the header stays visible for at least 1000 ms, even when
        // the response arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        // 头部刷新
        mPtrFrameLayout.setPullToRefresh(false);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // 执行刷新逻辑
                if (inspectionList.size() != 0) {
                    String lastrid = inspectionList.get(0).getRid();
                    loadPage(lastrid, TARGET_REFRESH, String.valueOf(PAGE_SIZE));
                } else {
                    loadPage(pidt, TARGET_REFRESH, String.valueOf(PAGE_SIZE));
                }

                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });
        // 加载更多
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // 执行更多加载逻辑
                if (inspectionList.size() != 0) {
                    // The oldest rid shown is the cursor, and a non-empty answer is appended after
                    // the existing items.
                    String nextrid = inspectionList.get(inspectionList.size() - 1).getRid();
                    loadPage(nextrid, TARGET_LOAD, String.valueOf(PAGE_SIZE));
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

    private void loadPage(String pidt, String ptarget, String size) {
        // Only a first-page load shows the full-screen loading view. Refresh and load-more rely on
        // their own indicators.
        if (ptarget.equals(TARGET_FIRST))
            onShowLoadingView();
        service = new HouseInspectionApi();
        requestEntity = new HouseInspectionListRequestEntity(houseid, pidt, ptarget, size);
        requestEntity.setType(inspectionType);
        // The activity itself is the callback, and its answers are read against requestEntity, so a
        // page request still on its way is dropped: only the last one ends in onResponse or
        // onErrorResponse below.
        if (listRequest != null) {
            listRequest.cancel();
        }
        listRequest = service.fetchInspectionList(this, requestEntity, this);
        performRequest(listRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The target of the failed request decides which indicator to close. Only a failed first
        // load replaces the screen with an error view.
        switch (requestEntity.getPtarget()) {
            case "first":
                onLoadingComplete();
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        // The retry reloads the first page with the pidt field ("-1") and a
                        // literal size of "15".
                        loadPage(pidt, "first", "15");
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
    public void onResponse(HouseInspectionListEntity.HouseInspectionListListEntity response) {
        String ptarget = requestEntity.getPtarget();

        // Maps the target to 0, 1 or 2. For any other target it stays -1, no branch runs, and only
        // the adapter step below executes.
        int targetChoice = -1;
        if (response.getList().size() > 0) {
            switch (ptarget) {
                case "first":
                    targetChoice = 0;
                    break;
                case "refresh":
                    targetChoice = 1;
                    break;
                case "load":
                    targetChoice = 2;
            }
            switch (targetChoice) {
                case 0:
                    // First and refresh replace the list, while load appends. For example, 20
                    // shown items plus a 20-item load page gives 40, but a 5-item refresh leaves
                    // just those 5.
                    inspectionList.clear();
                    inspectionList.addAll(response.getList());
                    onLoadingComplete();
                    break;
                case 1:
                    inspectionList.clear();
                    inspectionList.addAll(response.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;
                case 2:
                    inspectionList.addAll(response.getList());
                    // A non-empty page passes true as the second argument. The empty, error and
                    // initial setup paths pass false twice.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
            }

            // The adapter is created on the first non-empty response and bound to inspectionList;
            // later responses only notify it.
            if (adapter == null) {
                adapter = new InspectionListAdapter(this, inspectionList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            // An empty answer leaves the list unchanged. A first load shows the empty view with a
            // retry, while refresh and load only stop their indicators.
            switch (ptarget) {
                case "first":
                    targetChoice = 0;
                    break;
                case "refresh":
                    targetChoice = 1;
                    break;
                case "load":
                    targetChoice = 2;
            }
            switch (targetChoice) {
                case 0:
                    onLoadingComplete();
                    onShowEmptyView(new ReloadListener() {
                                        @Override
                                        public void onReload() {
                                            loadPage(pidt, "first", "15");
                                        }
                                    }
                    );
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
        // This is the ReloadListener callback the activity implements. It requests the "-1" cursor
        // under the refresh target, so the results replace the list without the full-screen
        // loading view.
        loadPage(pidt, TARGET_REFRESH, String.valueOf(PAGE_SIZE));
    }

    @Override
    public String setTag() {
        return "HouseInspectionListActivity";
    }
}
