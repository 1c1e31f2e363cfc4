package com.velvara.property.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.circle.CircleFragment;
import com.velvara.property.activities.communityNew.CommunityNewFragment;
import com.velvara.property.activities.homepage.HomeFragment;
import com.velvara.property.activities.mine.MineFragment;
import com.velvara.property.activities.opendoor.OpenDoorFragment;
import com.velvara.property.api.opendoor.OpenDoorApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CommunityResponseEntity;
import com.velvara.property.entities.OpenDoorEntity;
import com.velvara.property.entities.TabIconResponse;
import com.velvara.property.events.CommunityRefreshEvent;
import com.velvara.property.events.UnreadCountEvent;
import com.velvara.property.f.homepage.HomePageApi;
import com.velvara.property.network.GSonRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The main screen: a bar of tabs, each showing its fragment above it. A tab's icons are the ones
 * the splash screen saved from the server, else the built-in placeholders.
 */
public class MainActivity extends XTActionBarActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /** The tab titles and, at the same index, their fragments. */
    private static final int[] TAB_TITLES = {R.string.tab_home, R.string.tab_news, R.string.tab_door, R.string.tab_topic, R.string.tab_mine};
    private static final Class<?>[] TAB_FRAGMENTS = {HomeFragment.class, CommunityNewFragment.class, OpenDoorFragment.class, CircleFragment.class, MineFragment.class};

    private ViewGroup tabBar;
    private List<TabIconResponse.TabIcon> icons;
    private int currentTab = -1;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_main);
        getXTActionBar().hideBackButton();
        AppPreferences preferences = AppPreferences.getInstance(this);
        preferences.openGlobalPreference2();
        icons = preferences.getIcons();
        tabBar = (ViewGroup) findViewById(R.id.main_tabs);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            View tab = getLayoutInflater().inflate(R.layout.item_main_tab, tabBar, false);
            ((TextView) tab.findViewById(R.id.tab_text)).setText(TAB_TITLES[i]);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab);
        }
        EventBus.getDefault().register(this);
        performClick(0);
        loadCommunities();
    }

    /**
     * Keeps the list of all communities on the application (the bind screens' spinner reads it)
     * and tells the screens that wait for it.
     */
    private void loadCommunities() {
        performRequest(new HomePageApi().fetchCommunityEntities(this, new GSonRequest.Callback<CommunityResponseEntity>() {
            @Override
            public void onResponse(CommunityResponseEntity response) {
                RedSunApplication.getInstance().setCommunityList(response);
                EventBus.getDefault().post(new CommunityRefreshEvent());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "loadCommunities: " + error);
            }
        }));
    }

    /**
     * Fetches the user's doors for the door tab: the first reply creates its fragment, later ones
     * update its list.
     */
    private void loadDoors() {
        performRequest(new OpenDoorApi().openDoor(this, new GSonRequest.Callback<OpenDoorEntity>() {
            @Override
            public void onResponse(OpenDoorEntity response) {
                if (TAB_FRAGMENTS[currentTab] != OpenDoorFragment.class) {
                    return;
                }
                String tag = OpenDoorFragment.class.getName();
                OpenDoorFragment door = (OpenDoorFragment) getFragmentManager().findFragmentByTag(tag);
                // The key SDK holds one key per listed door, in the list's order, since a row opens
                // the key at its own index (an empty list leaves the shown doors and their keys).
                if (response.getList() != null && !response.getList().isEmpty()) {
                    MiaodouKeyAgent.keyList.clear();
                    for (OpenDoorEntity.DoorEntity entity : response.getList()) {
                        MiaodouKeyAgent.keyList.add(new MDVirtualKey(entity.getName()));
                    }
                }
                if (door == null) {
                    getFragmentManager().beginTransaction()
                            .add(R.id.main_container, OpenDoorFragment.newInstance(response.getList()), tag).commit();
                } else {
                    door.updateDoorList(response.getList());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The unread total (chat plus counted actions) as a badge on the home tab; none at 0.
     */
    public void onEventMainThread(UnreadCountEvent event) {
        TextView badge = (TextView) tabBar.getChildAt(0).findViewById(R.id.tab_badge);
        badge.setText(String.valueOf(event.getCount()));
        badge.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        performClick((Integer) v.getTag());
    }

    /**
     * Shows the tab at this index, as if the user tapped it.
     */
    public void performClick(int index) {
        if (index < 0 || index >= TAB_TITLES.length || index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            tab.setSelected(i == index);
            showIcon((ImageView) tab.findViewById(R.id.tab_icon), i, i == index);
        }
        getXTActionBar().setTitleText(TAB_TITLES[index]);
        // The tabs' fragments stay: a tab that is left only hides, so its requests still find it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            transaction.hide(shown);
        }
        String tag = TAB_FRAGMENTS[index].getName();
        // The door tab is a framework fragment: it stays in the container, hidden under the other tabs.
        android.app.Fragment door = getFragmentManager().findFragmentByTag(OpenDoorFragment.class.getName());
        if (TAB_FRAGMENTS[index] == OpenDoorFragment.class) {
            transaction.commit();
            if (door != null) {
                getFragmentManager().beginTransaction().show(door).commit();
            }
            loadDoors();
            return;
        }
        if (door != null) {
            getFragmentManager().beginTransaction().hide(door).commit();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // The news tab lists news of all types.
            fragment = TAB_FRAGMENTS[index] == CommunityNewFragment.class
                    ? CommunityNewFragment.newInstance("") : Fragment.instantiate(this, tag);
            transaction.add(R.id.main_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    private void showIcon(ImageView iconView, int index, boolean selected) {
        if (icons != null && index < icons.size()) {
            TabIconResponse.TabIcon icon = icons.get(index);
            String name = selected ? icon.getSelectedfilename() : icon.getFilename();
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_BASE_URL + name, iconView);
        } else {
            iconView.setImageResource(selected ? R.drawable.tab_placeholder_selected : R.drawable.tab_placeholder);
        }
    }
}
