/*
 * Drives one event's page from its rid. onCreate reads the rid, wires four buttons and calls
 * loadDetail, which fills the bar title and the content text. The rid read once in onCreate feeds
 * every request and both intents to the sign-up and comment lists. Sign-up and comment each first
 * check their field for blank text, then post through their own factory. Success shows a toast and
 * failure shows the error message. Unlike the detail load, neither has a loading view or a retry.
 */
package com.velvara.property.activities.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.activity.ActApplyListActivity;
import com.velvara.property.activities.activity.ActCommentListActivity;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.base.act.ActivityRequestFactory;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.ActApplySignEntity;
import com.velvara.property.entities.ActDetailEntity;
import com.velvara.property.entities.request.ActApplySignRequestEntity;
import com.velvara.property.entities.request.ActDetailRequestEntity;
import com.velvara.property.entities.request.ActivityCommentRequestEntity;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;

/**
 * 活动详情: one community event, opened with its "rid" (by the events list and by DrillRouter). The
 * title goes to the bar and the content to the page; the user signs up with a number of people,
 * opens the sign-ups and the comments, and comments. A failed load shows the error view, whose
 * retry loads again.
 */
public class ActivitiesDetailActivity extends XTActionBarActivity implements DrillIntentProvider {

    public static final String EXTRA_RID = "rid";

    private ActivityRequestFactory requestBuilder = new ActivityRequestFactory();
    /**
     * This second factory has the same simple name but lives in another package, so its type is
     * written out in full. It is used only to post comments.
     */
    private com.velvara.property.f.activity.ActivityRequestFactory commentRequestBuilder = new com.velvara.property.f.activity.ActivityRequestFactory();

    /**
     * The rid is read once in onCreate and passed unchanged to every request and intent below. If
     * the extra is absent it is null.
     */
    private String rid;
    private TextView contentText;
    private EditText signNumber;
    private EditText commentEdit;

    @Override
    public String setTag() {
        return "ActivitiesDetailActivity";
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // The drill id is the event's rid, so the router opens the same page as a tap in the
        // events list.
        return new Intent().putExtra(EXTRA_RID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_activities_detail);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        rid = getIntent().getStringExtra(EXTRA_RID);
        contentText = (TextView) findViewById(R.id.content_text);
        signNumber = (EditText) findViewById(R.id.sign_number);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        findViewById(R.id.sign_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        findViewById(R.id.comment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
        findViewById(R.id.apply_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitiesDetailActivity.this, ActApplyListActivity.class)
                        .putExtra(ActApplyListActivity.EXTRA_RID, rid));
            }
        });
        findViewById(R.id.comment_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitiesDetailActivity.this, ActCommentListActivity.class)
                        .putExtra(ActCommentListActivity.EXTRA_RID, rid));
            }
        });
        // This runs after every view is found, because the callback writes to contentText.
        loadDetail();
    }

    private void loadDetail() {
        onShowLoadingView();
        // The detail request is built from rid alone.
        performRequest(requestBuilder.newActDetailRequest(this, new ActDetailRequestEntity(rid), new GSonRequest.Callback<ActDetailEntity>() {
            @Override
            public void onResponse(ActDetailEntity response) {
                onLoadingComplete();
                // The title goes to the action bar and the content to the text view. The bar has
                // no title before this response arrives.
                getXTActionBar().setTitleText(response.getTitle());
                contentText.setText(response.getContent());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry calls loadDetail because this activity is not itself a ReloadListener.
                // loadDetail shows the loading view again before resending.
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadDetail();
                    }
                });
            }
        }));
    }

    private void signUp() {
        // Trimming means a field of only spaces counts as empty, and " 3 " is sent as "3". The
        // number is sent as text and is not parsed here.
        String number = signNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            showToast("请输入报名人数", Toast.LENGTH_SHORT);
            return;
        }
        // Every tap sends a new request. On success the number field keeps its value, unlike the
        // comment field.
        performRequest(requestBuilder.newActApplySignRequest(this, new ActApplySignRequestEntity(rid, number), new GSonRequest.Callback<ActApplySignEntity>() {
            @Override
            public void onResponse(ActApplySignEntity response) {
                showToast("报名成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

    private void comment() {
        // Trimmed like the sign-up number, so "  hi " is sent as "hi".
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容", Toast.LENGTH_SHORT);
            return;
        }
        performRequest(commentRequestBuilder.postActivityComment(this, new ActivityCommentRequestEntity(rid, content), new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                showToast("评论成功", Toast.LENGTH_SHORT);
                // The field is cleared only on success. After a failure the text stays for another
                // try.
                commentEdit.setText("");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }
}
