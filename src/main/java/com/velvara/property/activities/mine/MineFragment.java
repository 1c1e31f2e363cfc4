/*
 * Builds the 我的 tab's view, gives every row in ROWS one click handler, and redraws the header from
 * the application's current user both on onResume and when the fragment is shown again. A fragment
 * switched by show/hide gets onHiddenChanged rather than onResume, which is why both paths call
 * showUser. All taps go through onClick. 关于我们 opens directly, a guest is routed to the guest
 * login, and a signed-in user's row opens that row's screen. The header row passes the user's
 * profile fields on to the edit screen.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.login.PeoActivity;
import com.velvara.property.base.BaseFragment;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.image.ImageDisplayHelper;

/**
 * The 我的 tab: the user's avatar and nickname (登录 for a guest), then one row per screen of the
 * user's own, the shop's pages (orders, collection, addresses, seckill, store apply) among them. A guest's tap on the header or on any row but 关于我们 opens the guest login. The
 * header is drawn again each time the tab is shown, so edits and a logout show there.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * onCreateView gives this fragment as the click listener to every id here. A new row must be
     * listed here and also given a case in onClick, or its taps do nothing.
     */
    private static final int[] ROWS = {R.id.mine_header, R.id.mine_houses, R.id.mine_points,
            R.id.mine_orders, R.id.mine_collection, R.id.mine_address, R.id.mine_seckill,
            R.id.mine_store_apply, R.id.mine_attention, R.id.mine_skin, R.id.mine_settings, R.id.mine_about};

    /**
     * Header views are found once in onCreateView and refilled by showUser on every refresh.
     */
    private ImageView avatar;
    private TextView name;
    private TextView points;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        avatar = (ImageView) view.findViewById(R.id.mine_avatar);
        name = (TextView) view.findViewById(R.id.mine_name);
        points = (TextView) view.findViewById(R.id.mine_points_num);
        // Each id in ROWS has to exist in fragment_mine, since findViewById is called on every one
        // of them.
        for (int id : ROWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a return from another activity. Tab switches that only hide and show the fragment
        // go through onHiddenChanged instead.
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible needs a redraw, and hiding needs none.
        if (!hidden) {
            showUser();
        }
    }

    private void showUser() {
        // The user is read from the application on each refresh, so the header follows whatever
        // the application holds at that moment.
        UserInfoEntity user = RedSunApplication.getInstance().getCurrentUser();
        if (RedSunApplication.getInstance().isLogin()) {
            name.setText(user.getNickname());
            ImageDisplayHelper.displayWidthImage(avatar, user.getHeadphoto(), 60.0F);
        } else {
            name.setText(R.string.action_sign_in);
            avatar.setImageResource(R.drawable.default_avatar);
        }
        points.setText(user.getIntegralnum());
    }

    @Override
    public void onClick(View v) {
        // Checked before the login test, so 关于我们 is the one row a guest can open.
        if (v.getId() == R.id.mine_about) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
            return;
        }
        // Every other row needs a signed-in user. A guest gets the login screen with the "guest"
        // marker instead.
        if (!RedSunApplication.getInstance().isLogin()) {
            startActivity(LoginActivity.guestLoginIntent(getActivity(), "guest"));
            return;
        }
        UserInfoEntity user = RedSunApplication.getInstance().getCurrentUser();
        switch (v.getId()) {
            case R.id.mine_header:
                // The edit screen receives the profile fields as values taken from the current
                // user at the moment of the tap.
                startActivity(EditInfoActivity.makeIntent(getActivity(), user.getPhone(), user.getSex(),
                        user.getNickname(), user.getHeadphoto(), user.getIdcard()));
                break;
            case R.id.mine_houses:
                startActivity(new Intent(getActivity(), MyFamilyActivity.class));
                break;
            case R.id.mine_points:
                startActivity(ScoreWebViewActivity.makeIntent(getActivity(), AppConfig.SCORE_PAGE_URL));
                break;
            case R.id.mine_orders:
                // The shop rows all open PeoActivity and differ only in the integer passed here.
                startActivity(PeoActivity.makeIntent(getActivity(), 10));
                break;
            case R.id.mine_collection:
                startActivity(PeoActivity.makeIntent(getActivity(), 15));
                break;
            case R.id.mine_address:
                startActivity(PeoActivity.makeIntent(getActivity(), 16));
                break;
            case R.id.mine_seckill:
                startActivity(PeoActivity.makeIntent(getActivity(), 17));
                break;
            case R.id.mine_store_apply:
                startActivity(PeoActivity.makeIntent(getActivity(), 18));
                break;
            case R.id.mine_attention:
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;
            case R.id.mine_skin:
                startActivity(new Intent(getActivity(), SkinPreviewActivity.class));
                break;
            case R.id.mine_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
        }
    }
}
