/*
 * Loads one questionnaire's detail by id and shows its page in a WebView that carries a JavaScript
 * bridge. The id arrives in the "webview.url" extra. loadDetail requests the detail entity, and on
 * success showContent loads the entity's ncontent as the page address, wiring up the progress bar,
 * the title and DetailJsWebViewClient. Data the page sends through the "jsToMobileCallBack"
 * handler goes to DrillRouter, and tel: links open the dialer.
 */
package com.velvara.property.activities.questionnaire;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.api.questionnaire.QuestionnaireApi;
import com.velvara.property.base.BridgeWebViewClient2;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.entities.QuestionnaireDetailEntity;
import com.velvara.property.entities.request.QuestionnaireDetailRequestEntity;
import com.velvara.property.network.GSonRequest;

public class QuestionnaireDetailActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = "QuestionnaireDetailActivity";

    private Context mContext;
    private ProgressBar mProgressBar;

    /**
     * These keys match the literals QuestionnaireActivity writes when it starts this screen.
     */
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";

    @Override
    public String setTag() {
        return "QuestionnaireDetailActivity";
    }

    public static Intent makeIntent(Context context, String title, String url) {
        // Targets this activity, filling the same two extras.
        Intent intent = new Intent(context, QuestionnaireDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_web_view);
        mContext = this;

        // Follows setXTContentView because showContent later looks up the WebView and progress bar
        // in that layout.
        loadDetail();
    }

    private void loadDetail() {
        // Holds the questionnaire's rid, which is sent as the id of the detail request.
        String rid = getIntent().getStringExtra(EXTRA_URL);

        QuestionnaireApi questionnaireApi = new QuestionnaireApi();
        QuestionnaireDetailRequestEntity requestEntity = new QuestionnaireDetailRequestEntity(rid);
        performRequest(questionnaireApi.getQuestionnaireDetail(this, requestEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleEntity((QuestionnaireDetailEntity)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadDetail();
                    }
                });
            }

            public void handleEntity(QuestionnaireDetailEntity entity) {
                // A null entity shows the empty view instead of loading a page.
                if (entity != null) {
                    showContent(entity.getNcontent());
                } else {
                    onShowEmptyView(new ReloadListener() {
                        @Override
                        public void onReload() {
                            loadDetail();
                        }
                    });
                }
            }
        }));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showContent(String url) {
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing title leaves the action bar unchanged. Once the page reports its own
        // title, onReceivedTitle overwrites it either way.
        if(!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }
        WebView webView = (WebView) findViewById(R.id.content_web);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);


        // JavaScript must be on for the page to talk to the bridge handlers registered below.
        webView.getSettings().setJavaScriptEnabled(true);


        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getXTActionBar().setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar is hidden only when progress reaches exactly 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        //JSBridge
        BridgeWebViewClient2 client = new DetailJsWebViewClient(webView);
        client.enableLogging();
        webView.setWebViewClient(client);
    }

    class DetailJsWebViewClient extends BridgeWebViewClient2 {
        public DetailJsWebViewClient(WebView webView) {
            // The default handler given to the base class does nothing with the data it receives.
            super(webView, new BridgeHandler(){
                @Override
                public void handle(Object data, CallBackFunction function) {

                }
            });
            enableLogging();
            registerHandler("jsToMobileCallBack", new BridgeHandler() {
                @Override
                public void handle(Object data, CallBackFunction function) {
                    // Any exception thrown while routing is caught and logged, so a message
                    // that cannot be dispatched leaves the page open.
                    try {
                        // route the data sent by the page
                        DrillRouter.dispatch(mContext, data);
                    } catch (Exception e) {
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
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the tel: address itself. Every other
            // address is left to the bridge client.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivityIfHandled(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public Intent makeDrillIntent(String detailUrl) {
        // Names no target class. The empty title means showContent keeps the current action-bar
        // title until the page sends its own.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, detailUrl);
        return intent;
    }
}
