/*
 * Fetches the user's repair tickets in one request and shows them through RepairHistoryAdapter. A
 * null or empty list switches to the empty view, and an error to the error view, whose retry calls
 * onReload again. Request building, list display and error display are protected methods that can
 * be overridden while the loading states stay the same.
 */
package com.velvara.property.activities.repair;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.RepairHistoryAdapter;
import com.velvara.property.api.repair.RepairApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.RepairEntity;
import com.velvara.property.entities.RepairListEntity;
import com.velvara.property.entities.request.BaseListRequestEntity;
import com.velvara.property.network.GSonRequest;

import java.util.List;

/**
 * 报修历史: the user's estate tickets, newest first.
 */
public class RepairHistoryActivity extends XTActionBarActivity implements ReloadListener {

    public static final String TAG = "RepairHistoryActivity";
    /**
     * A single request is made with this page size, and no later page is ever requested.
     */
    protected static final String PAGE_SIZE = "20";

    protected final RepairApi repairApi = new RepairApi();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_repair_history);
        getXTActionBar().setTitleText("报修历史");
        listView = (ListView) findViewById(R.id.repair_history_list);
        onReload();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        // Its callbacks end the loading view through showList or showError.
        performRequest(makeListRequest());
    }

    protected Request makeListRequest() {
        return repairApi.getRepairList(this, new BaseListRequestEntity("-1", PAGE_SIZE),
                new GSonRequest.Callback<RepairListEntity>() {
                    @Override
                    public void onResponse(RepairListEntity response) {
                        // Passed on as it is, since showList handles both null and empty lists.
                        showList(response.getList());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(error);
                    }
                });
    }

    protected void showList(List<RepairEntity> list) {
        if (list == null || list.isEmpty()) {
            onShowEmptyView(this);
            return;
        }
        onLoadingComplete();
        // A new adapter on each load replaces any rows shown before.
        listView.setAdapter(new RepairHistoryAdapter(this, list));
    }

    protected void showError(VolleyError error) {
        showErrorMsg(error);
        onShowErrorView(error, this);
    }
}
