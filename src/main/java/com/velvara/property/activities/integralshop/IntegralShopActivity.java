/*
 * onReload loads the product types and adds one RadioButton per type, tagging each with its type
 * id. Checking the first button fires the group listener, which requests that type's first page,
 * and the end-of-list handler asks for the page after the rid of the last product shown. products
 * backs the adapter directly, so responses change it in place and then notify the adapter. Every
 * page request goes through sendPageRequest, which cancels the previous one, so switching type
 * drops a pending page of the old type. The class is its own ReloadListener, so the error and
 * empty views retry through onReload.
 */
package com.velvara.property.activities.integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.IntegralShopEntity;
import com.velvara.property.entities.IntegralShopListEntity;
import com.velvara.property.entities.IntegralShopTypeEntity;
import com.velvara.property.entities.request.BaseListRequestEntity;
import com.velvara.property.entities.request.IntegralShopListRequestEntity;
import com.velvara.property.integralshop.IntegralShopApi;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.views.loadmore.LoadMoreContainer;
import com.velvara.property.views.loadmore.LoadMoreHandler;
import com.velvara.property.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城: one radio button per product type (the first checked), and the checked type's
 * products, a page at a time; reaching the end loads the page after the last row. A row opens
 * IntegralShopDetailActivity with its "rid". Opened by DrillRouter 1007 kind "0".
 */
public class IntegralShopActivity extends XTActionBarActivity implements DrillIntentProvider, ReloadListener {
    private static final String TAG = IntegralShopActivity.class.getSimpleName();
    /**
     * Sent as a string in both request entities, so first pages and later pages both ask for ten
     * rows.
     */
    private static final String PAGE_SIZE = "10";

    private final IntegralShopApi api = new IntegralShopApi();
    /**
     * Final and handed to the ArrayAdapter, so the adapter reads this same list; it is cleared and
     * refilled, never replaced, otherwise the adapter would keep showing the old list.
     */
    private final List<IntegralShopEntity> products = new ArrayList<>();

    private RadioGroup typeGroup;
    private LoadMoreListViewContainer loadMoreContainer;
    private ArrayAdapter<IntegralShopEntity> adapter;
    /** The last page request sent: its answer is shown under whatever type is checked when it comes. */
    private Request pageRequest;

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
        setXTContentView(R.layout.activity_integral_shop);
        getXTActionBar().setTitleText(R.string.activity_title_integral_shop);
        getXTActionBar().setLeftImage(R.drawable.ic_back);

        typeGroup = (RadioGroup) findViewById(R.id.type_group);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        ListView listView = (ListView) findViewById(R.id.integral_list);
        loadMoreContainer.useDefaultFooter();
        adapter = new ArrayAdapter<IntegralShopEntity>(this, R.layout.item_act_title, products) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                IntegralShopEntity product = getItem(position);
                // Row text is the title, two spaces, then the value with the 积分 suffix; for
                // example, title "Mug" with value 200 gives "Mug  200积分".
                row.setText(product.getTitle() + "  " + String.format("%s积分", product.getIntegralvalue()));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntegralShopEntity product = (IntegralShopEntity) parent.getItemAtPosition(position);
                startActivity(new Intent(IntegralShopActivity.this, IntegralShopDetailActivity.class)
                        .putExtra("rid", product.getRid()));
            }
        });
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // The rid of the last loaded product is the page cursor, so the next page
                // continues after the rows already shown.
                requestPage(products.get(products.size() - 1).getRid());
            }
        });
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // NO_ID means no button is checked, so there is no type to load.
                if (checkedId != View.NO_ID) {
                    // The type id is read back from the tag each button was given in onReload.
                    requestFirstPage((String) group.findViewById(checkedId).getTag());
                }
            }
        });
        onReload();
    }

    /** Loads the types again; the first is checked, which loads its first page. */
    @Override
    public void onReload() {
        // The loading view stays until a first page answers, since only requestFirstPage's success
        // calls onLoadingComplete.
        onShowLoadingView();
        performRequest(api.requestIntegralShopTypes(this, new GSonRequest.Callback<IntegralShopTypeEntity>() {
            @Override
            public void onResponse(IntegralShopTypeEntity response) {
                // Old buttons are removed before the new ones are added, so a reload does not
                // duplicate types.
                typeGroup.removeAllViews();
                if (response.getList() == null || response.getList().isEmpty()) {
                    // With no types the empty view is shown with this activity as its reload
                    // listener, and no page is requested.
                    onShowEmptyView(IntegralShopActivity.this);
                    return;
                }
                for (IntegralShopTypeEntity.ListEntity type : response.getList()) {
                    RadioButton button = new RadioButton(IntegralShopActivity.this);
                    // generateViewId gives each button its own id, which the group needs to keep
                    // exactly one checked.
                    button.setId(View.generateViewId());
                    button.setText(type.getTypename());
                    button.setTag(type.getTypeid());
                    typeGroup.addView(button);
                }
                // setChecked tells the group once; RadioGroup.check would tell its listener twice.
                ((RadioButton) typeGroup.getChildAt(0)).setChecked(true);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, IntegralShopActivity.this);
            }
        }));
    }

    private void requestFirstPage(String typeid) {
        sendPageRequest(api.requestIntegralShopList(this, new IntegralShopListRequestEntity(typeid, PAGE_SIZE),
                new GSonRequest.Callback<IntegralShopListEntity>() {
                    @Override
                    public void onResponse(IntegralShopListEntity response) {
                        onLoadingComplete();
                        // Cleared only when the answer arrives, so the previous type's rows stay
                        // visible until then.
                        products.clear();
                        if (response.getList() != null) {
                            products.addAll(response.getList());
                        }
                        adapter.notifyDataSetChanged();
                        // Ends the footer's loading state after a first page: the first argument
                        // is whether no products came back, and the second is always true here,
                        // while requestPage passes whether its page had rows.
                        loadMoreContainer.loadMoreFinish(products.isEmpty(), true);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onShowErrorView(error, IntegralShopActivity.this);
                    }
                }));
    }

    private void requestPage(String lastRid) {
        sendPageRequest(api.requestIntegralShopPage(this, new BaseListRequestEntity(lastRid, PAGE_SIZE),
                new GSonRequest.Callback<IntegralShopListEntity>() {
                    @Override
                    public void onResponse(IntegralShopListEntity response) {
                        // A null or empty page counts as empty: nothing is added and false is
                        // passed as the second argument of loadMoreFinish.
                        boolean empty = response.getList() == null || response.getList().isEmpty();
                        if (!empty) {
                            products.addAll(response.getList());
                            adapter.notifyDataSetChanged();
                        }
                        loadMoreContainer.loadMoreFinish(false, !empty);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the rows already shown stay, both arguments are false, and a
                        // message is shown.
                        loadMoreContainer.loadMoreFinish(false, false);
                        showErrorMsg(error);
                    }
                }));
    }

    /** Drops the page request still on its way, so only the last one's answer is shown. */
    private void sendPageRequest(Request request) {
        if (pageRequest != null) {
            // A cancelled Volley request does not deliver its response, so a stale answer never
            // reaches products.
            pageRequest.cancel();
        }
        pageRequest = request;
        performRequest(request);
    }
}
