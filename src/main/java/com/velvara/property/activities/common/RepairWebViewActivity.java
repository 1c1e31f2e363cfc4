/*
 * Shows a web page, given by intent extras, in an X5 WebView with back, forward, refresh and home
 * buttons, a share action in the title bar and a JavaScript bridge. Upload requests from the page
 * go through ChromeFileChooserClient, which stores the page's callback in filePathCallback or
 * filePathCallbacks and opens a picker or an action dialog. onActivityResult,
 * onRequestPermissionsResult and cancelFileChooser later answer that callback with a Uri or null
 * and clear the field, so each request is answered once. choosingFile links the pickers to
 * onRestart so that returning from one does not reload the page. The bridge handler parses JSON
 * messages from the page to show a share sheet, open the binding screen or hand the data to
 * DrillRouter.
 */
package com.velvara.property.activities.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.base.BridgeWebViewClient;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.image.ShareUtil;
import com.velvara.property.views.X5WebView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class RepairWebViewActivity extends XTActionBarActivity implements View.OnClickListener, DrillIntentProvider {

    /**
     * Also returned by setTag for the base class.
     */
    private static final String TAG = "WebViewActivity";

    /**
     * These keys are written by makeIntent and makeDrillIntent and read back in initialize, so all
     * three must use the same constants.
     */
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";
    @Bind(R.id.web_container)
    FrameLayout webContainer;
    /**
     * Set in onCreate; the bridge handler passes it to DrillRouter.dispatch.
     */
    private Context mContext;
    private FrameLayout mWebContainer;

    @Bind(R.id.x5webview)
    X5WebView mWebView;
    @Bind(R.id.webview)
    WebView webview;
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
    @Bind(R.id.main)
    LinearLayout main;


    /**
     * Starting address from the intent; the home button reloads it, while shareUrl follows each
     * finished page.
     */
    private String url;
    private String shareUrl;
    /**
     * onPageFinished compares the page title against this text and adds no share button when they
     * match.
     */
    public static final String TITLE = "荟生活智慧月，邀请注册赢好礼";
    private String pageTitle;
    private ShareEntity shareEntity;
    String extraInfo;

    /**
     * Use this to start the activity. A null or empty title leaves the action bar title unchanged,
     * because initialize only sets non-empty titles.
     */
    public static Intent makeIntent(Context context, String title, String url) {
        Intent i = new Intent(context, RepairWebViewActivity.class);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_URL, url);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, since ButterKnife.bind there looks the bound
        // views up in it.
        setXTContentView(R.layout.activity_webview_repair);
        mContext = this;

        initialize();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (choosingFile) {
            choosingFile = false;
        } else {
            mWebView.reload();
        }
    }

    /**
     * 分享
     */
    private void initShareAction() {
        // Cleared first because onPageFinished calls this for every page, and otherwise one share
        // icon would be added per page.
        getXTActionBar().clearRightViews();
        ImageView shareView = new ImageView(this);
        shareView.setImageResource(R.drawable.travel_share);
        getXTActionBar().addRightView(shareView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time, so it uses the title and shareUrl of the last finished page;
                // an empty title is sent as the literal text "null".
                shareEntity = new ShareEntity();
                shareEntity.setId("");
                shareEntity.setCommunity(RedSunApplication.getInstance().getCurrentCommunity().getCommunityId());
                shareEntity.setPostId(RedSunApplication.getInstance().getCurrentUser().getUid());
                shareEntity.setTitle(TextUtils.isEmpty(pageTitle) ? "null" : pageTitle);
                shareEntity.setContent(TextUtils.isEmpty(pageTitle) ? "null" : pageTitle);
                ShareUtil.showShare(RepairWebViewActivity.this, shareEntity, 19, shareUrl);
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        // Must come first: mWebView is only assigned once the views are bound.
        ButterKnife.bind(this);
        pageTitle = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(pageTitle)) {
            getXTActionBar().setTitleText(pageTitle);
        }
        // Sharing starts out pointing at the start address until the first page finishes.
        shareUrl = url;
        configureWebSettings();
        mWebView.loadUrl(url);
        // RepairBridgeClient carries the JS bridge, title updates and tel: handling;
        // ChromeFileChooserClient turns page upload requests into picker flows.
        BridgeWebViewClient webViewClient = new RepairBridgeClient(mWebView);
        webViewClient.enableLogging();
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new ChromeFileChooserClient());
    }

    private void configureWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        // Mixed-content mode only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
        }
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Cache, database and geolocation data go to app-private directories created by getDir,
        // with no cap on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Together these lay pages out at their own viewport width and scale them to fit the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void configureWebSettingsExtra() {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
    }


    /**
     * Handles both upload shapes: the older openFileChooser overloads hand over a single-Uri
     * callback, and onShowFileChooser hands over a Uri[] callback.
     */
    private class ChromeFileChooserClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsAlert(webView, url, message, jsResult);
        }

        /*
         * 旧版 WebView 的文件选择回调
         * @param uploadMsg 来自 WebView 的回调
         * @param acceptType 可接受的文件类型
        **/

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The capture hint is ignored; it forwards to the two-argument form.
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While a single-Uri request is still pending, a new one is ignored, so the first
            // stays the one that gets answered. The picker result comes back with
            // FILE_CHOOSER_RESULTCODE, one of the codes onActivityResult accepts.
            if (filePathCallback == null) {
                filePathCallback = uploadMsg;
                choosingFile = true;
                startActivityForResult(createImagePickerIntent(), FILE_CHOOSER_RESULTCODE);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // An empty acceptType is passed, and the two-argument form does not read it.
            openFileChooser(uploadMsg, "");
        }


        @Override
        public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.i(TAG, "vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");

            filePathCallbacks = filePathCallback;
            showActionDialog();
            return true;
        }


        /**
         * Only stores the Uri[] callback and opens no picker, so an answer depends on a later
         * result arriving.
         */
        public boolean handleFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

            filePathCallbacks = filePathCallback;
            return true;
        }
    }

    /**
     * onActivityResult accepts results only for this code, PHOTO_REQUEST and IMAGE_REQUEST;
     * IMAGE_REQUEST is also the permission request code.
     */
    public static final int FILE_CHOOSER_RESULTCODE = 100;
    /**
     * A non-null value means the page is waiting for an answer; each field is set to null as soon
     * as it is answered.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    // Set when the camera or gallery is opened, so onRestart keeps the page and its upload form.
    private boolean choosingFile;


    /**
     * 拍照
     */
    public static final int PHOTO_REQUEST = 101;
    //拍照照片路径
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
    /**
     * Set by takePhoto as the camera's output target.
     */
    private Uri imageUri;

    /**
     * 录像
     */
    public static final int VIDEO_REQUEST = 102;

    /**
     * 打开图库
     */
    public static final int IMAGE_REQUEST = 103;

    /**
     * 创建图像选择意图
     */
    private Intent createImagePickerIntent() {

        // The call to createCameraIntent also resets cameraImageUri, which onActivityResult falls
        // back to when a result carries no data Uri. The GET_CONTENT intent, not the chooser, is
        // what is returned and started.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooser = createChooser(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);

        return intent;
    }

    /**
     * 创建一个相机拍照
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Passing EXTRA_OUTPUT makes the camera write the full image to this Uri, so its result
        // intent usually has no data and the Uri kept in the field is used instead.
        cameraImageUri = createCameraOutputUri();
        cameraIntent.putExtra("orientation", 0);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        return cameraIntent;
    }

    private String getImageSavePath() {
        // The file name is fixed, so each new photo overwrites the previous one. mkdirs returns
        // false when the folder already exists, and that result is not checked.
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File savePath = new File(pictureDir.getAbsolutePath() + File.separator + "UPUPUP");
        savePath.mkdirs();
        return savePath.getAbsolutePath() + File.separator + "send_new_image.jpg";
    }

    private Uri cameraImageUri;

    private Uri createCameraOutputUri() {
        //  /storage/emulated/0/DCIM/UPUPUP/send_new_image.jpg
        String str = getImageSavePath();

        File photoFile = new File(str);

        Uri mUri = null;
        if (Build.VERSION.SDK_INT >= 24) {//android7
            try {
                mUri = FileProvider.getUriForFile(this, "com.velvara.property.provider", photoFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mUri = Uri.fromFile(photoFile);
        }

        return mUri;
    }

    /**
     * Answers whichever callbacks are pending with the picked Uri and clears them so they are not
     * answered twice. If results[0] is null, neither is answered and both stay pending. Callers
     * always pass a one-element array, since an empty one would fail on results[0].
     */
    public void update(Uri[] results) {
        if ((filePathCallbacks != null) && (results[0] != null)) {
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        }
        if ((filePathCallback != null) && (results[0] != null)) {
            filePathCallback.onReceiveValue(results[0]);
            filePathCallback = null;
        }
    }

    /**
     * 创建一个意图录制视频
     */
    private Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * 创建录音意图
     */
    private Intent createSoundRecordIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Puts the given intents in as extra choices under a fixed title; the caller still has to add
     * the main intent as EXTRA_INTENT.
     */
    private Intent createChooser(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        return chooser;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (filePathCallback != null || filePathCallbacks != null) {
                if (requestCode == PHOTO_REQUEST || requestCode == IMAGE_REQUEST || requestCode == FILE_CHOOSER_RESULTCODE) {
                    // Gallery and content pickers return the choice as data. The camera wrote to
                    // cameraImageUri and usually returns no data, so that Uri is sent. For
                    // example, from_camera gives PHOTO_REQUEST with a null intent, so update
                    // receives cameraImageUri.
                    if (intent != null && intent.getData() != null) {
                        update(new Uri[]{intent.getData()});
                    } else {
                        update(new Uri[]{cameraImageUri});
                    }
                }
            }
        } else {
            cancelFileChooser();
        }

    }

    // API 21+
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFilePickResult(int requestCode, int resultCode, Intent intent) {

        // Builds the Uri[] answer for a PHOTO_REQUEST result: null on failure, imageUri when there
        // is no intent, otherwise the clip items. The callback is answered and cleared in every
        // case.
        if (requestCode == PHOTO_REQUEST && filePathCallbacks != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    results = new Uri[]{imageUri};
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When both are present, the data string replaces the clip-data list, so a
                    // single Uri is sent.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {

        // A plain file Uri built from photoFile, whatever the API level.
        imageUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT >= 24) {
        }
        takePicture(this, imageUri, PHOTO_REQUEST);
    }

    /**
     * 调用相机拍照，输出到指定的 Uri
     */
    public void takePicture(Activity activity, Uri imageUri, int photoRequest) {
        Intent imageCaptureIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // With a null activity nothing is started and no result will arrive.
        if (activity != null) {
            activity.startActivityForResult(imageCaptureIntent, photoRequest);
        }
    }

    /**
     * 采样图片，合适大小
     */
    private Bitmap decodeSampledBitmap(String path) {
        // The first decode reads only the bounds. Landscape images wider than 480 and portrait
        // images taller than 800 are downsampled by the truncated ratio; for example, 1920x1080
        // gives (int)(1920/480f) = 4 and 1080x1920 gives (int)(1920/800f) = 2. Square images keep
        // 1 because neither strict comparison matches.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        final int width = options.outWidth;
        final int height = options.outHeight;
        int max = 480;
        int maxHeight = 800;
        int inSampleSize = 1;

        if (width > height && width > max) {
            inSampleSize = (int) (options.outWidth / (float) max);
        } else if (width < height && height > maxHeight) {
            inSampleSize = (int) (options.outHeight / (float) maxHeight);
        }

        // Keeps the sample size at least 1, which BitmapFactory needs.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(path, options);
        return compressBitmap(bitmap);
    }

    /**
     * 压缩到100k
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        // Encodes to JPEG and re-encodes while the size exceeds 100 KB, lowering quality by 10
        // after each pass; the first loop pass still encodes at 100, then at 90, 80 and so on. The
        // size is divided by 1024 as an integer, so 103,423 bytes counts as 100 and stops the
        // loop. The result is decoded back, so the returned bitmap carries the JPEG loss.
        Bitmap compressedBitmap = bitmap;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        InputStream in = new ByteArrayInputStream(baos.toByteArray());
        compressedBitmap = BitmapFactory.decodeStream(in, null, null);

        return compressedBitmap;
    }

    /**
     * 根据uri获取图片的绝对路径
     *
     * @param uri 图片路径
     */
    protected String getRealPathFromUri(Uri uri) {
        //转换一下全路径
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity lifecycle. The path is read from the DATA
        // column of the first row, so a null or empty cursor makes this throw instead of
        // returning.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); //通过ContentProvider存取数据
        cursor.moveToFirst();//游标从第一条开始移动
        return cursor.getString(column_index);
    }

    @Override
    @OnClick({R.id.button_back, R.id.button_forward, R.id.button_refresh, R.id.button_home})
    public void onClick(View view) {
        // Serves both the four bar buttons, wired by the view binder, and the action dialog's
        // options, wired in showActionDialog.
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
            // Returns to the starting address, not the current page; an empty url does nothing.
            case R.id.button_home:
                if (!TextUtils.isEmpty(url))
                    mWebView.loadUrl(url);
                break;
            // Builds the same camera intent as createCameraIntent, so cameraImageUri is ready when
            // the PHOTO_REQUEST result returns without data.
            case R.id.from_camera:
                if (actionDialog != null) actionDialog.dismiss();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = createCameraOutputUri();
                cameraIntent.putExtra("orientation", 0);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                choosingFile = true;
                startActivityForResult(cameraIntent, PHOTO_REQUEST);
                break;
            case R.id.from_cancel:
                if (actionDialog != null) actionDialog.dismiss();
                // Answers the page with null so the callback fields are free for the next upload
                // request.
                cancelFileChooser();
                break;
            case R.id.from_images:
                if (actionDialog != null) actionDialog.dismiss();
                // From API 23, camera and storage permissions must both be granted before the
                // gallery opens; otherwise both are requested and onRequestPermissionsResult
                // continues with IMAGE_REQUEST.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest
                            .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickImageFromGallery();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE_REQUEST);
                    }
                } else {
                    pickImageFromGallery();
                }
                break;
        }
    }

    private void pickImageFromGallery() {
        // The result returns as IMAGE_REQUEST with the picked image as data, and choosingFile
        // stops onRestart from reloading the page.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        choosingFile = true;
        startActivityForResult(i, IMAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IMAGE_REQUEST) {
            // An empty result, as when the request is interrupted, counts as denied, and any
            // single denial does too; denial answers the page with null.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                pickImageFromGallery();
            } else {
                cancelFileChooser();
            }
        }
    }

    /**
     * Null tells the page no file was chosen. Clearing the fields matters because the single-Uri
     * path only opens a picker when filePathCallback is null.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
    }


    private DialogPlus actionDialog;

    void showActionDialog() {
        // Created once on first use and reused after that. Cancelling with back or an outside tap
        // also answers the page with null.
        if (actionDialog == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.layout_take_multimedia_dialog, null);
            actionDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(dialogView))
                    .setCancelable(true)
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogPlus dialog) {
                            cancelFileChooser();
                        }
                    })
                    .create();
            ButterKnife.bind(dialogView);
            // The video option is hidden; onClick has no case for its id.
            View video = actionDialog.getHolderView().findViewById(R.id.from_video);
            video.setVisibility(View.GONE);
            video.setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_camera).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_images).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        actionDialog.show();
    }

    class RepairBridgeClient extends BridgeWebViewClient {

        public RepairBridgeClient(com.tencent.smtt.sdk.WebView webView) {
            // The default handler ignores messages whose handler name is not registered.
            super(webView, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    // 默认处理器，不做处理
                }
            });
            enableLogging();

            registerHandler("jsToMobileCallBack", new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    // If data is null, the toString call throws and the message is dropped before
                    // any parsing.
                    try {
                        //打印出传进来的参数
                        Log.i(TAG, "request: " + data.toString());
                    } catch (Exception e) {
                        return;
                    }

                    try {
                        // Only JSON with a "method" field is acted on. A payload like
                        // {"method":"8899","title":…,"subtitle":…,"url":…} opens the share sheet
                        // with those values, "8898" with isBoundValidate "1" may open the binding
                        // screen, and any other method hands the raw data to DrillRouter. A
                        // missing key makes getString throw, so the error is logged and nothing is
                        // shown.
                        JSONObject object = new JSONObject(String.valueOf(data));
                        if (object.has("method")) {
                            String method = object.getString("method");
                            Log.i("方法参数", method);
                            if ("8899".equals(method)) {

                                String title = object.getString("title");//设置分享的标题
                                String subtitle = object.getString("subtitle");//设置分享的主要内容 也就是显示的内容
                                String url = object.getString("url"); //分享链接
                                Log.i(TAG, "request: "
                                        + "title ==" + title
                                        + "\nsubtitle = " + subtitle
                                        + "\nurl =" + url);
                                ShareEntity shareEntity = new ShareEntity();
                                shareEntity.setId("");
                                shareEntity.setCommunity(RedSunApplication.getInstance().getCurrentCommunity().getCommunityId());
                                shareEntity.setPostId(RedSunApplication.getInstance().getCurrentUser().getUid());
                                shareEntity.setContent(subtitle);
                                shareEntity.setTitle(title);
                                ShareUtil.showShare(RepairWebViewActivity.this, shareEntity, 20, url);

                            } else if ("8898".equals(method)) {
                                String isBoundValidate = object.getString("isBoundValidate");
                                if ("1".equals(isBoundValidate)) {
                                    //检测当前社区是否已绑定，未绑定(N)则跳转绑定页面
                                    CommunityToken currentCommunity = RedSunApplication.getInstance().getCurrentCommunity();
                                    if (currentCommunity != null) {
                                        String bindState = currentCommunity.getIsBounded();
                                        // The binding screen opens only when the current community
                                        // reports "N"; a null community or any other state does
                                        // nothing.
                                        if ("N".equals(bindState)) {
                                            Intent intent = new Intent(RepairWebViewActivity.this, BindTypeActivity.class);
                                            startActivity(intent);
                                        }
                                    }

                                }

                            } else {
                                DrillRouter.dispatch(mContext, data);
                            }

                        }
                    } catch (Exception e) {
                        try {
                            Log.e("111", e.getMessage(), e);
                        } catch (Exception ex) {
                            return;
                        }
                    }


                }
            });

        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            // Takes the finished page's title and URL for the title bar and for sharing. An empty
            // title leaves the previous title and share button in place.
            super.onPageFinished(view, url);
            pageTitle = webView.getTitle();
            shareUrl = url;
            Log.i(TAG, "onPageFinished: " + url);
            if (!TextUtils.isEmpty(pageTitle)) {
                getXTActionBar().setTitleText(pageTitle);
                // 标题不是邀请注册页时才在右上角添加分享
                if (!TITLE.equals(pageTitle)) {
                    initShareAction();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            // tel: links open the dialer instead of loading in the WebView, and returning true
            // stops the WebView from loading them; every other URL goes to the bridge client's
            // default handling.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivityIfHandled(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}
