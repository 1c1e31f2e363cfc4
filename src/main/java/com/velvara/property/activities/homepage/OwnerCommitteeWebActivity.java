/*
 * Shows the owners' committee web page in a WebView. The URL is built from the configured base
 * plus the current user id and community id. Page titles replace the action-bar title. mailto, geo
 * and tel links open in other apps while all other links stay inside the WebView, and an SSL error
 * swaps in a bundled error page.
 */
package com.velvara.property.activities.homepage;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.image.ApiClient;

public class OwnerCommitteeWebActivity extends XTActionBarActivity {
    private static final String TAG = OwnerCommitteeWebActivity.class.getSimpleName();
    /**
     * Both views are assigned by ButterKnife.bind in initialize; they are package-private so the
     * view binder can set them.
     */
    @Bind(R.id.content_web)
    WebView webView;
    @Bind(R.id.bottom_view)
    LinearLayout bottomView;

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

    @Override
    protected void onStart() {
        super.onStart();
        // A click under "ownerscommittee" is recorded each time the activity starts, including
        // returns from the background.
        ApiClient.recordEvent(this, "ownerscommittee", null, null);
    }

    private void initialize() {
        ButterKnife.bind(this);
        // The shared browser layout's bottom bar is hidden for this page.
        bottomView.setVisibility(View.GONE);
        // Caching is turned off and JavaScript is enabled before the first loadUrl, so the first
        // page already uses these settings.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // The base URL is joined into the format string, so it must not contain % characters. For
        // user "-1" in community "12" this yields the base followed by ?userId=-1&communityId=12.
        // A current user and a current community must both be set.
        String format = String.format(AppConfig.ownerCommitteeUrl + "?userId=%s&communityId=%s", RedSunApplication.getInstance().getCurrentUser().getUid(), RedSunApplication.getInstance().getCurrentCommunity().getCommunityId());
        webView.loadUrl(format);
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // Empty titles are ignored, so the action bar keeps its previous text.
                    getXTActionBar().setTitleText(title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never handles the URL by itself. Scheme links
                // go to ACTION_VIEW, and every other URL is loaded into this same WebView
                // explicitly.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityIfHandled(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load on an SSL error, and the
                // bundled error page is then shown in its place.
                super.onReceivedSslError(view, handler, error);
                view.loadUrl("file:///android_asset/error.html");
            }
        });
    }
}
