/*
 * Requests the module categories with time "-1" and fills the grid with a ModuleGridAdapter over
 * all returned modules; a null response or module list leaves the grid empty. A tap puts the
 * tapped module and its grid position into the result under EXTRA_MODULE and EXTRA_POSITION and
 * finishes. The caller must therefore start this screen for a result and read those two keys. The
 * loading view is cleared on both success and failure, and a failure only shows a message.
 */
package com.velvara.property.activities.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.ModuleGridAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.CategoryEntity;
import com.velvara.property.entities.request.HomePageModuleRequestEntity;
import com.velvara.property.f.homepage.HomePageApi;
import com.velvara.property.network.GSonRequest;

/**
 * 全部: every module of the community; a tap hands the module back to the home tab (started for a
 * result), which opens it.
 */
public class AllModelActivity extends XTActionBarActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = AllModelActivity.class.getSimpleName();
    /**
     * Public keys the caller reads from the result Intent; the module is stored as an extra, so
     * ModuleEntity must be a type putExtra accepts, such as Serializable or Parcelable.
     */
    public static final String EXTRA_MODULE = "module";
    public static final String EXTRA_POSITION = "position";

    private GridView gridView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_all_model);
        getXTActionBar().setTitleText("全部");
        gridView = (GridView) findViewById(R.id.all_model_grid);
        gridView.setOnItemClickListener(this);
        loadModules();
    }

    private void loadModules() {
        HomePageModuleRequestEntity requestEntity = new HomePageModuleRequestEntity();
        requestEntity.setTime("-1");
        onShowLoadingView();
        performRequest(new HomePageApi().fetchCategories(this, requestEntity, new GSonRequest.Callback<CategoryEntity>() {
            @Override
            public void onResponse(CategoryEntity response) {
                onLoadingComplete();
                if (response != null && response.getModules() != null) {
                    // The module list's own size is passed as the count argument, with null as the
                    // last argument.
                    gridView.setAdapter(new ModuleGridAdapter(response.getModules(), AllModelActivity.this,
                            response.getModules().size(), null));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                showErrorMsg(error);
            }
        }));
    }

    /** The tapped module goes back to the home tab, which routes it as its own grid does. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entity is whatever the adapter returns for this position; the cast expects a
        // ModuleEntity.
        CategoryEntity.ModuleEntity entity = (CategoryEntity.ModuleEntity) parent.getItemAtPosition(position);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_MODULE, entity).putExtra(EXTRA_POSITION, position));
        // finish follows setResult so the result is delivered to the caller as this screen closes.
        finish();
    }
}
