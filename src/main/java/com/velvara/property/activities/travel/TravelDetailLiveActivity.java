/*
 * Loads a tour's live summary and then its comments in two chained requests, and posts comments or
 * replies. onReload shows the loading view and fetches the title, the name and the view, comment
 * and photo counts. Only after that succeeds does it call loadComments, so a failed summary shows
 * the error view and no comments are fetched. loadComments replaces the comments list that row
 * taps index into. send picks commentTravel or replyTravel from replyTo, then clears it and
 * reloads just the comments.
 */
package com.velvara.property.activities.travel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.TravelDetailLiveResponse;
import com.velvara.property.entities.request.TravelCommRequestEntity;
import com.velvara.property.entities.request.TravelListRequestEntity;
import com.velvara.property.f.travel.TravelApi;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live page of the tour in extra "rid": its counts and live comments. 发送 comments on the
 * tour, or, after a tap on a comment, replies to that comment.
 */
public class TravelDetailLiveActivity extends XTActionBarActivity implements ReloadListener {
    private static final String TAG = TravelDetailLiveActivity.class.getSimpleName();

    private TravelApi travelApi = new TravelApi();
    /**
     * Read from the intent once and sent as the tourid in every request.
     */
    private String rid;
    /**
     * Kept in the same order as the adapter rows, so a tapped position indexes it. Each comment
     * load replaces the whole list.
     */
    private List<TravelDetailLiveResponse.Comment> comments = new ArrayList<>();
    /** The comment the next send replies to; null sends a comment on the tour. */
    private TravelDetailLiveResponse.Comment replyTo;
    private EditText commentEdit;
    private ListView commentList;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_detail_live);
        getXTActionBar().setTitleText("旅游直播");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        rid = getIntent().getStringExtra("rid");
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentList = (ListView) findViewById(R.id.comment_list);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                replyTo = comments.get(position);
                commentEdit.setHint("回复 " + replyTo.getNickname());
            }
        });
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // onReload is also passed to onShowErrorView as the reload listener, since the activity
        // hands itself over there.
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        TravelListRequestEntity entity = new TravelListRequestEntity();
        entity.setTourid(rid);
        performRequest(travelApi.getTravelDetailLive(this, entity, new GSonRequest.Callback<TravelDetailLiveResponse>() {
            @Override
            public void onResponse(TravelDetailLiveResponse response) {
                ((TextView) findViewById(R.id.travel_title)).setText(response.getTourtitle());
                ((TextView) findViewById(R.id.travel_content)).setText(response.getTourname());
                ((TextView) findViewById(R.id.all_read)).setText(response.getSumview());
                ((TextView) findViewById(R.id.all_comm)).setText(response.getSumcomment());
                ((TextView) findViewById(R.id.all_photo)).setText(response.getSumliveattach());
                // The page counts as loaded once the summary is shown. The comments follow as a
                // separate request, and its failure only shows a message.
                onLoadingComplete();
                loadComments();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, TravelDetailLiveActivity.this);
            }
        }));
    }

    private void loadComments() {
        TravelListRequestEntity entity = new TravelListRequestEntity();
        entity.setTourid(rid);
        performRequest(travelApi.getTravelLiveComments(this, entity, new GSonRequest.Callback<TravelDetailLiveResponse.CommentList>() {
            @Override
            public void onResponse(TravelDetailLiveResponse.CommentList response) {
                // Set before the rows are built, so positions in the new adapter match this list.
                comments = response.getList();
                List<Map<String, String>> rows = new ArrayList<>();
                for (TravelDetailLiveResponse.Comment comment : comments) {
                    // An empty replyname gives "nick：text"; otherwise it gives "nick 回复
                    // name：text". The text and time keys map to text1 and text2 of
                    // simple_list_item_2, so the time shows on the second line.
                    String who = TextUtils.isEmpty(comment.getReplyname()) ? comment.getNickname()
                            : comment.getNickname() + " 回复 " + comment.getReplyname();
                    Map<String, String> row = new HashMap<>();
                    row.put("text", who + "：" + comment.getContent());
                    row.put("time", comment.getTime());
                    rows.add(row);
                }
                commentList.setAdapter(new SimpleAdapter(TravelDetailLiveActivity.this, rows,
                        android.R.layout.simple_list_item_2, new String[]{"text", "time"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

    private void send() {
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容", Toast.LENGTH_SHORT);
            return;
        }
        // Both tourid and content are set for either kind of send; only a reply also gets a
        // commentid.
        TravelCommRequestEntity request = new TravelCommRequestEntity();
        request.setTourid(rid);
        request.setContent(content);
        GSonRequest.Callback<Object> callback = new GSonRequest.Callback<Object>() {
            @Override
            public void onResponse(Object response) {
                commentEdit.setText("");
                // The hint goes back to the default prompt, replacing the 回复 hint set by a row
                // tap.
                commentEdit.setHint("说点什么");
                replyTo = null;
                // Only the comments reload; the summary counts are not fetched again.
                loadComments();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        };
        if (replyTo == null) {
            performRequest(travelApi.commentTravel(this, request, callback));
        } else {
            // The reply target is identified by its rid, sent as commentid.
            request.setCommentid(replyTo.getRid());
            performRequest(travelApi.replyTravel(this, request, callback));
        }
    }
}
