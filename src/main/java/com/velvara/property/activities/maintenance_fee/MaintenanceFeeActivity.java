/*
 * Shows the unpaid fees and the payment history of the user's bound house in the current
 * community, and pays the unpaid fees by Alipay or WeChat Pay. onCreate picks houseid, registers
 * the WeChat API and calls loadFees, which sends the fee request and the history request side by
 * side. A pay button calls order, which asks the server for an order for the house. It then calls
 * payfor, which asks for the pay parameters of that order and the chosen paytype. An Alipay
 * payment runs on a worker thread and reports back through mHandler on the main thread, where a
 * success reloads the fees. A WeChat payment is handed to the WeChat app.
 */
package com.velvara.property.activities.maintenance_fee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.travel.TravelPayForActivity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.entities.MaintenanceFeeHistoryResponseEntity;
import com.velvara.property.entities.MaintenanceFeeOrderResponseEntity;
import com.velvara.property.entities.MaintenanceFeePayForResponseEntity;
import com.velvara.property.entities.MaintenanceQueryResponseEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.MaintenanceFeeHistoryRequestEntity;
import com.velvara.property.entities.request.MaintenanceFeeOrderRequestEntity;
import com.velvara.property.entities.request.MaintenanceFeePayForRequestEntity;
import com.velvara.property.entities.request.MaintenanceFeeQueryRequestEntity;
import com.velvara.property.fee.request.MaintenanceFeeHistoryRequest;
import com.velvara.property.fee.request.MaintenanceFeeOrderRequest;
import com.velvara.property.fee.request.MaintenanceFeePayForRequest;
import com.velvara.property.fee.request.MaintenanceQueryRequest;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业费充值: the current house's unpaid fees and its payments; pays the fees by an order and
 * Alipay or WeChat Pay. Opened by the drill 1004; it reads no extra.
 */
public class MaintenanceFeeActivity extends XTActionBarActivity implements DrillIntentProvider, View.OnClickListener {
    private static final String TAG = MaintenanceFeeActivity.class.getSimpleName();
    /**
     * The what value the Alipay worker thread puts on its Message. mHandler ignores messages with
     * any other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Chosen once in onCreate and sent by every request. It stays null if no house of the user
     * matches.
     */
    private String houseid;
    private TextView houseView;
    private TextView totalView;
    private ListView feeList;
    private ListView historyList;
    /**
     * Registered under TravelPayForActivity.appid. It is used both to check the WeChat install and
     * to send the PayReq, which carries the same appid.
     */
    private IWXAPI msgApi;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_maintenance_fee);
        getXTActionBar().setTitleText("物业费充值");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        // The current community's first bound house of the user.
        String communityid = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
        // The first match wins. Example: with houses A in another community, B in this community
        // with isbound "N" and C in this community with "Y", C is chosen. TextUtils.equals also
        // treats two nulls as equal.
        for (UserInfoEntity.Houses house : RedSunApplication.getInstance().getCurrentUser().getHouses()) {
            if (TextUtils.equals(communityid, house.getCommunityid()) && "Y".equals(house.getIsbound())) {
                houseid = house.getHouseid();
                break;
            }
        }
        houseView = (TextView) findViewById(R.id.fee_house);
        totalView = (TextView) findViewById(R.id.fee_total);
        feeList = (ListView) findViewById(R.id.fee_list);
        historyList = (ListView) findViewById(R.id.fee_history);
        findViewById(R.id.fee_alipay).setOnClickListener(this);
        findViewById(R.id.fee_wechat).setOnClickListener(this);
        // Created without an app id; registerApp on the next line supplies it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(TravelPayForActivity.appid);
        loadFees();
    }

    /** The house's unpaid fees with their sum, and its payments. */
    private void loadFees() {
        performRequest(new MaintenanceQueryRequest().createMaintenanceQueryRequest(this,
                new MaintenanceFeeQueryRequestEntity(houseid), new GSonRequest.Callback<MaintenanceQueryResponseEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }

                    @Override
                    public void onResponse(MaintenanceQueryResponseEntity response) {
                        houseView.setText(response.getHousename());
                        // The total is shown as the server sends it, after the fixed 应缴 label.
                        totalView.setText("应缴：" + response.getTotal());
                        // Each unpaid fee becomes one text row, period then amount. Example:
                        // period P with amount 120 gives "P 120".
                        List<String> rows = new ArrayList<>();
                        if (response.getList() != null) {
                            for (MaintenanceQueryResponseEntity.FeeEntity fee : response.getList()) {
                                rows.add(fee.getPeriod() + " " + fee.getAmount());
                            }
                        }
                        // A new adapter is set on every load, so calling loadFees after a payment
                        // replaces the rows.
                        feeList.setAdapter(new ArrayAdapter<>(MaintenanceFeeActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                }));
        performRequest(new MaintenanceFeeHistoryRequest().createMaintenanceFeeHistoryRequest(this,
                new MaintenanceFeeHistoryRequestEntity(houseid), new GSonRequest.Callback<MaintenanceFeeHistoryResponseEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }

                    @Override
                    public void onResponse(MaintenanceFeeHistoryResponseEntity response) {
                        // History rows put the pay time in front. Example: pay time T, period P
                        // and amount 120 give "T P 120".
                        List<String> rows = new ArrayList<>();
                        if (response.getList() != null) {
                            for (MaintenanceQueryResponseEntity.FeeEntity fee : response.getList()) {
                                rows.add(fee.getPaytime() + " " + fee.getPeriod() + " " + fee.getAmount());
                            }
                        }
                        historyList.setAdapter(new ArrayAdapter<>(MaintenanceFeeActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fee_alipay:
                order("alipay");
                break;
            case R.id.fee_wechat:
                // The check runs before order, so no order is created when WeChat is missing or
                // its installed version lacks the pay API.
                if (!msgApi.isWXAppInstalled() || !msgApi.isWXAppSupportAPI()) {
                    showAlertDialog("错误", "请先安装微信App后，再尝试支付！");
                    return;
                }
                order("wechat");
                break;
            default:
                break;
        }
    }

    /** Orders the house's unpaid fees, then pays the order by paytype. */
    private void order(final String paytype) {
        // This dialog spans both requests. It is removed on an order error, or in payfor when the
        // pay-for reply or its error arrives.
        showProgressDialog("请稍后...");
        performRequest(new MaintenanceFeeOrderRequest().createMaintenanceFeeOrderRequest(this,
                new MaintenanceFeeOrderRequestEntity(houseid), new GSonRequest.Callback<MaintenanceFeeOrderResponseEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    @Override
                    public void onResponse(MaintenanceFeeOrderResponseEntity response) {
                        // The dialog is left open on success; payfor closes it.
                        payfor(response.getOrderid(), response.getOrderno(), paytype);
                    }
                }));
    }

    private void payfor(final String orderid, final String orderno, String paytype) {
        // The paytype argument only goes to the server. The paytype in the reply is what picks the
        // branch below.
        performRequest(new MaintenanceFeePayForRequest().createMaintenanceFeePayForRequest(this,
                new MaintenanceFeePayForRequestEntity(orderid, orderno, paytype),
                new GSonRequest.Callback<MaintenanceFeePayForResponseEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    @Override
                    public void onResponse(final MaintenanceFeePayForResponseEntity response) {
                        removeProgressDialog();
                        // A null reply only closes the dialog.
                        if (response == null) {
                            return;
                        }
                        if ("alipay".equals(response.getPaytype())) {
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                            // thread instead of the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = new PayTask(MaintenanceFeeActivity.this).pay(response.getPayparam(), true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The raw result string goes to mHandler, which runs on the
                                    // main thread, where the toasts and loadFees may touch the
                                    // views.
                                    mHandler.sendMessage(msg);
                                }
                            }).start();
                        } else if ("wechat".equals(response.getPaytype())) {
                            // For WeChat, payparam is a JSON string of the pay fields, parsed here
                            // into the entity.
                            PropertyMgmtFeePaymentPayurlRespEntity fields = new Gson().fromJson(response.getPayparam(),
                                    PropertyMgmtFeePaymentPayurlRespEntity.class);
                            PayReq req = new PayReq();
                            req.appId = TravelPayForActivity.appid;
                            req.partnerId = fields.getPartnerid();
                            req.prepayId = fields.getPrepayid();
                            // A fixed package value that WeChat Pay expects for app payments.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = fields.getNoncestr();
                            req.timeStamp = fields.getTimestamp();
                            req.sign = fields.getSign();
                            msgApi.sendReq(req); // 微信支付
                            // The order's ids are stored in OrderInfo after the request is sent.
                            // This activity reloads no fees for a WeChat payment.
                            OrderInfo.setOrderId(orderid);
                            OrderInfo.setOrderNo(orderno);
                        }
                    }
                }));
    }

    /** The Alipay result: 9000 paid, 8000 in progress, 4000 failed, 6001 cancelled, 6002 network error. */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages tagged SDK_PAY_FLAG are handled here.
            if (msg.what != SDK_PAY_FLAG) {
                return false;
            }
            // PayResult pulls out the braced status. Example:
            // "resultStatus={9000};memo={};result={...}" gives "9000".
            String resultInfo = new PayResult((String) msg.obj).getResultStatus();
            Log.i(TAG, "alipay result " + resultInfo);
            // 8000, payment in progress, is treated like 9000: the success toast shows and the
            // fees reload.
            if (TextUtils.equals(resultInfo, "9000") || TextUtils.equals(resultInfo, "8000")) {
                showToast(getString(R.string.prompt_pay_for_success), Toast.LENGTH_LONG);
                loadFees();
            } else if (TextUtils.equals(resultInfo, "4000")) {
                showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
            } else if (TextUtils.equals(resultInfo, "6001")) {
                showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
            } else if (TextUtils.equals(resultInfo, "6002")) {
                showToast(getString(R.string.prompt_pay_for_cannot), Toast.LENGTH_LONG);
            } else {
                // Any other status lands here, including null, when the result string had no
                // resultStatus part.
                showToast("支付宝未知异常,请稍后再试!", Toast.LENGTH_LONG);
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    public Intent makeDrillIntent(String id) {
        // Carries no extras, because the page reads only the current user and community.
        return new Intent();
    }
}
