/*
 * Loads one repair ticket by the id in the "rid" extra and binds it into the shared row layout
 * through RepairHistoryAdapter.bind. The rating panel appears after a successful load, and only
 * when "to_rate" is true. Submitting sends the whole-star count and the comment, then returns
 * RESULT_OK and closes. The id is read through getRid, and both requests are built in protected
 * methods that can be overridden.
 */
package com.velvara.property.activities.repair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.RepairHistoryAdapter;
import com.velvara.property.api.repair.RepairApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.RepairEntity;
import com.velvara.property.entities.request.BaseSendCommentRequestEntity;
import com.velvara.property.entities.request.DeleteRequestEntity;
import com.velvara.property.network.GSonRequest;

/**
 * 报修详情: one estate ticket; when it awaits the user's rating, a rating and comment whose
 * submit returns RESULT_OK.
 */
public class RepairDetailActivity extends XTActionBarActivity implements ReloadListener, DrillIntentProvider {

    public static final String TAG = "RepairDetailActivity";
    /**
     * Extra keys written by makeIntent and makeDrillIntent, and read by getRid and onReload.
     */
    public static final String EXTRA_RID = "rid";
    public static final String EXTRA_TO_RATE = "to_rate";

    protected final RepairApi repairApi = new RepairApi();
    private RatingBar ratingBar;
    private EditText commentEdit;

    /**
     * Builds the launch intent. A toRate of true makes the rating panel appear once the ticket has
     * loaded.
     */
    public static Intent makeIntent(Context context, String rid, boolean toRate) {
        Intent intent = new Intent(context, RepairDetailActivity.class);
        intent.putExtra(EXTRA_RID, rid);
        intent.putExtra(EXTRA_TO_RATE, toRate);
        return intent;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // Carries only the id, with no target class and no to_rate flag, so the rating panel stays
        // hidden for this intent.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_repair_detail);
        getXTActionBar().setTitleText("报修详情");
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        findViewById(R.id.submit_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        // The first load goes through onReload, the same method the error view calls back as
        // ReloadListener.
        onReload();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    protected String getRid() {
        return getIntent().getStringExtra(EXTRA_RID);
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        performRequest(makeDetailRequest(new GSonRequest.Callback<RepairEntity>() {
            @Override
            public void onResponse(RepairEntity response) {
                onLoadingComplete();
                // Reuses the history list's row binding on the item view inside this layout.
                RepairHistoryAdapter.bind(findViewById(R.id.repair_detail_item), response);
                // Read only after a successful load, so a failed load never shows the rating
                // panel.
                if (getIntent().getBooleanExtra(EXTRA_TO_RATE, false)) {
                    findViewById(R.id.rating_layout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onShowErrorView(error, RepairDetailActivity.this);
            }
        }));
    }

    protected Request makeDetailRequest(GSonRequest.Callback<RepairEntity> callback) {
        return repairApi.getRepairDetail(this, getRid(), callback);
    }

    protected Request makeCommentRequest(BaseSendCommentRequestEntity entity,
                                         GSonRequest.Callback<DeleteRequestEntity> callback) {
        return repairApi.submitRepairComment(this, entity, callback);
    }

    private void submitComment() {
        showProgressDialog(R.string.gl_wait_msg);
        // The rating is truncated to an int, so 3.5 stars sends "3". The comment is sent as typed,
        // untrimmed and possibly empty.
        BaseSendCommentRequestEntity entity = new BaseSendCommentRequestEntity(getRid(),
                String.valueOf((int) ratingBar.getRating()), commentEdit.getText().toString());
        performRequest(makeCommentRequest(entity, new GSonRequest.Callback<DeleteRequestEntity>() {
            @Override
            public void onResponse(DeleteRequestEntity response) {
                removeProgressDialog();
                showToast("评价成功，感谢您的支持！", Toast.LENGTH_SHORT);
                // Tells a caller that started this screen for a result that the rating went
                // through.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the screen stays open, keeping the rating and text for another try.
                removeProgressDialog();
                showErrorMsg(error);
            }
        }));
    }
}
