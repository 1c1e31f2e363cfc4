/*
 * Shows a paged list of community news items of one type inside a pull-to-refresh frame with a
 * load-more footer, and opens a detail screen when an item is tapped. requestList builds a request
 * from the type, a cursor rid, a target of "first", "refresh" or "load" and the page size, stores
 * it in requestEntity and hands it to the host activity. The callback routes to handleListResult
 * or onErrorResponse, which both switch on the stored target to decide whether dataList is
 * replaced or appended and which indicator to finish. onCreate reads the type from arguments set
 * by newInstance, onCreateView binds the views, and onActivityCreated then fires the first
 * request.
 */
package com.velvara.property.activities.communityNew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.CommunityNewAdapter;
import com.velvara.property.bind.CommunityRequester;
import com.velvara.property.base.BaseFragment;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.CommunityNewEntity;
import com.velvara.property.entities.request.CommunityNewListRequestEntity;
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

public class CommunityNewFragment extends BaseFragment implements ReloadListener, DrillIntentProvider, GSonRequest.Callback {
    public static final String EXTAR_POSITION = "position";
    public static final String EXTRA_PIC = "image";
    public static final String EXTRA_RID = "rid";
    public static final String EXTRA_TITLE = "title";
    /**
     * Despite its name, this key carries the item's title to the detail screen (see
     * itemClickListener).
     */
    public static final String EXTAR_CONTENT = "content";
    private static final String TYPE = "type";
    /**
     * Sent as the string "15" in the pnum field of every request.
     */
    private static final int PAGE_SIZE = 15;
    private static final String TAG = CommunityNewFragment.class.getSimpleName();
    private XTActionBarActivity activity;
    private String communityId;

    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    private LinearLayout mProgressContainer;
    private ImageView mProgress;
    private TextView typeTextView;
    private ListView listView;

    /**
     * Rows currently shown and passed to CommunityNewAdapter when it is built; "first" replaces
     * the reference, while "refresh" and "load" change it in place.
     */
    private List<CommunityNewEntity> dataList = new ArrayList<>();
    private CommunityNewAdapter adapter;
    /**
     * The request most recently sent; the response and error handlers read its ptarget to choose a
     * branch.
     */
    private CommunityNewListRequestEntity requestEntity;
    private CommunityNewEntity entity = new CommunityNewEntity();

    /**
     * Cursor passed by the first request, its retries and onReload; it is never reassigned here,
     * because the refresh and load handlers declare locals of the same name.
     */
    private String pidt = "";
    /**
     * These values must match the literal case labels in onErrorResponse and handleListResult, or
     * responses fall into the default branch and no indicator is finished.
     */
    private String TARGET_FIRST = "first";
    private String TARGET_REFRESH = "refresh";
    private String TARGET_LOAD = "load";
    private String mType = "";


    /**
     * Sends the tapped item's rid, its ListView position, its title under the content key and its
     * photo to CommunityNewDetailActivity.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CommunityNewEntity data = (CommunityNewEntity) adapterView.getItemAtPosition(i);

            Intent intent = new Intent(getActivity(), CommunityNewDetailActivity.class);
            intent.putExtra(EXTRA_RID, data.getRid());
            intent.putExtra(EXTAR_POSITION, i);
            intent.putExtra(EXTAR_CONTENT, data.getTitle());
            intent.putExtra(EXTRA_PIC, data.getPhoto());
            startActivity(intent);
        }
    };

    /**
     * Only reached from requestList's typed callback, so the cast to the list entity holds.
     */
    @Override
    public void onResponse(Object response) {
        handleListResult((CommunityNewEntity.CommunityNewListEntity) response);
    }

    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RID, rid);
        return intent;
    }

    public CommunityNewFragment() {

    }

    public static CommunityNewFragment newInstance(String type) {
        CommunityNewFragment fragment = new CommunityNewFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment came from newInstance.
        mType = getArguments().getString(TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an XTActionBarActivity; it runs every request and is the context for
        // the error toasts.
        activity = (XTActionBarActivity) getActivity();

        View view = inflater.inflate(R.layout.activity_community_new_fragment,
                container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.community_notice_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.community_notice_load_more_list_view_container);
        listView = (ListView) view.findViewById(R.id.community_notice_list);
        mProgressContainer = (LinearLayout) view.findViewById(R.id.linearLayout_progress_container);
        mProgress = (ImageView) view.findViewById(R.id.progress);
        typeTextView = (TextView) view.findViewById(R.id.type_text);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handlers are attached before the first request so a pull or scroll during the
        // initial load is already handled.
        initRefreshView();
        initListener();
        requestList(mType, pidt, TARGET_FIRST, String.valueOf(PAGE_SIZE));
    }

    /**
     * 设置刷新相关参数
     */
    private void initRefreshView() {
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // Keeps the refresh header visible for at least 1000 ms even if the response arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Uses the last row's rid as the cursor; with no rows there is nothing to send, so
                // the header is released at once.
                if (dataList.size() != 0) {
                    String pidt = dataList.get(dataList.size() - 1).getRid();
                    requestList(mType, pidt, TARGET_REFRESH, String.valueOf(PAGE_SIZE));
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
                // Same cursor rule as refresh, e.g. after a first page of 15 rows the cursor is
                // row 15's rid; with no rows no request is made.
                if (dataList.size() != 0) {
                    String pidt = dataList.get(dataList.size() - 1).getRid();
                    requestList(mType, pidt, TARGET_LOAD, String.valueOf(PAGE_SIZE));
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

    private void requestList(String pitype, String pidt, String ptarget, String pnum) {
        // Only the first load swaps in the full-screen spinner; refresh and load rely on their own
        // header and footer.
        if (ptarget.equals(TARGET_FIRST)) {
            onShowLoadingView();
        }
        // The community id is read on every call, so each request targets whichever community is
        // current at that moment.
        communityId = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
        CommunityRequester requester = new CommunityRequester();
        final CommunityNewListRequestEntity sent = new CommunityNewListRequestEntity(
                pitype,
                pidt,
                ptarget,
                pnum,
                communityId
        );
        requestEntity = sent;
        Request request = requester.getCommunityNewList(
                getActivity(),
                sent,
                new GSonRequest.Callback<CommunityNewEntity.CommunityNewListEntity>() {
                    @Override
                    public void onResponse(CommunityNewEntity.CommunityNewListEntity response) {
                        // Re-assigns the request this callback belongs to, so the handler switches
                        // on that request's target even if a later request overwrote the field
                        // meanwhile.
                        requestEntity = sent;
                        CommunityNewFragment.this.onResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestEntity = sent;
                        CommunityNewFragment.this.onErrorResponse(error);
                    }
                }
        );
        activity.performRequest(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // A failed first load shows the error image whose tap retries the first load, while
        // refresh and load failures keep the rows and only toast the message.
        switch (requestEntity.getPtarget()) {
            case "first":
                onLoadingComplete();
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLoadingComplete();
                        requestList(mType, pidt, TARGET_FIRST, String.valueOf(PAGE_SIZE));
                    }
                });
                break;
            case "refresh":
                mPtrFrameLayout.refreshComplete();
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case "load":
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    public void handleListResult(CommunityNewEntity.CommunityNewListEntity response) {
        // The target picks the branch both when items arrive and when the list comes back empty.
        String ptarget = requestEntity.getPtarget();
        if (response.getList().size() > 0) {
            switch (ptarget) {
                case "first":
                    // The response list itself becomes dataList; refresh clears and refills, and
                    // load appends, e.g. 15 rows plus a page of 15 gives 30.
                    dataList = response.getList();
                    onLoadingComplete();
                    break;
                case "refresh":
                    dataList.clear();
                    dataList.addAll(response.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;
                case "load":
                    dataList.addAll(response.getList());
                    // The footer is finished with different flags here than in the empty-result
                    // case.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
                default:
                    break;
            }
            // A new adapter is built on the first non-empty result or when the list view has none;
            // otherwise the existing adapter is told the data changed.
            if (adapter == null || listView.getAdapter() == null) {
                adapter = new CommunityNewAdapter(getActivity(), dataList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Returns RESULT_OK to the host with a "time" extra holding the date of the first item
            // in this response.
            Intent intent = new Intent();
            intent.putExtra("time", response.getList().get(0).getDate());
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            // An empty first load shows the empty image with a retry tap; empty refresh or load
            // results only finish their indicator and keep the rows.
            switch (ptarget) {
                case "first":
                    onLoadingComplete();
                    showEmptyView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestList(mType, pidt, TARGET_FIRST, String.valueOf(PAGE_SIZE));
                        }
                    });
                    break;
                case "refresh":
                    mPtrFrameLayout.refreshComplete();
                    break;
                case "load":
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onReload() {
        // Reloads with the refresh target and the field cursor rather than the last row's rid.
        requestList(mType, pidt, TARGET_REFRESH, String.valueOf(PAGE_SIZE));
    }

    /**
     * Hides the spinner and message and shows the list frame; the progress image's background must
     * be an AnimationDrawable or the cast fails.
     */
    private void onLoadingComplete() {

        mProgressContainer.setVisibility(View.GONE);
        typeTextView.setVisibility(View.GONE);
        mPtrFrameLayout.setVisibility(View.VISIBLE);
        AnimationDrawable amd = (AnimationDrawable) mProgress.getBackground();

        if (amd.isRunning()) {
            amd.stop();
        }
    }

    /**
     * The spinner, the message image and the list frame are shown one at a time; this method and
     * the three others each pick one.
     */
    private void onShowLoadingView() {
        mProgressContainer.setVisibility(View.VISIBLE);
        typeTextView.setVisibility(View.GONE);
        mPtrFrameLayout.setVisibility(View.GONE);
        AnimationDrawable amd = (AnimationDrawable) mProgress.getBackground();

        if (!amd.isRunning()) {
            amd.start();
        }
    }

    /**
     * The text view doubles as the empty and error display; only the background and its click
     * action differ.
     */
    private void showEmptyView(View.OnClickListener clickListener) {
        mProgressContainer.setVisibility(View.GONE);
        typeTextView.setVisibility(View.VISIBLE);
        mPtrFrameLayout.setVisibility(View.GONE);
        typeTextView.setBackgroundResource(R.drawable.empty_img);
        typeTextView.setOnClickListener(clickListener);
    }

    private void showErrorView(View.OnClickListener clickListener) {
        mProgressContainer.setVisibility(View.GONE);
        typeTextView.setVisibility(View.VISIBLE);
        mPtrFrameLayout.setVisibility(View.GONE);
        typeTextView.setBackgroundResource(R.drawable.error_img);
        typeTextView.setOnClickListener(clickListener);
    }
}
