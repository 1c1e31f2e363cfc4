/*
 * Fetches one encyclopedia entry by the rid passed in the intent and shows its HTML content in a
 * WebView. onCreate must read the intent, set mContext and set up the WebView before requesting,
 * because the request uses rid and the reply writes into webView. The page talks back through a
 * JavaScript bridge: messages sent to the jsToMobileCallBack handler go to DrillRouter, and tel:
 * links open the phone dialer. A failed load or an empty reply shows a retry view that repeats the
 * whole request.
 */
package com.velvara.property.activities.encyclopedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.api.encyclopedia.EncyclopediaApi;
import com.velvara.property.base.BridgeWebViewClient2;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.entities.EncyclopediaDetailEntity;
import com.velvara.property.entities.request.CommunityNewDetailRequestEntity;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;

public class EncyclopediaDetailActivity extends XTActionBarActivity implements DrillIntentProvider {

    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";
    private WebView webView;
    private Context mContext;
    private ProgressBar mProgressBar;

    private String rid;

    private EncyclopediaDetailEntity detailEntity;
    private static final String TAG = EncyclopediaDetailActivity.class.getSimpleName();
    /**
     * Only the exact value "Y" makes onStart report rid and drillType.
     */
    private String isDrill = ""; // 是否为跳转进入 Y:是
    private String drillType = "";

    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra("rid", rid);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_web_view);
        parseIntent();
        initActionBar();
        // Must be set before initialize, since the bridge handler created there reads it when the
        // page sends a message.
        mContext = this;
        initialize();
        obtainDetailFromServer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Comparing from the literal side also handles a null isDrill, which parseIntent leaves
        // when the extra is missing; that case reports null rid and type.
        if ("Y".equals(isDrill)) {
            ApiClient.recordEvent(this, "noticedetailapi", rid, drillType);
        } else {
            ApiClient.recordEvent(this, "noticedetailapi", null, null);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Without an intent, rid stays null and the request below is built with a null rid.
        if (intent != null) {
            rid = intent.getStringExtra("rid");
            isDrill = intent.getStringExtra("isdrill"); // Y:跳转进入
            drillType = intent.getStringExtra("drill_type");
        }
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(
                R.string.activity_title_encyclopedia);
    }

    public void obtainDetailFromServer() {
        // The loading view stays until a non-null entry arrives.
        onShowLoadingView();
        CommunityNewDetailRequestEntity requestEntity = new CommunityNewDetailRequestEntity(rid);
        EncyclopediaApi api = new EncyclopediaApi();
        performRequest(api.requestEncyclopediaDetail(this, requestEntity, new GSonRequest.Callback() {

            @Override
            public void onResponse(Object response) {
                showDetail((EncyclopediaDetailEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error both shows a message and replaces the page with an error view whose
                // retry calls this method again.
                showErrorMsg(error);
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        obtainDetailFromServer();
                    }
                });
            }

            // A null reply gets the empty view with retry rather than the error view.
            public void showDetail(EncyclopediaDetailEntity entity) {
                if (entity != null) {
                    onLoadingComplete();
                    detailEntity = entity;
                    // With a null base URL the HTML string is loaded as standalone content,
                    // decoded as UTF-8.
                    webView.loadDataWithBaseURL(null, detailEntity.getContent(), "text/html", "UTF-8", null);
                } else {
                    onShowEmptyView(new ReloadListener() {
                        @Override
                        public void onReload() {
                            obtainDetailFromServer();
                        }
                    });
                }
            }
        }));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        webView = (WebView) findViewById(R.id.content_web);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The bar starts at 0 and visible before any content is loaded.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge handler registered in
        // BridgeWebViewClient.
        webSettings.setJavaScriptEnabled(true);

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar is hidden at 100 and nothing here shows it again, so later page loads
                // show no progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        };

        webView.setWebChromeClient(webChromeClient);
        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient(webView);
        bridgeWebViewClient.enableLogging();
        webView.setWebViewClient(bridgeWebViewClient);
    }

    /**
     * Inner class so its handlers can use the activity's mContext and startActivity.
     */
    class BridgeWebViewClient extends BridgeWebViewClient2 {

        public BridgeWebViewClient(WebView webView) {
            // The default handler given to the parent does nothing with the data it receives.
            super(webView, new BridgeHandler() {
                @Override
                public void handle(Object data, CallBackFunction function) {

                }
            });
            enableLogging();
            // Messages from the page under this name are passed with the activity context to
            // DrillRouter.dispatch; any exception it throws is caught and logged, and the page
            // gets no reply.
            registerHandler("jsToMobileCallBack",new BridgeHandler(){
                @Override
                public void handle(Object data, CallBackFunction function) {
                    try {
                        DrillRouter.dispatch(mContext,data);
                    }catch (Exception e){
                        Log.e(TAG, "jsToMobileCallBack dispatch failed", e);
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // tel: links open the dialer with the number filled in; returning true stops the
            // WebView from loading the link itself, while other URLs follow the parent's handling.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse(url));
                startActivityIfHandled(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
}
