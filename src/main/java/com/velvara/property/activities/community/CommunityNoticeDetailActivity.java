/*
 * Fetches one community notice by the rid it was opened with. It renders the notice's HTML from
 * the response string, not from an address, while a WebChromeClient drives the progress bar and
 * hides it at 100. loadDetail is the only loading path. Each failure puts up an error view whose
 * retry calls loadDetail again, so retries can repeat without limit.
 */
package com.velvara.property.activities.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.bind.CommunityRequester;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.CommunityNoticeDetailEntity;
import com.velvara.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.velvara.property.network.GSonRequest;

/**
 * 社区公告详情: one community notice. Opened with its "rid" (also by DrillRouter); the title goes to the action bar and the
 * HTML content to the web view. A failed load shows the error view, whose retry loads again.
 */
public class CommunityNoticeDetailActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = CommunityNoticeDetailActivity.class.getSimpleName();

    private WebView webView;
    private ProgressBar mProgressBar;
    private String rid;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra("rid", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_web_view);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        // This is null if the extra is absent; it is passed unchanged into the request entity.
        rid = getIntent().getStringExtra("rid");
        webView = (WebView) findViewById(R.id.content_web);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Each progress step updates the bar, and the bar is hidden only once progress
                // reaches 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        loadDetail();
    }

    private void loadDetail() {
        onShowLoadingView();
        CommunityRequester requester = new CommunityRequester();
        performRequest(requester.getCommunityNoticeDetail(this, new CommunityNoticeDetailRequestEntity(rid), new GSonRequest.Callback<CommunityNoticeDetailEntity>() {
            @Override
            public void onResponse(CommunityNoticeDetailEntity response) {
                onLoadingComplete();
                getXTActionBar().setTitleText(response.getNtitle());
                // The base and history URLs are null, so the HTML comes only from the notice's
                // content string, read as UTF-8 text/html.
                webView.loadDataWithBaseURL(null, response.getNcontent(), "text/html", "UTF-8", null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure creates a new listener whose retry reruns the whole load, loading
                // view included.
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadDetail();
                    }
                });
            }
        }));
    }
}
