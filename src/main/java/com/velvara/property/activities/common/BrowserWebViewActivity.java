/*
 * Shows the page named by the launching intent's url extra in a WebView, with back, forward,
 * refresh and home buttons. The title extra sets the action bar title at start, and each loaded
 * page's own title replaces it later. Links using mail, map and phone schemes go to other apps
 * through ACTION_VIEW, and all other links load inside the same WebView.
 */
package com.velvara.property.activities.common;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;

/**
 * 自定义浏览器
 */
public class BrowserWebViewActivity extends XTActionBarActivity {
    /**
     * Intent extra keys that callers use to pass the bar title and the start address.
     */
    public static final String EXTRA_TITLE = "webview.title";
    public static final String EXTRA_URL = "webview.url";

    private static String TAG = "BrowserWebViewActivity";

    @Bind(R.id.content_web) WebView webView;
    @Bind(R.id.button_back) ImageButton buttonBack;
    @Bind(R.id.button_forward) ImageButton buttonForward;
    @Bind(R.id.button_refresh) ImageButton buttonRefresh;
    @Bind(R.id.button_home) ImageButton buttonHome;

    private String title;
    private String url;

    @OnClick({R.id.button_back, R.id.button_refresh, R.id.button_home, R.id.button_forward})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Snackbar.make(v, "已经是第一页", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    Snackbar.make(v, "已经是最后一页", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_refresh:
                webView.reload();
                break;
            case R.id.button_home:
                // Home reloads the start address from the intent and does nothing when that extra
                // was empty or missing.
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
                break;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_browser_web_view);

        initialize();
    }

    private void initialize() {
        // Binding must come first, since the following lines use webView and the bound buttons.
        ButterKnife.bind(this);

        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);

        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }

        // JavaScript is enabled before the first load, so the start page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (!TextUtils.isEmpty(title)) {
                    getXTActionBar().setTitleText(title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches means the WebView never follows a link on its
                // own. External schemes go to another app, and everything else is loaded
                // explicitly here.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityIfHandled(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the failed request, and the bundled error page is
                // then shown instead.
                super.onReceivedSslError(view, handler, error);

                view.loadUrl("file:///android_asset/error.html");
            }
        });
    }
}
