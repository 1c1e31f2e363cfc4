/*
 * Hosts a full-screen X5WebView that loads a URL passed in the intent, appends community and user
 * ids to it, and lets the page call back into native code through a bridge handler named
 * jsToMobileCallBack. Bridge messages carry JSON whose method field picks a parking payment, a
 * share sheet, a binding check or a hand-off to DrillRouter. The payment path sends the order to
 * the server and then starts one of two flows. Alipay runs a PayTask on a worker thread, and its
 * result comes back through mHandler to show a dialog or toast; WeChat sends a PayReq. The bridge
 * handler stores orderno and totalmoney in fields that the success dialog later reads, and four
 * toolbar buttons drive the web history.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.base.BridgeWebViewClient;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.entities.ParkingFreeResponse;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.ParkingFreeRequest;
import com.velvara.property.api.parking.ParkingFreeRequestBuilder;
import com.velvara.property.image.ShareUtil;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.views.X5WebView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

//通过 jsToMobileCallBack 接收网页端的调用，实现与js交互
public class BrowserWebViewActivity3 extends XTActionBarActivity {

    /**
     * Points at the most recently created instance; set in onCreate and cleared in onDestroy only
     * while it still refers to that same instance.
     */
    public static BrowserWebViewActivity3 install;
    /**
     * Intent extra keys read in initialize for the action bar title and the page address.
     */
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";
    public final static String TAG = BrowserWebViewActivity3.class.getSimpleName();
    private FrameLayout mWebContainer;
    private X5WebView mWebView;

    private String title;
    /**
     * Starts as the intent URL and, once a user and community are known, gets their ids appended;
     * the home button reloads this final value.
     */
    private String url;
    public static String sharUrl;
    /**
     * Set from the latest payment bridge call and shown in the success dialog; every bridge call
     * first resets both to empty strings.
     */
    private String totalmoney;
    private String orderno;

    @Bind(R.id.button_back)
    ImageButton buttonBack;
    @Bind(R.id.button_forward)
    ImageButton buttonForward;
    @Bind(R.id.button_home)
    ImageButton buttonHome;
    @Bind(R.id.button_refresh)
    ImageButton buttonRefresh;

    @Override
    public String setTag() {
        return "BrowserWebViewActivity";
    }


    /**
     * 支付宝支付结果消息
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created during field initialisation on the thread that builds the activity, so messages sent
     * from the Alipay worker thread are handled on that thread. Returning false lets the Handler's
     * own handleMessage run after this callback.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.i("支付宝返回的code::::", resultStatus);
                    // resultStatus 为9000或8000时按支付成功处理
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                        showPaySuccessDialog();
                    } else {
                        // Each of the other result codes maps to its own string resource, and
                        // anything unrecognised falls back to a generic message; none of these
                        // paths closes the activity.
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
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 支付成功
     */
    private void showPaySuccessDialog() {
        // The dialog is not cancelable, so the confirm button is the only way out, and it also
        // finishes the activity. The message joins the order number and amount kept from the
        // bridge call, for example 订单号：A1, then 支付金额：9.90 on the next line.
        new AlertDialog.Builder(this).setTitle("支付成功").setCancelable(false)
                .setMessage("订单号：".concat(this.orderno).concat("\n").concat("支付金额：".concat(this.totalmoney)))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    /**
     * Registered with the WeChat API in onCreate and copied into every WeChat PayReq as its appId.
     */
    public static final String appid = "YOUR_WECHAT_APP_ID";
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.install = this;
        setXTContentView(R.layout.activity_browser_web_view_3);
        initialize();
        // msgApi has to exist before any WeChat payment reaches handleParkingResponse, which calls
        // sendReq on it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(appid);
    }

    /**
     * Makes the action bar's left button act like a browser back key: it walks back through page
     * history and closes the activity only when there is none.
     */
    private void initActionBar() {
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onBackPressed: ");
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the page each time the activity comes back after being stopped, so the page
        // content is fetched again.
        mWebView.reload();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no newer instance has replaced it, so closing an
        // older screen does not wipe out the live one.
        if (install == this) {
            install = null;
        }
        if (mWebView != null) {
            // The WebView is detached from its container before destroy, so no parent still holds
            // a destroyed view.
            mWebContainer.removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Keeps the intent URL exactly as given, before the community and user ids are appended.
     * Because the field is static, all instances share it.
     */
    private static String currentUrl;

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        // Binds the four toolbar buttons; the WebView itself is created in code below, not bound.
        ButterKnife.bind(this);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);

        currentUrl = url;

        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }
        mWebContainer = (FrameLayout) findViewById(R.id.web_container);
        // 加载web视图
        mWebView = new X5WebView(this, null);
        mWebContainer.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false); //是否可以缩放
        settings.setBuiltInZoomControls(false);//内置缩放装置
        settings.setSupportMultipleWindows(false);    //多窗口
        settings.setAppCacheEnabled(true);//是否使用缓存

        settings.setDomStorageEnabled(true);//DOM Storage
        settings.setJavaScriptEnabled(true); //启用js
        settings.setGeolocationEnabled(true); //启用地理定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE); //设置缓冲大小
        // The cache, database and geolocation stores live in private app directories created by
        // getDir.
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Wide viewport together with overview mode lets pages laid out for a wide width be scaled
        // down to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        UserInfoEntity currentUser = RedSunApplication.getInstance().getCurrentUser();
        CommunityToken currentCommunity = RedSunApplication.getInstance().getCurrentCommunity();
        // Ids are added only when both a user and a community are known, and the separator depends
        // on whether the URL already has a query. For example, page?a=1 becomes
        // page?a=1&community_id=12&user_id=7, while page becomes page?community_id=12&user_id=7.
        if (currentUser != null && currentCommunity != null) {
            if (url.contains("?")) {
                url = String.format("%s&community_id=%s&user_id=%s", url, currentCommunity.getCommunityId(), currentUser.getUid());
            } else {
                url = String.format("%s?community_id=%s&user_id=%s", url, currentCommunity.getCommunityId(), currentUser.getUid());
            }
        }
        mWebView.loadUrl(url);
        BridgeWebViewClient bridgeWebViewClient = new JsWebViewClient(mWebView);
        bridgeWebViewClient.enableLogging();
        mWebView.setWebViewClient(bridgeWebViewClient);
    }

    /**
     * An inner class, so its bridge handler can write orderno and totalmoney and start activities
     * on the enclosing activity.
     */
    class JsWebViewClient extends BridgeWebViewClient {

        /**
         * Creates a Bridge View Client
         *
         * @param webView The WebView that is using this webview client
         */
        public JsWebViewClient(WebView webView) {
            // The default handler passed to the base class ignores every message; only the named
            // handler registered below does any work.
            super(webView, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback function) {

                }
            });
            enableLogging();
            //这是从js页面调用java方法  此处注册的方法名为jsToMobileCallBack
            registerHandler("jsToMobileCallBack", new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback function) {
                    try {
                        // Cleared at the start of every call, so the success dialog never shows
                        // values left over from an earlier payment.
                        BrowserWebViewActivity3.this.orderno = "";
                        BrowserWebViewActivity3.this.totalmoney = "";
                        try {
                            // The payload is parsed from its string form, and a message without a
                            // method field is ignored. A missing key in any branch throws, and the
                            // catch below logs it, so that branch stops at that key.
                            JSONObject jsonObject = new JSONObject(String.valueOf(data));
                            if (jsonObject.has("method")) {
                                String method = jsonObject.getString("method");
                                Log.i("方法参数", method);
                                //此处判断 8888 表示缴费功能跳转
                                if ("8888".equals(method)) {
                                    String paytype = jsonObject.getString("paytype");
                                    String orderdesc = jsonObject.getString("orderdesc");
                                    BrowserWebViewActivity3.this.orderno = jsonObject.getString("orderno");
                                    BrowserWebViewActivity3.this.totalmoney = jsonObject.getString("totalmoney");
                                    // The request carries the payment type, description, order
                                    // number and amount exactly as the page sent them.
                                    ParkingFreeRequest requestEntity = new ParkingFreeRequest(paytype, orderdesc, BrowserWebViewActivity3.this.orderno, BrowserWebViewActivity3.this.totalmoney);
                                    startParkingPayment(requestEntity);

                                }else if("8899".equals(method)){

                                    // Builds a share with an empty id and lets ShareUtil fill in
                                    // the sharer. It then opens the share UI with the title,
                                    // subtitle and link the page gave.
                                    String title = jsonObject.getString("title");
                                    String subtitle = jsonObject.getString("subtitle");
                                    String url = jsonObject.getString("url");

                                    ShareEntity shareEntity = new ShareEntity();
                                    shareEntity.setId("");
                                    ShareUtil.setSharer(shareEntity);
                                    shareEntity.setContent(subtitle);  //分享的内容
                                    shareEntity.setTitle(title); //分享的标题
                                    ShareUtil.showShare(BrowserWebViewActivity3.this, shareEntity, 20, url);
                                }else if("8898".equals(method)){
                                    // Opens the binding screen only when the page asks for
                                    // validation with 1 and the current community reports N from
                                    // getIsBounded. A null community or any other value does
                                    // nothing.
                                    String isBoundValidate = jsonObject.getString("isBoundValidate");//   是否需要绑定验证，1 表示需要
                                    if("1".equals(isBoundValidate)) {
                                        CommunityToken communityToken = RedSunApplication.getInstance().getCurrentCommunity();
                                        if (communityToken != null && "N".equals(communityToken.getIsBounded())) {
                                            startActivity(new Intent(BrowserWebViewActivity3.this, BindTypeActivity.class));
                                        }
                                    }

                                }else {

                                    // Any other method code is handed to DrillRouter with the
                                    // original, unparsed payload.
                                    DrillRouter.dispatch(BrowserWebViewActivity3.this, data);

                                }
                            }
                        } catch (Exception e) {
                            Log.e("111", e.getMessage(), e);
                        }
                    } catch (Exception e) {
                        Log.e("222", e.getMessage(), e);
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A non-empty document title from the loaded page replaces the title taken from the
            // intent.
            if (!TextUtils.isEmpty(view.getTitle())) {
                getXTActionBar().setTitleText(view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webdebug", "shouldOverrideUrlLoading: " + url);
            // tel: links open the dialer instead of loading in the WebView, and returning true
            // marks the URL as handled. All other URLs fall through to the bridge client's own
            // handling.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivityIfHandled(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 开始停车缴费支付
     *
     * @param parkingFreeRequest 缴费请求数据实体
     */
    void startParkingPayment(final ParkingFreeRequest parkingFreeRequest) {
        // The progress dialog stays up until the server replies; both the success path and the
        // error path remove it.
        showProgressDialog("加载中");
        ParkingFreeRequestBuilder requestBuilder = new ParkingFreeRequestBuilder();
        performRequest(requestBuilder.getParkingFree(this, parkingFreeRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object o) {
                ParkingFreeResponse response = (ParkingFreeResponse) o;
                handleParkingResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            public void handleParkingResponse(ParkingFreeResponse response) {
                removeProgressDialog();
                final ParkingFreeResponse giResponse = response;
                // A null response only removes the dialog. Otherwise the payment type reported by
                // the server, not the one the page sent, chooses the SDK, and any type other than
                // alipay or wechat does nothing further.
                if (giResponse != null) {
                    String payurl = giResponse.getPayurl();
                    final String orderid = giResponse.getOrderid();
                    final String orderno = giResponse.getOrderno();
                    if ("alipay".equals(giResponse.getPaytype())) {
                        // The Alipay PayTask runs on a new thread with the server's payurl as its
                        // order string. Its result string is posted to mHandler as an SDK_PAY_FLAG
                        // message.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BrowserWebViewActivity3.this);
                                String result = alipay.pay(giResponse.getPayurl(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if ("wechat".equals(giResponse.getPaytype())) {
                        // For WeChat, payurl holds JSON whose partner id, prepay id, nonce,
                        // timestamp and signature fill the PayReq, along with the fixed package
                        // value Sign=WXPay.
                        Gson gson = new Gson();
                        PropertyMgmtFeePaymentPayurlRespEntity payurlRespEntity
                                = gson.fromJson(payurl, PropertyMgmtFeePaymentPayurlRespEntity.class);
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = payurlRespEntity.getPartnerid();
                        req.prepayId = payurlRespEntity.getPrepayid();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = payurlRespEntity.getNoncestr();
                        req.timeStamp = payurlRespEntity.getTimestamp();
                        req.sign = payurlRespEntity.getSign();
                        //打开微信
                        msgApi.sendReq(req);
                        // After the request is sent, the order id, order number and this
                        // activity's name are stored through OrderInfo's static setters; no dialog
                        // is shown here for this path.
                        OrderInfo.setOrderId(orderid);
                        OrderInfo.setOrderNo(orderno);
                        OrderInfo.setPaySource("BrowserWebViewActivity3");

                    }
                }
            }
        }));
    }


    /**
     * Shared by all four buttons. Back and forward show a Snackbar instead of moving when there is
     * no history in that direction.
     */
    @OnClick({R.id.button_back, R.id.button_forward, R.id.button_refresh, R.id.button_home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    Snackbar.make(view, "已经是第一页", Snackbar.LENGTH_SHORT).show();
                }
                break;

            case R.id.button_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                } else {
                    Snackbar.make(view, "已经是最后一页", Snackbar.LENGTH_SHORT).show();
                }
                break;

            case R.id.button_refresh:
                mWebView.reload();
                break;

            case R.id.button_home:
                // Home reloads the URL with the ids appended, not the bare intent URL held in
                // currentUrl.
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }
                break;
        }
    }
}
