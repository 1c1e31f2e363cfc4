/*
 * Lists the skins named in two string-array resources in a grid. A tap saves the chosen skin name
 * in the current user's settings and returns it to the caller under "result_skin_resource" with
 * RESULT_OK, then closes the screen.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.SkinAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.UserSettings;
import com.velvara.property.entities.SkinEntity;

import java.util.ArrayList;
import java.util.List;

public class SkinPreviewActivity extends XTActionBarActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = SkinPreviewActivity.class.getSimpleName();
    private GridView skinGridView;
    private UserSettings userPrefs;
    private SkinAdapter skinAdapter;
    List<SkinEntity> skinList;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_skin_preview);
        // Settings are opened for the current user's uid before any grid item can be tapped.
        userPrefs = UserSettings.forUser(this,
                ((RedSunApplication) getApplication()).getCurrentUser().getUid());
        initActionBar();
        // loadSkinList must run before initView, because the adapter is built with skinList.
        loadSkinList();
        initView();
    }

    private void loadSkinList() {
        skinList = new ArrayList<SkinEntity>();
        String[] skinArray = getResources().getStringArray(R.array.skin_array);
        String[] skinAblumArray = getResources().getStringArray(R.array.skin_ablum_array);
        // The two arrays are paired by index. skin_ablum_array needs at least as many entries as
        // skin_array, or the loop throws ArrayIndexOutOfBoundsException; any extra entries in it
        // are ignored.
        for (int i = 0; i < skinArray.length; i++) {
            skinList.add(new SkinEntity(skinAblumArray[i], skinArray[i]));
        }
    }

    private void initView() {
        skinGridView = (GridView) findViewById(R.id.skin_gridView);
        skinAdapter = new SkinAdapter(skinList, this);
        skinGridView.setAdapter(skinAdapter);
        skinGridView.setOnItemClickListener(this);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_skin);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes from the grid's adapter, which holds the SkinEntity objects from
        // skinList.
        SkinEntity selectItem = (SkinEntity) adapterView.getItemAtPosition(i);
        userPrefs.setSkinName(selectItem.getSkinName());
        Intent data = new Intent();
        data.putExtra("result_skin_resource", selectItem.getSkinName());
        setResult(RESULT_OK, data);
        finish();
    }
}
