/*
 * Shows one second-hand item fetched by its rid and lets the user toggle its collected state and
 * post comments or replies. onCreate wires the views and calls loadDetail, which fills the bar
 * title, price, description, collect label and comment rows, and replaces the comments list that
 * row taps index into. The collected flag and replyTo are shared state. collect picks the
 * uncollect or collect request from the flag and flips it on success. send picks the reply or add
 * request from replyTo, and the sent callback clears replyTo and reloads the whole detail.
 */
package com.velvara.property.activities.secondhandmarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.base.secondhand.SecondHandRequestFactory;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.SecondProdCommentResponse;
import com.velvara.property.entities.SecondProdDetailResponse;
import com.velvara.property.entities.request.SecondHandAddCommentRequest;
import com.velvara.property.entities.request.SecondHandCollectRequest;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-hand goods item, opened with its "rid" (also by DrillRouter, 1019 kind 1): title (the bar), price,
 * description and comments. The collect button collects or uncollects it; a tapped comment is answered by the
 * next send, otherwise a send adds a comment.
 */
public class SecondHandProdDetailActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = SecondHandProdDetailActivity.class.getSimpleName();

    /**
     * Read once from the intent in onCreate and sent as the item id with every detail, collect and
     * comment request.
     */
    private String rid;
    /**
     * Mirrors the server's iscollect value on each load and is flipped after a successful toggle.
     * It chooses which request collect sends, so a failed request leaves both the flag and the
     * label unchanged.
     */
    private boolean collected;
    private TextView priceText;
    private TextView contentText;
    private Button collectButton;
    private ListView commentList;
    private EditText commentEdit;
    /**
     * Kept in the same order as the adapter rows built from it, so a tapped row position is an
     * index into this list.
     */
    private List<SecondProdDetailResponse.Comment> comments = new ArrayList<>();
    /**
     * The comment that the next send answers. It is set by a row tap and cleared only in the sent
     * callback, so after a failed send the reply target is kept.
     */
    private SecondProdDetailResponse.Comment replyTo;
    private SecondHandRequestFactory requestFactory = new SecondHandRequestFactory();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // Carries only the rid extra, under the same key that onCreate reads back.
        Intent intent = new Intent();
        intent.putExtra("rid", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_second_hand_detail);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        rid = getIntent().getStringExtra("rid");
        priceText = (TextView) findViewById(R.id.goods_price);
        contentText = (TextView) findViewById(R.id.goods_content);
        collectButton = (Button) findViewById(R.id.goods_collect);
        commentList = (ListView) findViewById(R.id.comment_list);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index in comments because each row is built from one
                // comment in order. The hint names who is being answered.
                replyTo = comments.get(position);
                commentEdit.setHint("回复 " + replyTo.getNickname());
            }
        });
        loadDetail();
    }

    private void loadDetail() {
        // RidResponse serves as the request body here, holding just the item id.
        RidResponse request = new RidResponse();
        request.setRid(rid);
        performRequest(requestFactory.getSecondProdDetail(this, request, new GSonRequest.Callback<SecondProdDetailResponse>() {
            @Override
            public void onResponse(SecondProdDetailResponse response) {
                getXTActionBar().setTitleText(response.getTitle());
                // The price gets a ¥ prefix unless it is the literal 面议 text, which is shown as it
                // is. For example, "120" shows as ¥120.
                priceText.setText("面议".equals(response.getPrice()) ? response.getPrice() : "¥" + response.getPrice());
                contentText.setText(response.getContent());
                // Any iscollect value other than "1", including null, counts as not collected.
                collected = "1".equals(response.getIscollect());
                collectButton.setText(collected ? "已收藏" : "收藏");
                // A null comment list becomes an empty list, so the row loop below and later row
                // taps work on an empty list.
                comments = response.getComments() == null ? new ArrayList<SecondProdDetailResponse.Comment>() : response.getComments();
                List<String> rows = new ArrayList<>();
                for (SecondProdDetailResponse.Comment comment : comments) {
                    // A comment with an empty replyto reads "nick：text". A reply reads "nick 回复
                    // target：text"; for example, A answering B with hi gives "A 回复 B：hi".
                    rows.add(TextUtils.isEmpty(comment.getReplyto())
                            ? comment.getNickname() + "：" + comment.getContent()
                            : comment.getNickname() + " 回复 " + comment.getReplyto() + "：" + comment.getContent());
                }
                // A new adapter on each load replaces all the old rows at once.
                commentList.setAdapter(new ArrayAdapter<>(SecondHandProdDetailActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

    private void collect() {
        GSonRequest.Callback<BaseResponseWrapper.EmptyEntity> callback = new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                // On success the flag is flipped locally rather than re-read from the server, and
                // the label follows the flag.
                collected = !collected;
                collectButton.setText(collected ? "已收藏" : "收藏");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        };
        SecondHandCollectRequest request = new SecondHandCollectRequest(rid);
        // The current flag picks the request: a collected item is uncollected, and an uncollected
        // one is collected. Both use the same rid body and callback.
        performRequest(collected ? requestFactory.uncollectSecondProd(this, request, callback)
                : requestFactory.collectSecondProd(this, request, callback));
    }

    private void send() {
        // The text is trimmed first, so input that is only spaces is rejected like an empty box.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容", Toast.LENGTH_SHORT);
            return;
        }
        // With a pending reply target, the reply request carries the target comment's rid as its
        // third argument; otherwise a plain comment is sent with null there. The two calls expect
        // different response types, which is why sent() is generic.
        if (replyTo != null) {
            performRequest(requestFactory.replySecondProdComment(this,
                    new SecondHandAddCommentRequest(rid, content, replyTo.getRid()), this.<BaseResponseWrapper.EmptyEntity>sent()));
        } else {
            performRequest(requestFactory.addSecondProdComment(this,
                    new SecondHandAddCommentRequest(rid, content, null), this.<SecondProdCommentResponse>sent()));
        }
    }

    /** After a comment or reply: clears the box, forgets the answered comment and reloads. */
    private <T> GSonRequest.Callback<T> sent() {
        return new GSonRequest.Callback<T>() {
            @Override
            public void onResponse(T response) {
                commentEdit.setText("");
                commentEdit.setHint("");
                replyTo = null;
                // Reloading the detail rebuilds every comment row from the server, so the new
                // comment appears there rather than being added locally.
                loadDetail();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        };
    }
}
