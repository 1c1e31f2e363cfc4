/*
 * Requests the list of news types, builds one equal-width tab per type in the strip, and selects
 * the first. Each tab carries its index as its view tag. select(index) marks that tab selected
 * and, in one fragment transaction, hides every fragment the manager holds, then shows or creates
 * the CommunityNewFragment tagged "type_" plus that type. A type's fragment is created on its
 * first selection only and reused after that. The activity is its own ReloadListener, so both the
 * error view and the empty view retry through onReload.
 */
package com.velvara.property.activities.communityNew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.bind.CommunityRequester;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.CommunityNewTypeEntity;
import com.velvara.property.network.GSonRequest;

import java.util.List;

/**
 * The community's news by type (DrillRouter 1017 list): one tab per news type, each showing a
 * CommunityNewFragment of that type; a tab's fragment is kept, hidden, when another is chosen.
 */
public class CommunityNewMainActivity extends XTActionBarActivity implements DrillIntentProvider, ReloadListener,
        GSonRequest.Callback<CommunityNewTypeEntity.CommunityNewTypeListEntity> {
    private static final String TAG = CommunityNewMainActivity.class.getSimpleName();

    private LinearLayout strip;
    /**
     * Set by each response and read by select(); index i of this list belongs to the tab whose tag
     * is i.
     */
    private List<CommunityNewTypeEntity> types;

    @Override
    public Intent makeDrillIntent(String id) {
        // The id is ignored, and the returned Intent has no extras.
        return new Intent();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_new_main);
        getXTActionBar().setTitleText(R.string.tab_news);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        strip = (LinearLayout) findViewById(R.id.type_strip);
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(new CommunityRequester().getCommunityNewTypeList(this, this));
    }

    @Override
    public void onResponse(CommunityNewTypeEntity.CommunityNewTypeListEntity response) {
        onLoadingComplete();
        types = response.getList();
        // A null or empty list shows the empty view and builds no tabs, so select() is never
        // reached with nothing to select.
        if (types == null || types.isEmpty()) {
            onShowEmptyView(this);
            return;
        }
        // The strip is cleared first, so a reload does not add a second row of tabs.
        strip.removeAllViews();
        for (int i = 0; i < types.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(types.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text_selector));
            // The index is stored as the view tag and read back in onClick to pick the type.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select((Integer) v.getTag());
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onShowErrorView(error, this);
    }

    /** Shows the news of the type at this index, hiding the other types' fragments. */
    private void select(int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Only the tab at this index is marked selected, and the selected state drives the
            // tab_text_selector colors.
            strip.getChildAt(i).setSelected(i == index);
        }
        String type = types.get(index).getType();
        // Tagging by type lets findFragmentByTag find a type's fragment again; for example, type
        // "a" gets the tag "type_a".
        String tag = "type_" + type;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            // This also hides the fragment about to be shown, but the show() below in the same
            // transaction runs after it and wins.
            transaction.hide(shown);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // The first selection of a type adds its fragment to new_container; later selections
            // only show it, so it keeps its state.
            transaction.add(R.id.new_container, CommunityNewFragment.newInstance(type), tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }
}
