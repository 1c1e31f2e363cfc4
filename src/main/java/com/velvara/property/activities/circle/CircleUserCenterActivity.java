package com.velvara.property.activities.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.user.CircleFactory;

/**
 * A circle user's page: titled with the nickname it is opened with, it shows the user's head
 * photo and nickname from the server.
 */
public class CircleUserCenterActivity extends XTActionBarActivity implements ReloadListener, GSonRequest.Callback<UserInfoEntity> {

    public static final String EXTRA_UID = "extra.uid";
    public static final String EXTRA_NICKNAME = "extra.nickname";

    private String userId;
    private ImageView headImage;
    private TextView nicknameText;

    public static Intent makeCallIntent(Context context, String userId, String nickname) {
        Intent intent = new Intent(context, CircleUserCenterActivity.class);
        intent.putExtra(EXTRA_UID, userId);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        return intent;
    }

    @Override
    public String setTag() {
        return "CircleUserCenterActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_circle_user_center);
        userId = getIntent().getStringExtra(EXTRA_UID);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_NICKNAME));
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        headImage = (ImageView) findViewById(R.id.user_head_image);
        nicknameText = (TextView) findViewById(R.id.user_nickname_text);
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(new CircleFactory().getUserInfo(this, userId, this));
    }

    @Override
    public void onResponse(UserInfoEntity user) {
        onLoadingComplete();
        ImageDisplayHelper.displayWidthImage(headImage, user.getHeadphoto(), 80.0F);
        nicknameText.setText(user.getNickname());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onLoadingComplete();
        onShowErrorView(error, this);
    }
}
