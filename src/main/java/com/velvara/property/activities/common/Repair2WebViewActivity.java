/*
 * Shows a repair web page in a WebView, loading the address from the intent with the current
 * user's token and a comma-separated list of house revids added as query parameters. A bottom bar
 * moves back, forward, home and reload, and an action bar icon opens the repair history for the
 * user's first house. When the page asks for a file, the activity keeps the WebView's callback,
 * opens a chooser that offers the camera or the image gallery, and hands the picked or captured
 * image URI back in onActivityResult. onDestroy detaches and destroys the WebView.
 */
package com.velvara.property.activities.common;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.repairthird.RepairHistoryThirdActivity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.views.X5WebView;

import java.io.File;
import java.util.List;

/**
 * makeDrillIntent builds the same two extras that onCreate reads back, so both sides must use the
 * same keys.
 */
public class Repair2WebViewActivity extends XTActionBarActivity implements DrillIntentProvider {
    private String pageTitle;
    private static final String EXTRA_TITLE = "title";
    /**
     * The URL is stored under the key "code", in both makeDrillIntent and onCreate.
     */
    private static final String EXTRA_URL = "code";
    /**
     * After onCreate this holds the address with token and revid added, which the home button
     * reloads.
     */
    private String url;

    public static final String TAG = Repair2WebViewActivity.class.getSimpleName();
    @Bind(R.id.button_back)
    ImageButton buttonBack;
    @Bind(R.id.button_forward)
    ImageButton buttonForward;
    @Bind(R.id.button_refresh)
    ImageButton buttonRefresh;
    @Bind(R.id.button_home)
    ImageButton buttonHome;
    @Bind(R.id.bottom_view)
    LinearLayout bottomView;
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.main)
    LinearLayout main;
    @Bind(R.id.web_container)
    FrameLayout webContainer;
    @Bind(R.id.x5webview)
    X5WebView x5webview;
    private String testUrl;
    /**
     * Request code for the chooser started by openImageChooser; onActivityResult only forwards
     * results carrying it.
     */
    private static final int REQUEST_FILE_CHOOSER = 10000;
    /**
     * Pending single-file callback from the openFileChooser overloads; update clears it once a URI
     * has been delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-URI callback from onShowFileChooser, cleared by update in the same way.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Set each time the chooser opens; it is the file the camera writes to, and it is used when
     * the result intent carries no data URI.
     */
    private Uri photoUri;
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_webview_repair);
        // Binding follows the content view so the ids in the layout can be found.
        ButterKnife.bind(this);
        pageTitle = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        Log.i(TAG, "onCreate: url = " + url);
        // makeDrillIntent passes an empty title, and in that case the action bar keeps its
        // existing title.
        if (!TextUtils.isEmpty(pageTitle)) {
            getXTActionBar().setTitleText(pageTitle);
        }
        assert webview != null;
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);   //适应于屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Mixed-content mode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default handling cancels the load that failed the certificate check, and
                    // the bundled error page is then shown in its place.
                    super.onReceivedSslError(view, handler, error);
                    view.loadUrl("file:///android_asset/error.html");
                }
            });
            webview.setWebChromeClient(new WebChromeClient() {

                // These overloads have no @Override; older WebView versions find them by signature
                // for an input asking for a single file. Each stores the callback before opening
                // the chooser.
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    uploadMessage = valueCallback;
                    openImageChooser();
                }

                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    uploadMessage = valueCallback;

                    openImageChooser();
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    uploadMessage = valueCallback;
                    openImageChooser();
                }

                // Returning true tells the WebView that filePathCallback will be called later,
                // which happens from onActivityResult.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {
                    uploadMessageAboveL = filePathCallback;
                    openImageChooser();
                    return true;
                }
            });
            testUrl = "http://203.0.113.10:8081/admin/test.jsp";
            String lastToken = RedSunApplication.getInstance().getCurrentUser().getToken();
            String revid = "";
            List<UserInfoEntity.Houses> houses = RedSunApplication.getInstance().getCurrentUser().getHouses();
            if (houses != null && houses.size() > 0) {
                // Skips empty revids and a single space, and adds a comma after each kept one.
                // Example: revids "A", "" and "B" give "A,B,", and the trim below makes it "A,B".
                for (UserInfoEntity.Houses h : houses) {
                    if (!TextUtils.isEmpty(h.getRevid()) && !" ".equals(h.getRevid())) {
                        revid = revid.concat(h.getRevid()).concat(",");
                    }
                }
            }
            if (revid.length() > 0) {
                revid = revid.substring(0, revid.length() - 1);
            }
            Log.i(TAG, "onCreate: revid" + revid);
            // With no address the error page is shown and url stays empty, so the home button does
            // nothing.
            if (TextUtils.isEmpty(url)) {
                webview.loadUrl("file:///android_asset/error.html");
            } else {
                // The separator depends on whether a query already exists: "page?id=1" becomes
                // "page?id=1&token=T&revid=A,B", and "page" becomes "page?token=T&revid=A,B".
                if (url.contains("?")) {
                    url = String.format("%s&token=%s&revid=%s", url, lastToken, revid);
                } else {
                    url = String.format("%s?token=%s&revid=%s", url, lastToken, revid);
                }
                webview.loadUrl(url);
            }
            bindListener();
            Log.i(TAG, "onCreate: " + webview.getUrl());
    }

    private void bindListener() {
        // The history icon passes the first house's id, or null when the user has no houses, as
        // the "house_id" extra.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_history);
        getXTActionBar().addRightView(imageView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Repair2WebViewActivity.this, RepairHistoryThirdActivity.class);
                List<UserInfoEntity.Houses> userHouses = RedSunApplication.getInstance().getCurrentUser().getHouses();
                String lastHouseId = userHouses == null || userHouses.isEmpty() ? null : userHouses.get(0).getHouseid();
                Log.i(TAG, "onClick: lastHouseId" + lastHouseId);
                intent.putExtra("house_id", lastHouseId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The clients are detached first so no callbacks reach this activity. Loading empty
        // content and clearing history come before destroy, and the null field lets the check
        // above skip a second teardown.
        super.onDestroy();
        if (webview != null) {
            webview.setWebViewClient(null);
            webview.setWebChromeClient(null);
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            webview.destroy();
            webview = null;
        }
    }

    /**
     * The gallery intent is the chooser's main intent, and the camera intent is offered as an
     * extra choice. createCameraIntent also sets photoUri, which the result step reads back.
     */
    private void openImageChooser() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        startActivityForResult(Intent.createChooser(chooserIntent, "Image Chooser"), REQUEST_FILE_CHOOSER);
    }

    /**
     * Intents passed here are listed in the chooser beside the targets of its EXTRA_INTENT. The
     * title text asks the user to choose an image source.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片来源");
        return chooserIntent;
    }

    private Intent createCaptureIntent() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra("orientation", 0);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return captureIntent;
    }

    /**
     * Saving the URI in photoUri lets onActivityResult find the photo, because a camera given
     * EXTRA_OUTPUT can return no data URI.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.photoUri = createImageUri();
        cameraIntent.putExtra("orientation", 0);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        return cameraIntent;
    }

    private Uri createImageUri() {
        Uri mImageUri = null;
        String fileSavePath = getImageSavePath();
        File file = new File(fileSavePath);
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                mImageUri = FileProvider.getUriForFile(this, "com.velvara.property.provider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mImageUri = Uri.fromFile(file);
        }
        return mImageUri;
    }

    /**
     * The file name is fixed, so each capture writes over the same file in the DCIM subfolder.
     * mkdirs returns false when the folder already exists, and that result is not needed.
     */
    private String getImageSavePath() {
        File f = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        File folder = new File(f.getAbsolutePath() + File.separator + "MaiXin");
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator + "send_new_image.jpg";
    }

    /**
     * Whichever callback is pending receives the result and is then cleared, so it fires once. The
     * older callback gets only the first URI. uris must have at least one element, and a null
     * first element delivers nothing.
     */
    public void update(Uri[] uris) {
        if (uploadMessageAboveL != null && uris[0] != null) {
            uploadMessageAboveL.onReceiveValue(uris);
            uploadMessageAboveL = null;
        }
        if (uploadMessage != null && uris[0] != null) {
            uploadMessage.onReceiveValue(uris[0]);
            uploadMessage = null;
        }
    }

    /**
     * On success, a data URI from the result means a gallery pick, and otherwise the camera's
     * photoUri is used. On any other result code, null is sent to each pending callback so the
     * page learns the choice was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // With no pending callback there is nothing to deliver.
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            if (requestCode == REQUEST_FILE_CHOOSER) {
                if (data != null && data.getData() != null) {

                    update(new Uri[]{data.getData()});

                } else {
                    update(new Uri[]{photoUri});

                }
            }
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && uploadMessageAboveL != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Each ClipData item becomes one entry, in order, for multi-select results.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string, when present, replaces any list built from ClipData with a single
                // URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                Log.i(TAG, "onActivityResultAboveL: " + results.toString());
            }
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String url) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @OnClick({R.id.button_back, R.id.button_home, R.id.button_refresh, R.id.button_forward})
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and forward show a short snackbar ("already the first page" or "already the
            // last page") when there is no history in that direction.
            case R.id.button_back:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    Snackbar.make(view, "已经是第一页", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_forward:
                if (webview.canGoForward()) {
                    webview.goForward();
                } else {
                    Snackbar.make(view, "已经是最后一页", Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_home:
                // Home reloads the address built in onCreate, so it returns to the start page with
                // token and revid.
                if (!TextUtils.isEmpty(url)) {
                    webview.loadUrl(url);
                }
                break;
            case R.id.button_refresh:
                webview.reload();
                break;
        }
    }
}
