/*
 * Hosts a web page opened from a banner inside an activity with a titled action bar. initialize
 * reads the title and URL from the intent, builds the web view in code, configures it, and loads
 * the URL. When both a user and a community are known, it appends their ids to the URL first. A
 * chrome client and onPageFinished keep the bar's title in step with the page, and onPageFinished
 * also adds a share button unless the title equals TITLE. The page talks to the app through the
 * "jsToMobileCallBack" bridge handler, which can start a share, check community binding, or pass
 * the message on to DrillRouter. onDestroy takes the view out of its container and destroys it.
 */
package com.velvara.property.activities.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.base.BridgeWebViewClient;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.image.ShareUtil;
import com.velvara.property.views.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class BannerWebViewActivity extends XTActionBarActivity implements DrillIntentProvider {
    public static final String TAG = "WebViewActivity";

    public static final String EXTRA_TITLE = "webview.title";
    public static final String EXTRA_URL = "webview.url";
    public static final String TITLE = "荟生活智慧月，邀请注册赢好礼";

    //判断访问页面是否为“电商首页”
    public static final String EXTRA_FROM="from.market";

    private String title;
    private X5WebView mWebView;
    /**
     * Static, so it is shared by every instance and the most recently created activity overwrites
     * it. It holds the URL as passed in the intent, without the appended ids, and the share button
     * uses it.
     */
    private static String currentUrl;
    private FrameLayout mWebContainer;
    private Context mContext;
    private ShareEntity shareEntity;

    /**
     * Builds the explicit intent that initialize later reads through EXTRA_TITLE and EXTRA_URL.
     */
    public static Intent makeIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_webview_jd);
        mContext = this;
        initialize();

    }

    @Override
    protected void onDestroy() {
        // The view is removed from its container before destroy so that nothing still holds it as
        // a child, and the field is cleared so the null check guards against a second pass.
        if (mWebView != null) {
            mWebContainer.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);

        //更改电商网页状态栏颜色
        if("market".equals(getIntent().getStringExtra(EXTRA_FROM))){
            setStatusBarResource(R.color.market_theme_color);
        }

        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }

        currentUrl = url;
        mWebContainer = (FrameLayout) findViewById(R.id.web_container);
        // The web view is created here rather than in the layout, which lets onDestroy detach and
        // destroy it.
        mWebView=new X5WebView(this,null);
        mWebContainer.addView(mWebView,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

        WebSettings webSettings =mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        // Cache, database and geolocation data are kept in directories private to the app.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        UserInfoEntity userInfo = RedSunApplication.getInstance().getCurrentUser();
        CommunityToken communityToken = RedSunApplication.getInstance().getCurrentCommunity();
        // With both user and community present, a URL of "page?a=1" loads as
        // "page?a=1&communityid=C&userid=U", and "page" loads as "page?communityid=C&userid=U".
        // This branch needs a non-null EXTRA_URL, because it calls contains on it.
        if(userInfo != null && communityToken != null){
            if(url.contains("?")) {
                mWebView.loadUrl(String.format("%s&communityid=%s&userid=%s", url, communityToken.getCommunityId(), userInfo.getUid()));
            } else {
                mWebView.loadUrl(String.format("%s?communityid=%s&userid=%s", url, communityToken.getCommunityId(), userInfo.getUid()));
            }
        }else{
            mWebView.loadUrl(url);
        }

        //设置 WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            //设置网页标题
            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // A received title replaces the field that the share button reads, as well as the
                // text in the bar.
                title = receivedTitle;
                getXTActionBar().setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // enableLogging is also called inside the client's constructor.
        BridgeWebViewClient webViewClient = new BannerWebViewClient(mWebView);
        webViewClient.enableLogging();
        mWebView.setWebViewClient(webViewClient);
    }

    private void addShareAction() {
        // Clearing the right views first means a page that loads more than once still shows only
        // one share button.
        getXTActionBar().clearRightViews();
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.travel_share);
        getXTActionBar().addRightView(iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareEntity = new ShareEntity();
                shareEntity.setId("");
                ShareUtil.setSharer(shareEntity);
                // An empty title is shared as the literal text "null". Share type 19 is used
                // together with the original URL from currentUrl, not the URL loaded with the ids.
                shareEntity.setTitle(TextUtils.isEmpty(title) ? "null" : title);
                shareEntity.setContent(TextUtils.isEmpty(title) ? "null" : title);
                ShareUtil.showShare(BannerWebViewActivity.this, shareEntity, 19, currentUrl);
            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String url) {
        // The intent carries an empty title and the URL but names no target component.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }



    class BannerWebViewClient extends BridgeWebViewClient {

        public BannerWebViewClient(WebView webView) {
            // The default handler ignores every message; only named handlers such as
            // jsToMobileCallBack do any work.
            super(webView,new BridgeHandler() {
                @Override
                public void handle(Object request, BridgeCallback callback) {

                }
            });
          enableLogging();

            //native和js信息传递接口
            registerHandler("jsToMobileCallBack", new BridgeHandler() {
                @Override
                public void handle(Object request, BridgeCallback callback) {
                    try {
                        // A null request throws here, and the handler then returns without doing
                        // anything.
                        Log.i(TAG, "request: " + request.toString());

                    } catch (Exception e) {
                        return;
                    }
                    try {

                        String str = String.valueOf(request);
                        // The request must be JSON text. A message without "method" is ignored,
                        // and any parse failure or missing key lands in the catch below, where it
                        // is only logged.
                        JSONObject json = new JSONObject(str);
                        if (json.has("method")) {
                            //前端返回的方法参数
                            String method = json.getString("method");
                            Log.i("方法参数", method);
                            // For "8899", the title, subtitle and url fields must all be present,
                            // because getString throws on a missing key and no share happens. This
                            // share uses type 20 and the URL sent by the page.
                            if ("8899".equals(method)) {
                                //分享title标题
                                String title = json.getString("title");
                                //分享subtitle标题
                                String subtitle = json.getString("subtitle");
                                //分享的url
                                String url = json.getString("url");
                                Log.i(TAG, "request: title ==" + title + "\nsubtitle = " + subtitle + "\nurl =" + url);
                                //进行分享操作
                                ShareEntity shareEntity = new ShareEntity();
                                shareEntity.setId("");
                                ShareUtil.setSharer(shareEntity);
                                shareEntity.setContent(subtitle);
                                shareEntity.setTitle(title);
                                ShareUtil.showShare(BannerWebViewActivity.this, shareEntity, 20, url);
                            } else if ("8898".equals(method)) {
                                //是否进行认证
                                String isBoundValidate = json.getString("isBoundValidate");
                                // Opens the binding screen only when the page sends "1" and a
                                // current community exists whose getIsBounded returns "N".
                                // Otherwise nothing happens.
                                if ("1".equals(isBoundValidate)) {
                                    CommunityToken communityToken = RedSunApplication.getInstance().getCurrentCommunity();
                                    if (communityToken != null && "N".equals(communityToken.getIsBounded())) {
                                        startActivity(new Intent(BannerWebViewActivity.this, BindTypeActivity.class));
                                    }
                                }
                            } else {
                                // Any other method value hands the raw request object to
                                // DrillRouter with the activity's context.
                                DrillRouter.dispatch(BannerWebViewActivity.this.mContext, request);
                            }
                        }

                    } catch (Exception e) {
                        try {
                            Log.e("111", e.getMessage(), e);
                        } catch (Exception e1) {
                        }
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is read again once each load finishes, and an empty title leaves both the
            // bar and the share button as they were.
            title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                getXTActionBar().setTitleText(title);
                if (!TITLE.equals(title)) {
                    addShareAction();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // tel: links open the dialer, and returning true stops the web view from loading them.
            // All other URLs go through the bridge client's own handling.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivityIfHandled(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

    }


}
