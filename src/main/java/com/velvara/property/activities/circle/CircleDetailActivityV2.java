/*
 * Shows one circle topic by rid and manages its comments. onCreate wires the views and calls
 * onReload, which loads the topic, fills the header and photo grid through showTopic, and then
 * chains loadComments. Each later change, a sent reply or a deleted comment, calls loadComments
 * again and leaves the topic as shown. The shared comments list backs both CommentAdapter and the
 * row click handler. ruserid carries the reply target from a comment tap to sendReply, which
 * resets it after a success. Deletes go through confirm, a two-button dialog that runs the action
 * only from its second listener.
 */
package com.velvara.property.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.common.CircleCommentView;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.adapters.PhotoGridAdapter;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.CircleCommentEntity;
import com.velvara.property.entities.CircleCommentListEntity;
import com.velvara.property.entities.CircleDetailEntity;
import com.velvara.property.entities.PostMessageResponseEntity;
import com.velvara.property.entities.request.DeleteRequestEntity;
import com.velvara.property.entities.request.ISCommentListRequestEntity;
import com.velvara.property.entities.request.PostMessageRequestEntity;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.user.CircleFactory;
import com.velvara.property.user.PostMessageFactory;
import com.velvara.property.user.ReplyDeleteFactory;
import com.velvara.property.user.TopicDeleteFactory;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 话题详情: a circle topic opened with its "rid" (also by DrillRouter), its comments and a reply
 * bar. A tap on someone else's comment replies to them; a tap on your own comment deletes it, and
 * the bar's "删除" deletes your own topic (RESULT_OK, so the list reloads).
 */
public class CircleDetailActivityV2 extends XTActionBarActivity implements DrillIntentProvider, ReloadListener {
    private static final String TAG = CircleDetailActivityV2.class.getSimpleName();

    private final CircleFactory circleFactory = new CircleFactory();
    /**
     * Only loadComments fills this list, by clearing and refilling it in place. That way the
     * adapter and click handler always hold the same list object.
     */
    private final List<CircleCommentEntity> comments = new ArrayList<>();
    private String rid;
    /** Who the next comment replies to: "-1" is the topic itself. */
    private String ruserid = "-1";

    private ImageView headImage;
    private TextView nicknameText;
    private TextView timeText;
    private TextView contentText;
    private GridView photosGrid;
    private EditText replyEdit;
    private CommentAdapter commentAdapter;
    /**
     * Set the first time the delete view is added, so any later showTopic call adds no second one.
     */
    private boolean deleteShown;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        Intent intent = new Intent();
        // This is the same "rid" key that onCreate reads.
        intent.putExtra("rid", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_circle_detail);
        getXTActionBar().setTitleText(R.string.circle_detail_title);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        rid = getIntent().getStringExtra("rid");
        headImage = (ImageView) findViewById(R.id.circle_head_image);
        nicknameText = (TextView) findViewById(R.id.circle_nickname_text);
        timeText = (TextView) findViewById(R.id.circle_time_text);
        contentText = (TextView) findViewById(R.id.circle_content_text);
        photosGrid = (GridView) findViewById(R.id.circle_photos_grid);
        replyEdit = (EditText) findViewById(R.id.circle_reply_edit);
        ListView commentList = (ListView) findViewById(R.id.circle_comment_list);
        commentAdapter = new CommentAdapter();
        commentList.setAdapter(commentAdapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes comments directly because the adapter draws its rows from the
                // same list.
                onCommentClick(comments.get(position));
            }
        });
        findViewById(R.id.circle_reply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        onReload();
    }

    /**
     * Reads the signed-in user on every call. The result sits on the left of equals in showTopic
     * and onCommentClick, so a signed-in user with a non-null uid is a precondition there.
     */
    private static String myUid() {
        return RedSunApplication.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(circleFactory.getCircleDetailByRid(this, rid, "", new GSonRequest.Callback<CircleDetailEntity>() {
            @Override
            public void onResponse(CircleDetailEntity response) {
                onLoadingComplete();
                showTopic(response);
                // Comments are fetched only after the topic loads. If the topic fails they are not
                // requested, and the error view's retry reloads both.
                loadComments();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Passing this activity makes the retry run onReload and the whole chain again.
                onShowErrorView(error, CircleDetailActivityV2.this);
            }
        }));
    }

    private void showTopic(CircleDetailEntity topic) {
        ImageDisplayHelper.displayWidthImage(headImage, topic.getHeadphoto(), 40f);
        nicknameText.setText(topic.getNickname());
        timeText.setText(topic.getTime());
        contentText.setText(topic.getContent());
        // A null photo list becomes an empty one, so the grid adapter always gets a list and then
        // shows no cells.
        final List<String> photos = topic.getPhotos() == null ? new ArrayList<String>() : topic.getPhotos();
        photosGrid.setAdapter(new PhotoGridAdapter(photos, LayoutInflater.from(this), this, "big"));
        photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The photos are copied into a new ArrayList for the intent, along with the tapped
                // position.
                startActivity(ViewPagerActivity.makeShowRemoteIntent(CircleDetailActivityV2.this,
                        new ArrayList<String>(photos), position));
            }
        });
        // Because myUid() is on the left of equals, a topic with a null userid simply gets no
        // delete view.
        if (!deleteShown && myUid().equals(topic.getUserid())) {
            deleteShown = true;
            TextView delete = new TextView(this);
            delete.setText(R.string.circle_delete);
            getXTActionBar().addRightView(delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm(R.string.circle_delete_topic, new Runnable() {
                        @Override
                        public void run() {
                            deleteTopic();
                        }
                    });
                }
            });
        }
    }

    private void loadComments() {
        // Built from rid. This is called after the topic load, after a reply and after a comment
        // delete.
        performRequest(circleFactory.getCircleComments(this, new ISCommentListRequestEntity(rid),
                new GSonRequest.Callback<CircleCommentListEntity>() {
                    @Override
                    public void onResponse(CircleCommentListEntity response) {
                        // The whole list is replaced, so after a delete or reply the screen shows
                        // the server's current comments, not a locally edited copy.
                        comments.clear();
                        comments.addAll(response.getList());
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the previously shown comments stay.
                        showErrorMsg(error);
                    }
                }));
    }

    private void onCommentClick(final CircleCommentEntity comment) {
        // A tap on your own comment asks to delete it and then reloads the comments. A tap on
        // anyone else's comment makes them the reply target. Example: with my uid "7", a comment
        // whose suserid is "7" opens the delete dialog. A comment with suserid "9" sets ruserid to
        // "9" and puts that comment's snickname in the hint.
        if (myUid().equals(comment.getSuserid())) {
            confirm(R.string.circle_delete_comment, new Runnable() {
                @Override
                public void run() {
                    DeleteRequestEntity entity = new DeleteRequestEntity();
                    entity.setRid(comment.getRid());
                    performRequest(new ReplyDeleteFactory().deleteReply(CircleDetailActivityV2.this, entity, new DeleteCallback() {
                        @Override
                        public void onResponse(Object response) {
                            loadComments();
                        }
                    }));
                }
            });
        } else {
            // The target stays until a reply succeeds. Tapping another comment first simply
            // replaces it.
            ruserid = comment.getSuserid();
            replyEdit.setHint(getString(R.string.circle_reply_hint, comment.getSnickname()));
        }
    }

    private void sendReply() {
        // The text is not trimmed, so a reply of only spaces passes this check.
        String content = replyEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.circle_empty_comment, Toast.LENGTH_SHORT);
            return;
        }
        // ruserid is read at the moment send is tapped, so the post goes to whichever target the
        // last comment tap set.
        performRequest(new PostMessageFactory().postMessage(this, new PostMessageRequestEntity(rid, content, ruserid),
                new GSonRequest.Callback<PostMessageResponseEntity>() {
                    @Override
                    public void onResponse(PostMessageResponseEntity response) {
                        // The text, the hint and the target are reset together, so the next reply
                        // goes to the topic and not to the previous person.
                        replyEdit.setText("");
                        replyEdit.setHint(R.string.circle_comment_hint);
                        ruserid = "-1";
                        loadComments();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }
                }));
    }

    private void deleteTopic() {
        DeleteRequestEntity entity = new DeleteRequestEntity();
        entity.setRid(rid);
        // Only a success closes the page. A failure stays here and shows the message through
        // DeleteCallback.
        performRequest(new TopicDeleteFactory().deleteTopic(this, entity, new DeleteCallback() {
            @Override
            public void onResponse(Object response) {
                // RESULT_OK is what CircleFragment checks before it reloads its list.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }));
    }

    private void confirm(int promptResId, final Runnable action) {
        // The first listener only dismisses. The second dismisses and then runs action, so action
        // runs at most once per dialog.
        showPromptDialog(getString(R.string.title_tips), getString(promptResId), getString(R.string.action_confirm),
                getString(R.string.action_cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        action.run();
                    }
                });
    }

    /** A delete's callback: a refusal shows the server's message. */
    private abstract class DeleteCallback implements GSonRequest.Callback<Object> {
        @Override
        public void onErrorResponse(VolleyError error) {
            showErrorMsg(error);
        }
    }

    /** One CircleCommentView a comment. */
    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, and nothing here is keyed on comment rids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given. This adapter creates only
            // CircleCommentView rows, so the cast holds.
            CircleCommentView view = convertView == null
                    ? new CircleCommentView(CircleDetailActivityV2.this) : (CircleCommentView) convertView;
            // The view receives the comment's position along with the comment itself.
            view.setComment(comments.get(position), position);
            return view;
        }
    }
}
