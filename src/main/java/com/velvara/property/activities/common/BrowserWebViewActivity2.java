/*
 * Shows a web page in a WebView, appends the current user's identity and an MD5 signature to the
 * requested URL, and bridges JavaScript calls into native parking payment and sharing. onCreate
 * stores the instance in a static field, builds the page through initialize, and registers the
 * WeChat API. A bridge call records the order number and amount, and requestParkingFreePay asks
 * the server for payment data. The reply goes to Alipay on a worker thread or to WeChat. mHandler
 * receives Alipay's result and shows a success dialog built from the stored order fields, or a
 * toast. The bottom buttons move through history, reload, or return to the signed start URL.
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
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.maintenance_fee.PayResult;
import com.velvara.property.activities.maintenance_fee.PropertyMgmtFeePaymentPayurlRespEntity;
import com.velvara.property.api.parking.ParkingFreeRequestBuilder;
import com.velvara.property.base.BridgeWebViewClient2;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.entities.ParkingFreeResponse;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.entities.request.ParkingFreeRequest;
import com.velvara.property.image.ShareUtil;
import com.velvara.property.network.GSonRequest;
import com.google.gson.Gson;
import com.hzblzx.miaodou.sdk.common.util.Md5Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class BrowserWebViewActivity2 extends XTActionBarActivity {

    @Override
    public String setTag() {
        return "BrowserWebViewActivity";
    }

    /**
     * Intent extra keys read in initialize. The URL extra must be present, because initialize
     * concatenates the query onto it.
     */
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";

    @Bind(R.id.content_web)
    WebView webView;
    @Bind(R.id.button_back)
    ImageButton buttonBack;
    @Bind(R.id.button_forward)
    ImageButton buttonForward;
    @Bind(R.id.button_home)
    ImageButton buttonHome;
    @Bind(R.id.button_refresh)
    ImageButton buttonRefresh;

    private String url;
    private String title;

    private BridgeWebViewClient2 webViewClient;
    /**
     * The what value for messages that the Alipay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    // 微信 AppID
    public static final String appid = "WECHAT_APP_ID";
    public static String sharUrl;
    /**
     * orderno and totalmoney are reset by every bridge call and read by showPaySuccessDialog after
     * an Alipay result, so they describe the most recent payment request.
     */
    private String orderno;
    private String totalmoney;

    private IWXAPI msgApi;

    /**
     * The dialog cannot be cancelled. Its only button dismisses it and finishes the activity. The
     * message is the order number, a newline, then the amount; both fields are at least empty
     * strings once a bridge call has run.
     */
    private void showPaySuccessDialog() {
        new AlertDialog.Builder(this)
                .setTitle("支付成功")
                .setCancelable(false)
                .setMessage("订单号："
                        .concat(orderno)
                        .concat("\n")
                        .concat("支付金额：".concat(totalmoney)))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points here. This keeps an older instance being destroyed from wiping a newer one's
     * reference.
     */
    public static BrowserWebViewActivity2 install;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        install = this;
        setXTContentView(R.layout.activity_browser_web_view);
        initialize();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(appid);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads when a stopped activity comes back to the foreground, for example after another
        // app was shown, so the page reflects current state.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        if (install == this) {
            install = null;
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        ButterKnife.bind(this);

        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);

        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }

        // With user id 7, community 3 and phone 555, args becomes
        // user_id=7&community_id=3&phone=555. The signed string orders the fields differently, as
        // user_id=7&phone=555&community_id=3&key=<key>, and its lowercase MD5 hex becomes sign.
        String communityId = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
        String phone = RedSunApplication.getInstance().getCurrentUser().getPhone();
        String userId = RedSunApplication.getInstance().getCurrentUser().getUid();
        String args = String.format("user_id=%s&community_id=%s&phone=%s", userId, communityId, phone);
        String sign = String.format("user_id=%s&phone=%s&community_id=%s&" + "key=%s", userId, phone, communityId, "SIGN_KEY");
        sign = Md5Util.md5_encrypt(sign).toLowerCase();

        // The query is started with '?', so the passed URL is treated as having no query string
        // yet. The home button reloads this signed URL.
        url = url.concat("?").concat(args).concat("&sign=").concat(sign);

        Log.i("123", "url===" + url);
        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // The default bridge handler ignores messages, so jsToMobileCallBack is the only handler
        // the page can usefully call.
        class JsWebViewClient extends BridgeWebViewClient2 {

            public JsWebViewClient(WebView webView) {
                super(webView, new BridgeHandler() {
                    @Override
                    public void handle(Object data, CallBackFunction function) {

                    }
                });
                enableLogging();

                registerHandler("jsToMobileCallBack", new BridgeHandler() {

                    @Override
                    public void handle(Object data, CallBackFunction function) {
                        // Cleared first so that a call without method 8888 leaves no order from an
                        // earlier request.
                        BrowserWebViewActivity2.this.orderno = "";
                        BrowserWebViewActivity2.this.totalmoney = "";
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(data));
                            // Dispatch on the method field. 8888 starts a parking fee payment from
                            // paytype, orderdesc, orderno and totalmoney, and 8889 opens sharing
                            // with the page-supplied title. Any other value, or no method at all,
                            // does nothing. A missing key or bad JSON throws and is only logged.
                            if (jsonObject.has("method")) {
                                String method = jsonObject.getString("method");
                                Log.i("方法参数", method);
                                if ("8888".equals(method)) {
                                    String paytype = jsonObject.getString("paytype");
                                    String orderdesc = jsonObject.getString("orderdesc");
                                    BrowserWebViewActivity2.this.orderno = jsonObject.getString("orderno");
                                    BrowserWebViewActivity2.this.totalmoney = jsonObject.getString("totalmoney");
                                    // 发起停车缴费请求
                                    ParkingFreeRequest parkingFreeRequest = new ParkingFreeRequest(paytype, orderdesc,
                                            BrowserWebViewActivity2.this.orderno, BrowserWebViewActivity2.this.totalmoney);
                                    requestParkingFreePay(parkingFreeRequest);

                                } else if ("8889".equals(method)) {
                                    String title = jsonObject.getString("title");
                                    ShareEntity shareEntity = new ShareEntity();
                                    shareEntity.setId("");
                                    shareEntity.setContent("欢迎使用橙园智能停车，请缴纳停车费用，祝您一路畅行！");
                                    shareEntity.setTitle(title);
                                    ShareUtil.showShare(BrowserWebViewActivity2.this, shareEntity, 16);

                                }
                            }
                        } catch (Exception e) {
                            Log.e("111", e.getMessage(), e);
                        }
                    }
                });
            }

            /**
             * After each load, a non-empty page title replaces the title taken from the intent.
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(view.getTitle())) {
                    getXTActionBar().setTitleText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && url.contains("http://")) {
                    sharUrl = url;
                } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityIfHandled(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        webViewClient = new JsWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Shows a progress dialog that both callbacks remove, then sends the request through
     * performRequest. On a response, paytype picks the route: alipay, wechat, or anything else,
     * which only closes the dialog. A null response also only closes it.
     */
    void requestParkingFreePay(ParkingFreeRequest request) {
        showProgressDialog("加载中");

        ParkingFreeRequestBuilder parkingFreeRequestBuilder = new ParkingFreeRequestBuilder();
        Request gSonRequest = parkingFreeRequestBuilder.getParkingFree(this, request, new GSonRequest.Callback<ParkingFreeResponse>() {

            @Override
            public void onResponse(ParkingFreeResponse response) {
                handleResponse(response);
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
                    String orderno = response.getOrderno();
                    if ("alipay".equals(response.getPaytype())) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                        // thread, and the raw result string is posted to mHandler instead of
                        // touching the UI here.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BrowserWebViewActivity2.this);
                                String result = alipay.pay(response.getPayurl(), true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if ("wechat".equals(response.getPaytype())) {
                        // For WeChat, payurl holds JSON with the prepay fields, which are copied
                        // into a PayReq with the fixed package value the WeChat SDK expects.
                        Gson gson = new Gson();
                        PropertyMgmtFeePaymentPayurlRespEntity wechatPayData =
                                gson.fromJson(payurl, PropertyMgmtFeePaymentPayurlRespEntity.class);
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = wechatPayData.getPartnerid();
                        req.prepayId = wechatPayData.getPrepayid();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = wechatPayData.getNoncestr();
                        req.timeStamp = wechatPayData.getTimestamp();
                        req.sign = wechatPayData.getSign();

                        BrowserWebViewActivity2.this.msgApi.sendReq(req);

                        // WeChat reports its result outside this method, so the order id, the
                        // order number from the response (not the field) and this class name as
                        // source are kept in OrderInfo.
                        OrderInfo.setOrderId(orderid);
                        OrderInfo.setOrderNo(orderno);
                        OrderInfo.setPaySource("BrowserWebViewActivity2");
                    }

                }
            }

        });

        performRequest(gSonRequest);

    }


    /**
     * Built during construction on the main thread, so Alipay results are handled on the UI
     * thread. Status 9000 and 8000 both show the success dialog. 4000, 6001 and 6002 each show
     * their own string resource, and any other status shows a generic toast. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    Log.i("支付宝返回的code::::", resultInfo);
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showPaySuccessDialog();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        showPaySuccessDialog();
                    } else if (TextUtils.equals(resultInfo, "4000")) {
                        showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
                    } else if (TextUtils.equals(resultInfo, "6002")) {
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


    @OnClick({R.id.button_back, R.id.button_forward, R.id.button_refresh, R.id.button_home})
    public void onClick(View view) {
        // Back and forward move only when history allows; otherwise a short Snackbar says the end
        // has been reached. Home reloads the signed URL built in initialize, not the page last
        // visited, and does nothing if that URL is empty.
        switch (view.getId()) {
            case R.id.button_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Snackbar.make(view, "已经是第一页", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    Snackbar.make(view, "已经是最后一页", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_refresh:
                webView.reload();
                break;
            case R.id.button_home:
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
                break;
        }
    }

}
