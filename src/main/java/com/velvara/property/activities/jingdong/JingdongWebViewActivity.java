/*
 * Hosts the shop site in an X5 WebView. On creation it posts a signed login form built from the
 * current user, and back navigation walks through web history before leaving the screen. Page
 * scripts can call a bridge named RedSun to start a WeChat payment; the payment goes ahead only
 * while the page that last started loading has the login URL's host, and the order is recorded in
 * OrderInfo once the request is sent. Finishing the activity first starts a load of a logout page,
 * and a Handler maps payment result status codes to toasts.
 */
package com.velvara.property.activities.jingdong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.maintenance_fee.PayResult;
import com.velvara.property.activities.maintenance_fee.PropertyMgmtFeePaymentPayurlRespEntity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.views.X5WebView;
import com.google.gson.Gson;
import com.hzblzx.miaodou.sdk.common.util.Md5Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class JingdongWebViewActivity extends XTActionBarActivity {
    private final static String TAG = "JingdongWebViewActivity";
    private final static String LOGIN_URL = "http://shop.example/mobile/index.php?act=login&op=login";

    /**
     * Written in onPageStarted and read by the JavaScript bridge, which may run on another thread;
     * volatile makes the latest URL visible there.
     */
    private volatile String mCurrentPageUrl;

    private FrameLayout mWebContainer;
    private X5WebView mWebView;
    private MyWebViewClient mWebViewClient;
    private IWXAPI msgApi;
    /**
     * Registered with the WeChat API in onCreate and copied into every PayReq that wechatPay
     * sends.
     */
    private String appId = "YOUR_WECHAT_APP_ID";  //微信appid

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_webview_jd);
        initActionBar();

        // initView adds the WebView to web_container and starts the login post, so it must follow
        // setXTContentView.
        initView();

        //微信支付
        msgApi = WXAPIFactory.createWXAPI(JingdongWebViewActivity.this, null);
        msgApi.registerApp(appId);

        // Build.VERSION.SDK holds the API level as a string. Any exception while parsing it or
        // setting the flag is swallowed, which leaves the window's default flags.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    /**
     * Called only from onNewIntent, so it acts when the running activity is reused; an empty or
     * missing URL extra leaves the current page in place.
     */
    private void processExtraData() {
        Intent intent = getIntent();

        String toUrl = intent.getStringExtra("URL");
        if (!TextUtils.isEmpty(toUrl)) {

            Log.d(TAG, "toUrl======" + toUrl);
            mWebView.loadUrl(toUrl);
        }

    }


    private void initActionBar() {
        getXTActionBar().setTitleText("京东精选");
        getXTActionBar().showLeftView();

        ImageView leftView = new ImageView(this);
        leftView.setImageResource(R.drawable.ic_action_discard_dark);
        // The right-hand button closes the activity outright, while the left view first walks back
        // through web history.
        getXTActionBar().addRightView(leftView,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getXTActionBar().getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {

        mWebContainer = (FrameLayout) findViewById(R.id.web_container);

        // The WebView is created in code and added to web_container at full size, instead of being
        // declared in the layout.
        mWebView = new X5WebView(this, null);
        mWebContainer.addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE removes the app cache size cap. The cache, database and geolocation paths
        // are private app directories from getDir, which creates them if they are missing.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Exposes JavaScriptInterface to page scripts as window.RedSun. Any loaded page can call
        // wechatPay, and the host check inside it decides whether a payment goes ahead.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "RedSun");

        mWebViewClient = new MyWebViewClient();

        mWebView.setWebViewClient(mWebViewClient);


        // Loading starts only after the client is installed, so the login page's start is recorded
        // in mCurrentPageUrl.
        loadWebView();
    }

    //后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops web history whenever there is any. Only when the WebView cannot go back does
        // the key fall through to the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);

        }
        return result;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            if (!TextUtils.isEmpty(url)) {
                view.loadUrl(url);
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every reported load error shows the same network-settings toast, and nothing is
            // retried.
            showToast("请检查您的网络设置", Toast.LENGTH_SHORT);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {// 设置WebView属性，能够执行Javascript脚本
            // Records the URL as loading starts, so isShopPage judges bridge calls against the
            // page now loading; JavaScript is also re-enabled on each start.
            mCurrentPageUrl = url;
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }
    }


    /**
     * The sign is the lowercased MD5 of a query string of the uid and phone plus a fixed token,
     * with both the second and third placeholders receiving the phone. The post body repeats those
     * fields, with sign in place of the token, and is encoded with the platform default charset
     * (UTF-8 on Android).
     */
    private void loadWebView() {
        UserInfoEntity userinfo = RedSunApplication.getInstance().getCurrentUser();
        String sign =String.format("id=%1$s&name=%2$s&phone=%3$s&token=YOUR_SIGN_TOKEN",
                userinfo.getUid(),
                userinfo.getPhone(),
                userinfo.getPhone());
        String signmd5= Md5Util.md5_encrypt(sign).toLowerCase();
        String post =String.format("id=%1$s&name=%2$s&phone=%3$s&sign=%4$s",
                userinfo.getUid(),
                userinfo.getPhone(),
                userinfo.getPhone(),
                signmd5);
        Log.d(setTag(),"signMd5=="+signmd5);
        Log.d(setTag(),"post=="+post);
        //POST的字段必须要转换成字节流
        mWebView.postUrl(LOGIN_URL,post.getBytes());
    }

    /**
     * Compares hosts case-insensitively, so scheme, path and query play no part. An empty URL, or
     * one without a host, returns false.
     */
    private boolean isShopPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(LOGIN_URL).getHost());
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initView has assigned the WebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }


    private static final int SDK_PAY_FLAG = 1;
    /**
     * A message whose what is SDK_PAY_FLAG must carry the raw payment result string in obj for
     * PayResult to parse. Returning false also lets the Handler's own handleMessage run.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000或8000时视为支付成功
                    Log.i("支付宝返回的code:", resultStatus);
                    if (TextUtils.equals(resultStatus, "9000") ||  TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付成功!", Toast.LENGTH_LONG);
                    } else {
                        // Three other statuses each get their own string resource, and any status
                        // not listed gets the generic failure toast.
                        if (TextUtils.equals(resultStatus, "4000")) {
                            showToast(getString(R.string.prompt_pay_for_worry), Toast.LENGTH_LONG);
                        } else if(TextUtils.equals(resultStatus, "6001")) {
                            showToast(getString(R.string.prompt_pay_for_failure), Toast.LENGTH_LONG);
                        } else if(TextUtils.equals(resultStatus, "6002")) {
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


    public class JavaScriptInterface
    {
        @JavascriptInterface
        public void wechatPay(String paystr, String id, String act)
        {
            Log.i("JingdongWebViewActivity", "调用成功======wechatPay============》》》》》"+paystr);

            // A call is ignored silently unless the page that last started loading has the login
            // URL's host.
            if (!isShopPage(mCurrentPageUrl)) {
                return;
            }

            // Needs the WeChat app installed and supporting the API; otherwise an alert asks the
            // user to install it.
            boolean isPaySupported = msgApi.isWXAppInstalled()
                    && msgApi.isWXAppSupportAPI();
            if (isPaySupported) {
                // paystr must be JSON that Gson maps onto PropertyMgmtFeePaymentPayurlRespEntity.
                // Those fields, the registered appId and the fixed package value make up the
                // request sent to WeChat.
                Gson gson = new Gson();
                PropertyMgmtFeePaymentPayurlRespEntity result = gson.fromJson(paystr,
                        PropertyMgmtFeePaymentPayurlRespEntity.class);
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = result.getPartnerid();
                req.prepayId = result.getPrepayid();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = result.getNoncestr();
                req.timeStamp = result.getTimestamp();
                req.sign = result.getSign();
                msgApi.sendReq(req);

                // The source, id and action are stored only after sendReq is called, so the branch
                // that fails the install check stores nothing.
                OrderInfo.setPaySource(TAG);
                OrderInfo.setOrderId(id);
                OrderInfo.setOrderAct(act);
            } else {
                showAlertDialog("错误", "请先安装微信App后，再尝试支付！");
            }
        }

    }

    /**
     * 退出activity调用
     * 退出调用logout接口
     */
    @Override
    public void finish() {
        // The logout load is only started, and super.finish follows at once without waiting for
        // it.
        if(mWebView != null){
            mWebView.loadUrl("http://shop.example/wap/tmpl/logout.html");
            Log.d(TAG,"mWebView.loadurl退出接口");
        }
        super.finish();
    }
}
