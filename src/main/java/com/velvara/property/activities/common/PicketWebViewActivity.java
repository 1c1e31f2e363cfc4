/*
 * Shows a web page in a WebView with back, forward, refresh and home buttons, and acts as a
 * payment host for that page. The start URL comes from the intent and gets the current user id
 * appended. A JS bridge handler accepts payment messages and sends a parking-fee request to the
 * server. The server's answer selects Alipay or WeChat Pay. The Alipay result comes back through
 * mHandler as a message and ends in a toast or a success dialog. The WeChat request is sent
 * through msgApi, and the order is recorded in OrderInfo. The JS callback fills orderno and
 * totalmoney, and the success dialog reads them.
 */
package com.velvara.property.activities.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.maintenance_fee.PayResult;
import com.velvara.property.activities.maintenance_fee.PropertyMgmtFeePaymentPayurlRespEntity;
import com.velvara.property.api.parking.ParkingFreeRequestBuilder;
import com.velvara.property.base.BridgeWebViewClient2;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.entities.ParkingFreeResponse;
import com.velvara.property.entities.request.ParkingFreeRequest;
import com.velvara.property.network.GSonRequest;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PicketWebViewActivity extends XTActionBarActivity implements DrillIntentProvider {

    /**
     * Static handle on the live instance, set in onCreate and cleared in onDestroy.
     */
    public static PicketWebViewActivity install;
    private IWXAPI msgApi;
    /**
     * Used both to register msgApi with the WeChat SDK and as the appId of every WeChat PayReq.
     */
    public static final String appid = "YOUR_WECHAT_APP_ID";
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";

    private BridgeWebViewClient2 webViewClient;
    private String title;
    private String url;

    @Bind(R.id.content_web) WebView webView;
    @Bind(R.id.button_back) ImageButton buttonBack;
    @Bind(R.id.button_forward) ImageButton buttonForward;
    @Bind(R.id.button_refresh) ImageButton buttonRefresh;
    @Bind(R.id.button_home) ImageButton buttonHome;

    public  static String sharUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        install = this;
        setXTContentView(R.layout.activity_browser_web_view);
        initialize();
        // The WeChat API object must be registered with the app id before sendReq is used in the
        // wechat payment branch.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(appid);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading whenever the activity comes back from the stopped state gives the page a fresh
        // view, for example after returning from a payment app.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        // It is cleared only if it still points at this instance, so a newer instance that has
        // already replaced it is left in place.
        if (install == this) {
            install = null;
        }
        super.onDestroy();
    }

    @Override
    public String setTag() {
        return "BrowserWebViewActivity";
    }

    //handler
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay. PayResult extracts the
                    // status code that picks the outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResultStatus();
                    Log.i("支付宝返回的code::::", resultInfo);
                    // resultStatus 为9000或8000时视为支付成功
                    if (TextUtils.equals(resultInfo, "9000") || TextUtils.equals(resultInfo, "8000"))  {
                        showPaymentSuccessDialog();
                    } else if(TextUtils.equals(resultInfo,"4000")){
                        showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
                    } else if(TextUtils.equals(resultInfo,"6002")){
                        showToast(getString(R.string.prompt_pay_for_cannot), Toast.LENGTH_LONG);
                    } else {
                        showToast("支付宝未知异常,请稍后再试!", Toast.LENGTH_LONG);
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * totalmoney and orderno are filled by the JS bridge handler and read by
     * showPaymentSuccessDialog.
     */
    private String totalmoney;
    private String orderno;
    /**
     * Message code for an Alipay result, shared by the worker thread that sends the message and
     * mHandler that handles it.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The dialog cannot be cancelled, so it only closes through the button, which also finishes
     * the activity.
     */
    private void showPaymentSuccessDialog(){
        new AlertDialog.Builder(this).setTitle("支付成功").setCancelable(false)
                .setMessage("订单号："
                        .concat(orderno).concat("\n").concat("支付金额：").concat(totalmoney))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PicketWebViewActivity.this.finish();
                    }
                }).create().show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        // Binding comes first because every later step uses webView.
        ButterKnife.bind(this);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);

        if(!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }

        String userId = RedSunApplication.getInstance().getCurrentUser().getUid();
        if(!TextUtils.isEmpty(url)){
            // 将取出来的用户id作为参数加入URl中(URL?userid=x)
            webView.loadUrl(url+"?userid="+userId);
        }
        // JavaScript must be on for the page to use the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Declared as a local class so its handlers can write the activity's orderno and
        // totalmoney fields and call submitPayment.
        class JsBridgeWebViewClient extends BridgeWebViewClient2 {
            public JsBridgeWebViewClient(WebView webView) {
                // The default handler passed to the base class does nothing with the data or the
                // callback.
                super(webView, new BridgeHandler() {
                    @Override
                    public void handle(Object data, CallBackFunction function) {
                    }
                });
                enableLogging();
                registerHandler("jsToMobileCallBack", new BridgeHandler() {
                    @Override
                    public void handle(Object data, CallBackFunction function) {
                        String method;
                        // Both fields are reset at the start of every call, so a message that
                        // fails to parse cannot leave the previous order's values behind.
                        orderno = "";
                        totalmoney = "";
                        String paytype;
                        String orderdesc;
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(data));
                            if(jsonObject.has("method")) {
                                method = jsonObject.getString("method");
                                Log.i("方法参数", method);

                                // Only method "8888" starts a payment; messages with other
                                // methods, or with no method, are ignored.
                                if ("8888".equals(method)) {
                                    // getString and getJSONObject throw when a key is missing. A
                                    // message lacking paytype, orderdesc, orderno, totalmoney or
                                    // payUrl.prepayid ends in the catch below, and no request is
                                    // sent.
                                    paytype = jsonObject.getString("paytype");
                                    orderdesc = jsonObject.getString("orderdesc");
                                    orderno = jsonObject.getString("orderno");
                                    ParkingFreeRequest payRequest;
                                    totalmoney = jsonObject.getString("totalmoney");

                                    JSONObject payUrl = jsonObject.getJSONObject("payUrl");
                                    String prepayid = payUrl.getString("prepayid");
                                    payRequest = new ParkingFreeRequest(paytype, orderdesc ,orderno, totalmoney);
                                    submitPayment(payRequest);
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged, so the page gets no reply through the
                            // callback function.
                            Log.e("111", e.getMessage(), e);
                        }
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A non-empty page title replaces the title taken from the intent once each page
                // finishes loading.
                if(!TextUtils.isEmpty(view.getTitle())) {
                    getXTActionBar().setTitleText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.contains("http://")) {
                    sharUrl = url;
                } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    //实现打电话功能
                    startActivityIfHandled(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // 将该Intent返回true,代表已经消费掉该Intent,不再进入到内置浏览器
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
        // The constructor has already enabled logging and registered the handler before the client
        // is attached to the WebView.
        webViewClient = new JsBridgeWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);
    }


    /**
     * The progress dialog shown here is removed on both the success and the error callback.
     */
    void submitPayment(final ParkingFreeRequest req) {
        showProgressDialog("加载中");
        performRequest(
                new ParkingFreeRequestBuilder().getParkingFree(this, req, new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        // The response is cast straight to ParkingFreeResponse, the type the
                        // builder's request produces.
                        handleResponse((ParkingFreeResponse) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    public void handleResponse(final ParkingFreeResponse response) {
                        removeProgressDialog();
                        if (response != null) {
                            String payurl = response.getPayurl();
                            String orderid = response.getOrderid();
                            // This local orderno comes from the server response and hides the
                            // field of the same name. OrderInfo receives this value, while the
                            // success dialog shows the one from the JS message.
                            String orderno = response.getOrderno();
                            if ("alipay".equals(response.getPaytype())) {
                                // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                                // new thread. Its result reaches mHandler as a SDK_PAY_FLAG
                                // message.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(PicketWebViewActivity.this);
                                        String result = alipay.pay(response.getPayurl(), true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread alipayThread = new Thread(payRunnable);
                                alipayThread.start();
                            } else if ("wechat".equals(response.getPaytype())) {
                                // For WeChat, payurl is a JSON string carrying the signed
                                // parameters that fill PayReq; packageValue is the fixed
                                // "Sign=WXPay".
                                Gson mGson = new Gson();
                                PropertyMgmtFeePaymentPayurlRespEntity wxpayEntity = mGson.fromJson(payurl,
                                        PropertyMgmtFeePaymentPayurlRespEntity.class);
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = wxpayEntity.getPartnerid();
                                request.prepayId = wxpayEntity.getPrepayid();
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = wxpayEntity.getNoncestr();
                                request.timeStamp = wxpayEntity.getTimestamp();
                                request.sign = wxpayEntity.getSign();
                                msgApi.sendReq(request);
                                // The order id, order number and a source tag are recorded in
                                // OrderInfo right after the WeChat request is sent. A paytype
                                // other than "alipay" or "wechat" does nothing.
                                OrderInfo.setOrderId(orderid);
                                OrderInfo.setOrderNo(orderno);
                                OrderInfo.setPaySource("BrowserWebViewActivity2");
                            }
                        }
                    }
                }));
    }


    @OnClick({R.id.button_back, R.id.button_forward, R.id.button_refresh, R.id.button_home})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // Back and forward move through the WebView's history and show a Snackbar when
                // there is no page in that direction.
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Snackbar.make(v, "已经是第一页", Snackbar.LENGTH_SHORT).show();
                }
                break;

            case R.id.button_forward:
                if(webView.canGoForward()) {
                    webView.goForward();
                } else {
                    Snackbar.make(v, "已经是最后一页", Snackbar.LENGTH_SHORT).show();
                }
                break;

            case R.id.button_refresh:
                webView.reload();
                break;

            case R.id.button_home:
                // Home reloads the start URL with the user id read again at this moment, so it
                // matches the user at the time of the click.
                if(!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url+"?userid="+RedSunApplication.getInstance().getCurrentUser().getUid());
                }
                break;
        }
    }

    @Override
    public Intent makeDrillIntent(String id) {
        Log.i("park", "makeDrillIntent: id ==" + id);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, id);
        return intent;
    }
}
