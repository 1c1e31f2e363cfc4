/*
 * Lists the signed-in user's lucky draws as two-line rows, title above prize. onCreate calls
 * onReload, which shows the loading view and sends the FamilyRequest with a new
 * RefreshRequestEntity. This activity is both the success listener and the error listener of that
 * request. A reply with no draws shows the empty view, and a failure shows the error view. Both
 * views get this activity as the ReloadListener, so a retry from either calls onReload again.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.api.account.FamilyRequest;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.MyLuckyDrawEntity;
import com.velvara.property.entities.request.RefreshRequestEntity;
import com.velvara.property.network.RequestParamsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的抽奖 (DrillRouter 1006 list): the signed-in user's lucky draws, each with its prize.
 */
public class LotteryListActivity extends XTActionBarActivity implements DrillIntentProvider, ReloadListener,
        Response.Listener<MyLuckyDrawEntity>, Response.ErrorListener {
    private static final String TAG = LotteryListActivity.class.getSimpleName();

    @Override
    public Intent makeDrillIntent(String id) {
        // Carries no extras, because the list depends only on the signed-in user.
        return new Intent();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_lottery_list);
        getXTActionBar().setTitleText("我的抽奖");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(new FamilyRequest().getMyLuckyDraw(
                new RequestParamsWrapper<>(this, new RefreshRequestEntity()), this, this));
    }

    @Override
    public void onResponse(MyLuckyDrawEntity response) {
        // The loading view is cleared before either branch, so neither the empty case nor the list
        // case leaves it showing.
        onLoadingComplete();
        // A null reply, a null list and an empty list all lead to the empty view, and no adapter
        // is set.
        if (response == null || response.getList() == null || response.getList().isEmpty()) {
            onShowEmptyView(this);
            return;
        }
        // Each draw becomes a map with the keys title and prize. SimpleAdapter binds these keys,
        // in order, to text1 and text2. Example: a draw with title T and prize P shows T on the
        // first line and P on the second.
        List<Map<String, String>> rows = new ArrayList<>();
        for (MyLuckyDrawEntity.LuckyDraw draw : response.getList()) {
            Map<String, String> row = new HashMap<>();
            row.put("title", draw.getTitle());
            row.put("prize", draw.getPrize());
            rows.add(row);
        }
        ((ListView) findViewById(R.id.lottery_list)).setAdapter(new SimpleAdapter(this, rows,
                android.R.layout.simple_list_item_2, new String[]{"title", "prize"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // This activity is passed as the ReloadListener, so a retry from the error view calls
        // onReload.
        onShowErrorView(error, this);
    }
}
