/*
 * Shows one points-shop product and its comments, and lets the user trade points for that product.
 * onCreate reads the rid extra, wires the exchange button and calls onReload. onReload starts the
 * detail request and the comment request side by side. Only the detail request drives the loading
 * and error views; a failed comment request only shows a message. A successful exchange writes the
 * returned points balance into the application's current user and requests only the detail again,
 * so the comments stay as they were.
 */
package com.velvara.property.activities.integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.integralshop.view.CommentView;
import com.velvara.property.activities.integralshop.view.ProductView;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.IntegralShopCommentListEntity;
import com.velvara.property.entities.IntegralShopEntity;
import com.velvara.property.entities.OrderEntity;
import com.velvara.property.entities.request.ISCommentListRequestEntity;
import com.velvara.property.entities.request.IntegralShopExChangeRequestEntity;
import com.velvara.property.integralshop.IntegralShopApi;
import com.velvara.property.network.GSonRequest;

/**
 * 积分商城 product: the product of the "rid" extra (title in the bar, the rest in a ProductView)
 * and its comments below. Its exchange button trades the user's points for it; the reply's
 * points left go to the current user and the product is loaded again. Opened by the shop's rows
 * and by DrillRouter 1007 kind "1".
 */
public class IntegralShopDetailActivity extends XTActionBarActivity implements DrillIntentProvider, ReloadListener {
    private static final String TAG = IntegralShopDetailActivity.class.getSimpleName();

    /**
     * One API object builds all three requests of this screen: detail, comments and exchange.
     */
    private final IntegralShopApi api = new IntegralShopApi();

    private ProductView productView;
    private LinearLayout commentContainer;
    /**
     * Set once in onCreate and sent by every request. getStringExtra gives null when the extra is
     * absent.
     */
    private String rid;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // Only the rid extra is filled in. onCreate reads it back under the same key.
        return new Intent().putExtra("rid", id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_integral_shop_detail);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        rid = getIntent().getStringExtra("rid");
        productView = (ProductView) findViewById(R.id.product_view);
        commentContainer = (LinearLayout) findViewById(R.id.comment_container);
        productView.setExchangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
        // The first load goes through the same path as a retry, so both behave alike.
        onReload();
    }

    /** Loads the product and its comments. */
    @Override
    public void onReload() {
        requestDetail();
        // The comment request runs without the loading view, so a slow comment list never holds
        // back the product.
        performRequest(api.requestCommentList(this, new ISCommentListRequestEntity(rid),
                new GSonRequest.Callback<IntegralShopCommentListEntity>() {
                    @Override
                    public void onResponse(IntegralShopCommentListEntity response) {
                        // The old rows are removed first, so a reload replaces the comments
                        // instead of adding to them. A null list leaves the container empty.
                        commentContainer.removeAllViews();
                        if (response.getList() == null) {
                            return;
                        }
                        for (IntegralShopCommentListEntity.IntegralShopCommentEntity comment : response.getList()) {
                            CommentView view = new CommentView(IntegralShopDetailActivity.this);
                            view.bindIntegralShopComment(comment);
                            commentContainer.addView(view);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }
                }));
    }

    private void requestDetail() {
        // The loading view is shown here rather than in onReload, so the refresh after an exchange
        // shows it as well.
        onShowLoadingView();
        performRequest(api.requestIntegralShopDetail(this, rid, new GSonRequest.Callback<IntegralShopEntity>() {
            @Override
            public void onResponse(IntegralShopEntity response) {
                onLoadingComplete();
                getXTActionBar().setTitleText(response.getTitle());
                productView.bindProduct(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // This activity is passed as the ReloadListener. A retry from the error view
                // therefore goes through onReload and reloads the comments too.
                onShowErrorView(error, IntegralShopDetailActivity.this);
            }
        }));
    }

    private void exchange() {
        performRequest(api.requestExchange(this, new IntegralShopExChangeRequestEntity(rid), new GSonRequest.Callback<OrderEntity>() {
            @Override
            public void onResponse(OrderEntity response) {
                // The points balance comes from the exchange reply and is stored locally, without
                // asking the server for the user again.
                RedSunApplication.getInstance().getCurrentUser().setIntegralnum(response.getIntegralnum());
                showToast(R.string.integral_shop_exchange_success, Toast.LENGTH_SHORT);
                // Only the detail is requested again, for example to show the product's changed
                // state. The comments are not reloaded.
                requestDetail();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed exchange only shows a message; the product view keeps what it showed
                // before.
                showErrorMsg(error);
            }
        }));
    }
}
