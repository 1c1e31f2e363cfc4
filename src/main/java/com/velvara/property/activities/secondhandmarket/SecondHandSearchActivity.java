/*
 * Lists the second-hand goods that match the text in the search box and opens the detail page for
 * a tapped row. onCreate sets up the adapter and runs search once with whatever the box holds; the
 * search button runs it again. Each response clears the adapter before adding the new rows, so
 * results do not build up across searches.
 */
package com.velvara.property.activities.secondhandmarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.SecondHandProListAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.base.secondhand.SecondHandRequestFactory;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.SecondProdListResponse;
import com.velvara.property.entities.request.SecondHandSearchRequest;
import com.velvara.property.network.GSonRequest;

/**
 * 二手市场: the community's second-hand goods whose title holds the keyword (all of them on arrival); a row
 * opens SecondHandProdDetailActivity. Opened by DrillRouter (1019, kind 0).
 */
public class SecondHandSearchActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = SecondHandSearchActivity.class.getSimpleName();

    private EditText searchEdit;
    private ListView goodsList;
    private SecondHandProListAdapter adapter;
    private SecondHandRequestFactory requestFactory = new SecondHandRequestFactory();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        return new Intent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_second_hand_search);
        getXTActionBar().setTitleText("二手市场");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        goodsList = (ListView) findViewById(R.id.goods_list);
        adapter = new SecondHandProListAdapter(this);
        goodsList.setAdapter(adapter);
        goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SecondHandSearchActivity.this, SecondHandProdDetailActivity.class);
                // The rid extra uses the key that SecondHandProdDetailActivity reads in onCreate.
                // getRow(position) relies on the adapter's order matching the list positions.
                intent.putExtra("rid", adapter.getRow(position).getRid());
                startActivity(intent);
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        search();
    }

    private void search() {
        // The keyword is the trimmed box text, so a box holding only spaces searches with an empty
        // keyword.
        SecondHandSearchRequest request = new SecondHandSearchRequest(searchEdit.getText().toString().trim());
        performRequest(requestFactory.searchSecondProds(this, request, new GSonRequest.Callback<SecondProdListResponse>() {
            @Override
            public void onResponse(SecondProdListResponse response) {
                // Clearing happens only on success; after an error, the rows from the previous
                // search stay on screen.
                adapter.clear();
                // A null rows field leaves the list cleared instead of adding anything.
                if (response.getRows() != null) {
                    adapter.addRows(response.getRows());
                }
                // From the first response on, the list shows the goods_empty view whenever the
                // adapter has no rows.
                goodsList.setEmptyView(findViewById(R.id.goods_empty));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }
}
