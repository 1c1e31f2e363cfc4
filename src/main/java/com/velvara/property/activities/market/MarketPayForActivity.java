/*
 * Lets the user pay for a market order with Alipay or WeChat and then routes them to the result
 * screen. The order id and total arrive as intent extras; the selection rows update payType, and
 * the pay button posts payType, order id and user id to the payment endpoint. An Alipay reply
 * carries a pay string that PayTask runs on a worker thread, and mHandler reads the outcome back
 * on the main thread. A WeChat reply is turned into a PayReq for the WeChat app, and the order id,
 * number and source are recorded in OrderInfo. On a successful return from request code 2, this
 * screen and the other open market screens are closed through their static instance fields.
 */
package com.velvara.property.activities.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.maintenance_fee.PayResult;
import com.velvara.property.activities.maintenance_fee.PropertyMgmtFeePaymentPayurlRespEntity;
import com.velvara.property.activities.travel.TravelDetailSignActivity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MarketPayResultResponse;
import com.velvara.property.entities.MarketWechatResultResponse;
import com.velvara.property.network.MyRequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class MarketPayForActivity extends XTActionBarActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; callers pass the order id and the total amount as
     * strings, and the total is shown as given, without any formatting.
     */
    public static final String EXTRA_ORDER_ID         = "extra_order_id";
    public static final String EXTRA_TOTAL_MONEY      = "extra_total_money";
    /**
     * Both constants drive the selection state and are also sent unchanged as the payType form
     * parameter, so they must match the server's codes.
     */
    public static final String PAY_TYPE_ALIPAY        = "1";
    public static final String PAY_TYPE_WECHAT        = "2";
    public static final String appid                  = "YOUR_WECHAT_APP_ID";
    /**
     * Set to the running activity in onCreate so other screens can reach it; onDestroy clears it
     * while it still points to that activity.
     */
    public static       MarketPayForActivity instance = null;
    private static final String TAG = MarketPayForActivity.class.getSimpleName();
    @Bind(R.id.pay_for_alipay_img)
    ImageView    mAlipayChenked;
    @Bind(R.id.pay_for_wechat_img)
    ImageView    mWechatChenked;
    @Bind(R.id.pay_for_btn)
    Button       payForBtn;
    @Bind(R.id.alipay_layout)
    LinearLayout alipayLayout;
    @Bind(R.id.wechat_layout)
    LinearLayout wechatLayout;
    @Bind(R.id.total_money_tv)
    TextView     totalMoneyTv;
    /**
     * Tags the Message that the Alipay thread sends, so that mHandler can recognise it in its
     * switch.
     */
    private static final int SDK_PAY_FLAG = 1010;
    private        String           orderid;
    private        String           allmoney;
    /**
     * Read from the application in onCreate and sent as user_id with every payment request.
     */
    private        String           marketUserId;
    private MyRequestQueue requestQueue;
    private Gson           gson;
    /**
     * Created and registered in onCreate; used both for the install check before a WeChat payment
     * and for sending the PayReq.
     */
    private IWXAPI msgApi;
    private String title;
    private String time;
    private String ordernum;
    private String rid;
    /**
     * Defaults to Alipay so that it matches the Alipay checkbox, which initView draws as selected
     * on entry.
     */
    private String payType = PAY_TYPE_ALIPAY;

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * 支付成功后的回调
     */
    private void showPaySuccessDialog() {
        TravelDetailSignActivity.ADULTS = "0";
        TravelDetailSignActivity.CHILDREN = "0";
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付成功").setCancelable(false).setMessage("支付金额：¥".concat(allmoney)).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onPaymentComplete();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onPaymentComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_market_pay_for);
        // Binding must come before initView, which touches the bound views; the extras are also
        // read before initView because it displays allmoney.
        ButterKnife.bind(this);
        instance = this;
        /**订单id**/
        orderid = getIntent().getStringExtra(EXTRA_ORDER_ID);
        /**订单总金额**/
        allmoney = getIntent().getStringExtra(EXTRA_TOTAL_MONEY);
        initActionBar();
        initView();
        gson = new Gson();
        requestQueue = MyRequestQueue.getInstance(getApplicationContext());
        marketUserId = RedSunApplication.getInstance().getMarketUserInfoId();
        // The API object is created without an app id and is registered with appid right after,
        // before any sendReq can happen.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp(appid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        // For example, a total extra of "128.00" is shown as "¥ 128.00".
        totalMoneyTv.setText(String.format("¥ %s", allmoney));/**将剩余的总金额显示出来**/
        mAlipayChenked.setBackgroundResource(R.drawable.ic_market_checkbox_selected);/**支付宝一进入是被选中的**/
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payForBtn.setOnClickListener(this);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("电商支付");
        setStatusBarResource(R.color.market_theme_color);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        // Leaving through the action bar reports RESULT_OK, the same result the hardware back key
        // gives.
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK; menu and home return false without reaching super, and
        // only other keys get the default handling.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_HOME:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The two rows only swap the checkbox drawings and payType; nothing is sent until the pay
        // button is pressed.
        switch (v.getId()) {
            case R.id.alipay_layout:
                mAlipayChenked.setBackgroundResource(R.drawable.ic_market_checkbox_selected);/**支付宝选择**/
                payType = PAY_TYPE_ALIPAY;
                mWechatChenked.setBackgroundResource(R.drawable.ic_checkbox_normal);/**微信支付选择**/
                break;
            case R.id.wechat_layout:
                mWechatChenked.setBackgroundResource(R.drawable.ic_market_checkbox_selected);/**微信支付选择**/
                payType = PAY_TYPE_WECHAT;
                mAlipayChenked.setBackgroundResource(R.drawable.ic_checkbox_normal);/**支付宝支付选择**/
                break;
            case R.id.pay_for_btn:
                if (PAY_TYPE_ALIPAY.equals(payType)) {
                    payfor(PAY_TYPE_ALIPAY);
                } else if (PAY_TYPE_WECHAT.equals(payType)) {
                    // WeChat needs both an installed app and a supported API level; if either is
                    // missing, an error dialog is shown and no request is sent.
                    boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
                    if (!isPaySupported) {
                        showAlertDialog("错误", "请先安装微信App后，再尝试支付！");
                        return;
                    }
                    payfor(PAY_TYPE_WECHAT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付请求
     *
     * @param type 支付类型
     */
    private void payfor(final String type) {
        // The progress dialog is removed in both the success and the error listener, so every
        // completed request clears it.
        showProgressDialog("加载中");
        String payUrl = AppConfig.urls.payUrl;
        Log.i(TAG, "payfor " + payUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, payUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                removeProgressDialog();
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                // Only a response whose status is true continues; with a false status, the
                // progress dialog is simply removed and nothing else happens.
                if (jsonObject.get("status").getAsBoolean()) {
                    if (PAY_TYPE_ALIPAY.equals(type)) {
                        final MarketPayResultResponse marketPayResultResponse = gson.fromJson(response, MarketPayResultResponse.class);
                        Log.i(TAG, "onResponse: response" + response.toString());
                        // A missing data object skips the payment silently, so no thread is
                        // started and no message is posted.
                        if (null != marketPayResultResponse && null != marketPayResultResponse.getData()) {
                            Log.i(TAG, "onResponse: PayUrl ==" + marketPayResultResponse.getData().getPayUrl());
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the Alipay flow ends, which is why
                                    // it runs on a new thread instead of inside the Volley
                                    // callback.
                                    PayTask alipay = new PayTask(MarketPayForActivity.this);
                                    String result = alipay.pay(marketPayResultResponse.getData().getPayUrl(), true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    Log.i(TAG, "run: msg===" + msg);
                                    // The result string is handed to mHandler after a 1000 ms
                                    // delay; the handler, and not this thread, touches the UI.
                                    mHandler.sendMessageDelayed(msg, 1000);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else if (PAY_TYPE_WECHAT.equals(type)) {
                        MarketWechatResultResponse marketWechatResultResponse = gson.fromJson(response, MarketWechatResultResponse.class);
                        // The data block supplies the partner id, prepay id, nonce, timestamp and
                        // signature; the app id comes from the constant and the package value is
                        // fixed.
                        final PropertyMgmtFeePaymentPayurlRespEntity payent = marketWechatResultResponse.getData();
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = payent.getPartnerid();
                        req.prepayId = payent.getPrepayid();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = payent.getNoncestr();
                        req.timeStamp = payent.getTimestamp();
                        req.sign = payent.getSign();
                        // The result of the WeChat payment is not handled in this activity; only
                        // the request is sent and the order details are stored.
                        msgApi.sendReq(req);
                        //保存订单id
                        OrderInfo.setOrderId(orderid);
                        //保存订单标号
                        OrderInfo.setOrderNo(ordernum);
                        //保存进入支付页面的源
                        OrderInfo.setPaySource("MarketPayForActivity");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("payType", type);// 1支付宝2微信
                map.put("order_id", orderid);
                map.put("user_id", marketUserId);
                Log.i(TAG, "getParams: " + map.toString());
                return map;
            }
        };
        requestQueue.addToRequestQueue(stringRequest);
    }

    /**
     * The handler is created during construction on the main thread, so messages posted from the
     * pay thread are handled there.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**异步返回的结果处理**/
                    String resultStatus = payResult.getResultStatus();
                    Log.i("支付宝返回的code::::", resultStatus);
                    /**支付宝回调**/
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        final Intent intent = new Intent(MarketPayForActivity.this, MarketPayForResultsActivity.class);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("ordernum", "");
                        startActivityForResult(intent, 2);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "4000")) {
                            showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            showToast(getString(R.string.prompt_pay_for_cannot), Toast.LENGTH_LONG);
                        } else {
                            showToast("支付宝未知异常,请稍后再试!", Toast.LENGTH_LONG);
                        }
                    }
                }
                break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 2 closes this screen and any open order list, order
        // detail and product detail screens; each static reference is checked for null first.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                finish();
                if (MarketMyOrderActivity.instance != null) {
                    MarketMyOrderActivity.instance.finish();
                }
                if (MarketOrderDetailActivity.instance != null) {
                    MarketOrderDetailActivity.instance.finish();
                }
                if (MarketProdDetailActivity.instance != null) {
                    MarketProdDetailActivity.instance.finish();
                }
            }
        }
    }

}
