/*
 * Loads a user's profile and then that user's circle topics, keyed by the uid that makeCallIntent
 * puts in. The activity serves as its own ReloadListener and user-info callback. onReload requests
 * the user, and onResponse fills in the head photo and nickname before calling loadTopics, so
 * topics are requested only after the profile arrives. A failed profile shows the error view,
 * whose retry runs onReload again. A failed topic list or praise only shows a message and leaves
 * the screen as it was.
 */
package com.velvara.property.activities.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.CircleAdapter;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.CircleDetailEntity;
import com.velvara.property.entities.CircleListEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.CirclePraiseRequestEntity;
import com.velvara.property.entities.request.UserListRequestEntity;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.user.CircleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A circle user's page: titled with the nickname it is opened with, it shows the user's head
 * photo and nickname from the server, then the user's circle topics; a topic opens its detail, and
 * 赞 praises it as the topic tab does.
 */
public class CircleUserCenterActivity extends XTActionBarActivity implements ReloadListener, GSonRequest.Callback<UserInfoEntity> {

    /**
     * onCreate reads these keys; makeCallIntent fills both of them together.
     */
    public static final String EXTRA_UID = "extra.uid";
    public static final String EXTRA_NICKNAME = "extra.nickname";

    private String userId;
    private ImageView headImage;
    private TextView nicknameText;
    /**
     * This list is handed to CircleAdapter at construction and afterwards only cleared and
     * refilled, never replaced, so the adapter keeps working on the same list object.
     */
    private final List<CircleDetailEntity> topics = new ArrayList<>();
    private CircleAdapter topicAdapter;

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
        // The nickname passed in titles the page right away, before the server's nickname fills
        // the text view.
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_NICKNAME));
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        headImage = (ImageView) findViewById(R.id.user_head_image);
        nicknameText = (TextView) findViewById(R.id.user_nickname_text);
        RecyclerView topicList = (RecyclerView) findViewById(R.id.user_circle_list);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new CircleAdapter(this, topics, new CircleAdapter.OnCircleClickListener() {
            @Override
            public void onItemClick(CircleDetailEntity item) {
                // The detail page gets the topic's rid under the "rid" key.
                startActivity(new Intent(CircleUserCenterActivity.this, CircleDetailActivityV2.class).putExtra("rid", item.getRid()));
            }

            @Override
            public void onPraiseClick(CircleDetailEntity item) {
                performRequest(new CircleFactory().praiseCircle(CircleUserCenterActivity.this,
                        new CirclePraiseRequestEntity(item.getRid()), new GSonRequest.Callback<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                // After a praise, this user's whole topic list is fetched again
                                // instead of one item being updated.
                                loadTopics();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showErrorMsg(error);
                            }
                        }));
            }
        });
        topicList.setAdapter(topicAdapter);
        // The first load goes through onReload, so the first attempt and every retry take the same
        // path.
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(new CircleFactory().getUserInfo(this, userId, this));
    }

    @Override
    public void onResponse(UserInfoEntity user) {
        // The loading view is cleared before the topics are requested; the topic request shows no
        // loading view of its own.
        onLoadingComplete();
        ImageDisplayHelper.displayWidthImage(headImage, user.getHeadphoto(), 80.0F);
        nicknameText.setText(user.getNickname());
        loadTopics();
    }

    private void loadTopics() {
        performRequest(new CircleFactory().getUserCircleList(this, new UserListRequestEntity(userId),
                new GSonRequest.Callback<CircleListEntity>() {
                    @Override
                    public void onResponse(CircleListEntity response) {
                        topics.clear();
                        topics.addAll(response.getList());
                        topicAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }
                }));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the profile request reaches this method. Passing this activity as the listener
        // makes the error view's retry call onReload.
        onLoadingComplete();
        onShowErrorView(error, this);
    }
}
