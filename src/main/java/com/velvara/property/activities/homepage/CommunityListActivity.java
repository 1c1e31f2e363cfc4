/*
 * Builds one row per distinct community id among the current user's houses, keeping the first
 * house seen for each id. The names are added in the same order as the kept houses, so a row
 * position indexes the houses list directly. A tap builds a CommunityToken from that house's
 * community fields, sets it on the application and writes it into the preferences opened for the
 * current user's uid. It then returns RESULT_OK and finishes.
 */
package com.velvara.property.activities.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.entities.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择社区: the communities of the current user's houses, each once, by the first house in each. A tap makes that house's community the
 * current one, in the application and in the user's preferences, and returns RESULT_OK.
 */
public class CommunityListActivity extends XTActionBarActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = CommunityListActivity.class.getSimpleName();

    /**
     * Holds only the kept house of each community, in row order; onItemClick reads it by row
     * position.
     */
    private List<UserInfoEntity.Houses> houses;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_list);
        getXTActionBar().setTitleText("选择社区");
        UserInfoEntity user = RedSunApplication.getInstance().getCurrentUser();
        houses = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // A null house list is replaced by the still-empty houses list, so the loop body never
        // runs and the screen shows no rows.
        for (UserInfoEntity.Houses house : user.getHouses() == null ? houses : user.getHouses()) {
            // ids.contains is a linear scan; for example, houses in communities A, B, A give rows
            // A and B, with the first A house kept.
            if (!ids.contains(house.getCommunityid())) {
                ids.add(house.getCommunityid());
                houses.add(house);
                names.add(house.getCommunityname());
            }
        }
        ListView list = (ListView) findViewById(R.id.community_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfoEntity.Houses house = houses.get(position);
        // The eight arguments are taken from the house in CommunityToken's parameter order and
        // must stay aligned with it.
        CommunityToken community = new CommunityToken(house.getCommunityid(),
                house.getCommunityname(),
                house.getCommunitycode(),
                house.getCommunitytel(),
                house.getCommunitynighttel(),
                house.getDayworktimearea(),
                house.getNightworktimearea(),
                house.getIsbound());
        RedSunApplication.getInstance().setCurrentCommunity(community);
        AppPreferences preferences = AppPreferences.getInstance(this);
        // The user store is opened for the current uid before writing, so the chosen community is
        // saved for that user.
        preferences.openUserPreference(RedSunApplication.getInstance().getCurrentUser().getUid());
        preferences.setCurrentCommunity(community);
        setResult(RESULT_OK);
        finish();
    }
}
