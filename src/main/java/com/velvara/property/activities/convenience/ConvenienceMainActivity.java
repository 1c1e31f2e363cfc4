/*
 * Loads the service types first and fills the spinner with their names; when at least one type
 * comes back, the services of the first type are requested, and later spinner selections request
 * another type only when it differs from the one last requested. The types list, the services list
 * and typeid are shared between the network callbacks and the view listeners. The spinner and list
 * rows are read by position, so each list must stay in step with the adapter built from it. A
 * failed type load shows an error view that retries, while a failed service load only shows a
 * message.
 */
package com.velvara.property.activities.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.api.convenience.ConvenienceFilterTypeApi;
import com.velvara.property.api.convenience.ConvenienceMainApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.ConvenienceFilterTypeResponseEntity;
import com.velvara.property.entities.ConvenienceResponseEntity;
import com.velvara.property.entities.request.ConvenienceMainRequestEntity;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务: the service types in a spinner and the community's services of the chosen type (the first on
 * arrival), one name a row; a row opens its ConvenienceDetailActivity. Opened by DrillRouter (1005, kind 0).
 */
public class ConvenienceMainActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = ConvenienceMainActivity.class.getSimpleName();

    private Spinner typeSpinner;
    private ListView listView;
    /**
     * Replaced as a whole by each type response rather than changed in place; a spinner position
     * indexes into it, so it must match the adapter's names one to one.
     */
    private List<ConvenienceFilterTypeResponseEntity.FilterType> types = new ArrayList<>();
    private List<ConvenienceResponseEntity.Convenience> conveniences = new ArrayList<>();
    /**
     * The type id last requested, set before its answer arrives; onItemSelected compares against
     * it, so the spinner's initial selection of item 0 after setAdapter does not send a second
     * request for the type loadTypes already asked for.
     */
    private String typeid;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // Returns an Intent with no extras; the id passed in is not read.
        return new Intent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_convenience_main);
        getXTActionBar().setTitleText("便民服务");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        typeSpinner = (Spinner) findViewById(R.id.convenience_types);
        listView = (ListView) findViewById(R.id.convenience_list);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the type already requested, including a re-selection while its request
                // is in flight, sends nothing.
                if (!types.get(position).getTypeid().equals(typeid)) {
                    loadConveniences(types.get(position).getTypeid());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConvenienceMainActivity.this, ConvenienceDetailActivity.class);
                // The position maps into conveniences because the list adapter was built from that
                // same list in the same order.
                intent.putExtra("rid", conveniences.get(position).getRid());
                startActivity(intent);
            }
        });
        loadTypes();
    }

    private void loadTypes() {
        // The loading view covers the screen until the types arrive; the success branch removes
        // it, and the error branch swaps it for an error view whose reload calls loadTypes again.
        onShowLoadingView();
        performRequest(new ConvenienceFilterTypeApi().requestConvenienceFilterTypes(this,
                new GSonRequest.Callback<ConvenienceFilterTypeResponseEntity>() {
                    @Override
                    public void onResponse(ConvenienceFilterTypeResponseEntity response) {
                        onLoadingComplete();
                        // A null list becomes empty, which gives the spinner no items and skips
                        // the service request below; types is reassigned before the adapter is
                        // set, so selections index the new list.
                        types = response.getList() == null ? new ArrayList<ConvenienceFilterTypeResponseEntity.FilterType>() : response.getList();
                        List<String> names = new ArrayList<>();
                        for (ConvenienceFilterTypeResponseEntity.FilterType type : types) {
                            names.add(type.getTypename());
                        }
                        typeSpinner.setAdapter(new ArrayAdapter<>(ConvenienceMainActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, names));
                        if (!types.isEmpty()) {
                            loadConveniences(types.get(0).getTypeid());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onShowErrorView(error, new ReloadListener() {
                            @Override
                            public void onReload() {
                                loadTypes();
                            }
                        });
                    }
                }));
    }

    private void loadConveniences(String typeid) {
        // Recorded before the request is sent, so the selection check in onItemSelected already
        // sees this type while the answer is pending.
        this.typeid = typeid;
        performRequest(new ConvenienceMainApi().requestConvenienceMain(this, new ConvenienceMainRequestEntity(typeid),
                new GSonRequest.Callback<ConvenienceResponseEntity>() {
                    @Override
                    public void onResponse(ConvenienceResponseEntity response) {
                        // A null service list becomes empty, which leaves the list blank and lets
                        // the empty view below show.
                        conveniences = response.getList() == null ? new ArrayList<ConvenienceResponseEntity.Convenience>() : response.getList();
                        List<String> names = new ArrayList<>();
                        for (ConvenienceResponseEntity.Convenience convenience : conveniences) {
                            names.add(convenience.getName());
                        }
                        listView.setAdapter(new ArrayAdapter<>(ConvenienceMainActivity.this,
                                android.R.layout.simple_list_item_1, names));
                        // With zero services the ListView hides itself and shows the
                        // convenience_empty view in its place.
                        listView.setEmptyView(findViewById(R.id.convenience_empty));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a message is shown; the list keeps the rows of whichever type
                        // loaded before.
                        showErrorMsg(error);
                    }
                }));
    }
}
