/*
 * Loads one tour order by the id in its intent, fills in its fields, and shows a refund button
 * only for orders whose status is "1". onReload drives the loading view. show writes each field
 * and rebinds the refund button to the order just loaded. refund submits the order's id and number
 * and, on success, calls onReload, so the status text and the button reflect the server's new
 * state.
 */
package com.velvara.property.activities.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.TravelOrderDetailResponse;
import com.velvara.property.entities.request.TravelOrderDetailRequestEntity;
import com.velvara.property.entities.request.TravelRefundRequestEntity;
import com.velvara.property.f.travel.TravelApi;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;

/**
 * One tour order, extra "orderid"; a paid order can be refunded from here.
 */
public class TravelOrderDetailActivity extends XTActionBarActivity implements ReloadListener {
    private static final String TAG = TravelOrderDetailActivity.class.getSimpleName();

    /** The labels of orderstatus "0" to "6", as the order list shows them. */
    private static final String[] STATUS_LABELS = {"待付款", "已付款", "已取消", "退款中", "已退款", "退款处理失败", "付款中"};

    private TravelApi travelApi = new TravelApi();
    /**
     * Read from the intent once and sent with every detail request.
     */
    private String orderid;

    /**
     * Builds the intent with the "orderid" extra that onCreate reads back.
     */
    public static Intent getCallingIntent(Context context, String orderid) {
        Intent intent = new Intent(context, TravelOrderDetailActivity.class);
        intent.putExtra("orderid", orderid);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_order_detail);
        getXTActionBar().setTitleText("订单详情");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        orderid = getIntent().getStringExtra("orderid");
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        TravelOrderDetailRequestEntity entity = new TravelOrderDetailRequestEntity();
        entity.setOrderid(orderid);
        performRequest(travelApi.getTravelOrderDetail(this, entity, new GSonRequest.Callback<TravelOrderDetailResponse>() {
            @Override
            public void onResponse(TravelOrderDetailResponse order) {
                show(order);
                onLoadingComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error both switches to the error view, with this activity as the reload
                // listener, and shows a message.
                onShowErrorView(error, TravelOrderDetailActivity.this);
                showErrorMsg(error);
            }
        }));
    }

    private void show(final TravelOrderDetailResponse order) {
        ((TextView) findViewById(R.id.line_name)).setText(order.getLinename());
        ((TextView) findViewById(R.id.price_text)).setText("￥" + order.getPrice());
        ((TextView) findViewById(R.id.order_num)).setText("订单编号：" + order.getOrderno());
        ((TextView) findViewById(R.id.adult_num)).setText("成人：" + order.getAdultnum());
        ((TextView) findViewById(R.id.child_num)).setText("儿童：" + order.getChildnum());
        ((TextView) findViewById(R.id.order_date)).setText("下单时间：" + order.getOrdertime());
        ((TextView) findViewById(R.id.type_text)).setText(STATUS_LABELS[Integer.parseInt(order.getOrderstatus())]);
        // The button's visibility and listener are both set on every show, because a reload can
        // change the status.
        View refund = findViewById(R.id.refund_btn);
        // Status "1" is the paid state, STATUS_LABELS[1]. Any other status hides the button; for
        // example, "3" (refund pending) does.
        refund.setVisibility("1".equals(order.getOrderstatus()) ? View.VISIBLE : View.GONE);
        // The listener is replaced on each show, so a tap refunds the most recently loaded order.
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refund(order);
            }
        });
    }

    private void refund(TravelOrderDetailResponse order) {
        TravelRefundRequestEntity entity = new TravelRefundRequestEntity();
        // The refund names the order by both its id and its order number, taken from the loaded
        // order rather than the intent.
        entity.setOrderid(order.getOrderid());
        entity.setOrderno(order.getOrderno());
        performRequest(travelApi.refundTravelOrder(this, entity, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                showToast("退款申请已提交", Toast.LENGTH_SHORT);
                // Reloading fetches the order again, so the status label and the refund button's
                // visibility follow the server.
                onReload();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }
}
