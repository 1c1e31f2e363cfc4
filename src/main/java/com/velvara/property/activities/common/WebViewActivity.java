/*
 * Shared in-app web page host. makeIntent carries a title and a URL; initialize loads that URL in
 * a JavaScript-enabled WebView and appends the current community and user ids when both are known.
 * A chrome client copies the page title into the action bar and drives the progress bar. A bridge
 * client takes messages from page scripts through the jsToMobileCallBack handler and acts on them
 * by sharing, checking binding or routing. tel: links go to the dialer instead of being loaded.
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
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.base.BridgeWebViewClient2;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.image.ShareUtil;

import org.json.JSONObject;

public class WebViewActivity extends XTActionBarActivity implements DrillIntentProvider {

    private static final String TAG = "WebViewActivity";
    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * 公共的WebView容器
     */

    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";

    /**
     * An empty or null title leaves the action bar title as it is until the page reports its own
     * title.
     */
    public static Intent makeIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    private ProgressBar mProgressBar;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_web_view);
        mContext = this;
        initialize();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // url must not be null when a user and a community are both set, because contains is
        // called on it.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }

        WebView webView = (WebView) findViewById(R.id.content_web);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);

        UserInfoEntity userInfoEntity = RedSunApplication.getInstance().getCurrentUser();
        CommunityToken communityToken = RedSunApplication.getInstance().getCurrentCommunity();
        if(userInfoEntity != null && communityToken != null){
            // For example, x/y?a=1 with community 7 and user 9 loads
            // x/y?a=1&communityid=7&userid=9; without a ? the ids start a new query string.
            if(url.contains("?")){
                webView.loadUrl(String.format("%s&communityid=%s&userid=%s", url, communityToken.getCommunityId(), userInfoEntity.getUid()));
            }else{
                webView.loadUrl(String.format("%s?communityid=%s&userid=%s", url, communityToken.getCommunityId(), userInfoEntity.getUid()));
            }
        }else{
            webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces any title given through the intent.
                getXTActionBar().setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar hides only once progress reaches 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        BridgeWebViewClient2 bridgeWebViewClient = new JsBridgeWebViewClient(webView);
        bridgeWebViewClient.enableLogging();
        webView.setWebViewClient(bridgeWebViewClient);
    }


    /**
     * An inner class, so the handlers can reach the activity for startActivity, mContext and the
     * share screen.
     */
    class JsBridgeWebViewClient extends BridgeWebViewClient2 {
        public JsBridgeWebViewClient(WebView webView) {
            super(webView, new BridgeHandler() {
                @Override
                public void handle(Object data, CallBackFunction function) {

                }
            });
            enableLogging();
            // The payload is parsed as JSON, and its method field picks the action: 8899 shares,
            // 8898 checks binding, and any other value passes the raw data to DrillRouter. A
            // payload with no method field is ignored.
            registerHandler("jsToMobileCallBack", new BridgeHandler() {
                @Override
                public void handle(Object data, CallBackFunction callBack) {
                    //获取WebView回传的参数信息，即参数
                    try {
                        // A null payload throws here, and the outer catch ignores the error.
                        Log.i("WebViewActivity", "request: " + data.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(data));
                            if(jsonObject.has("method")){
                                String method = jsonObject.getString("method");
                                Log.i("方法参数", method);
                                if("8899".equals(method)){
                                    //分享
                                    String title = jsonObject.getString("title");
                                    String subTitle = jsonObject.getString("subtitle");
                                    String shareUrl = jsonObject.getString("url");

                                    Log.i("WebViewActivity", "request: title ==" + title + "\nsubtitle = " + subTitle + "\nurl =" + shareUrl);

                                    ShareEntity shareEntity = new ShareEntity();
                                    shareEntity.setId("");
                                    ShareUtil.setSharer(shareEntity);
                                    shareEntity.setContent(subTitle);
                                    shareEntity.setTitle(title);

                                    ShareUtil.showShare(WebViewActivity.this, shareEntity, 20, shareUrl);

                                }else if("8898".equals(method)){
                                    String isBoundValidate = jsonObject.getString("isBoundValidate");
                                    // The bind screen opens only when isBoundValidate is "1" and
                                    // the current community reports "N"; with no current community
                                    // nothing happens.
                                    if("1".equals(isBoundValidate)){
                                        CommunityToken communityToken = RedSunApplication.getInstance().getCurrentCommunity();
                                        if(communityToken != null){
                                            if("N".equals(communityToken.getIsBounded())){
                                                //未绑定
                                                Intent intent = new Intent(WebViewActivity.this, BindTypeActivity.class);
                                                WebViewActivity.this.startActivity(intent);
                                            }
                                        }
                                    }
                                }else{
                                    //处理其他方法 以跳转为主
                                    DrillRouter.dispatch(mContext, data);
                                }
                            }


                        }catch (Exception e){
                            Log.e("111", e.getMessage(), e);
                        }
                    } catch (Exception ignored) {

                    }
                }
            });

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Logs only whether the URL has a cookie, never the cookie's value; super still runs
            // afterwards.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                Log.i("cookie", "cookie present");
            }
            super.onPageFinished(view, url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override = false;
            // tel: links open the dialer with the number filled in, without placing the call, and
            // return true so the WebView does not try to load them; the bridge client decides for
            // every other URL.
            if (url.startsWith("tel:")) {
                //激活dialer服务呼叫url号码
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivityIfHandled(intent);
                override = true;
            } else {
                override = super.shouldOverrideUrlLoading(view, url);
            }
            return override;
        }
    }

    @Override
    public Intent makeDrillIntent(String url) {


        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, url);

        return intent;
    }
}
