/*
 * Runs the screen where a user applies for a refund or after-sale service on a market order. The
 * order passed in the launching intent fills the goods list and refund amount, and the user picks
 * a reason, writes a description and attaches photos from the camera or the gallery. Submitting
 * first compresses and uploads every photo on a background task, then waits on a second task until
 * all uploads have reported back. It joins the returned object keys and posts them with the order,
 * user, reason and text. Camera shots are temporary files owned by this activity, deleted when
 * removed from the grid or when the screen finishes.
 */
package com.velvara.property.activities.market;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.adapters.ChosenPhotoGridAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MarketOrderDetailResponse;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.image.ImageUtils;
import com.velvara.property.network.MyRequestQueue;
import com.velvara.property.network.OSSFileHelper;
import com.velvara.property.views.NoScrollGridView;
import com.velvara.property.views.pickerview.CascadePickerView;
import com.velvara.property.widgets.gallery.GalleryActivity;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MarketAfterSaleApplyActivity extends XTActionBarActivity implements View.OnClickListener {
    public static final String TAG = MarketAfterSaleApplyActivity.class.getSimpleName();

    @Bind(R.id.show_photos_gridview)
    NoScrollGridView photosList;

    @Bind(R.id.video_cover)
    ImageView videoCover;
    @Bind(R.id.video_view)
    FrameLayout videoView;

    @Bind(R.id.action_save)
    Button actionSave;

    @Bind(R.id.content_et)
    EditText contentEt;
    @Bind(R.id.goods_layout)
    LinearLayout goodsLayout;
    @Bind(R.id.after_sale_money_tv)
    TextView afterSaleMoneyTv;
    @Bind(R.id.notice_tv)
    TextView noticeTv;
    @Bind(R.id.reason_tv)
    TextView resasonTv;


    /**
     * Intent extra keys: the order id is read as a String and the goods item as a serialized
     * MarketOrderDetailResponse.DataBean, which must be present because initView iterates it.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_GOODS_ITEM = "extra_goods_item";
    public static final String EXTRA_KEY_WORD = "extra_key_word";


    private DialogPlus photoDialog;
    /**
     * Request codes shared by startActivityForResult and requestPermissions, so both result
     * callbacks route camera and gallery flows by the same value.
     */
    private static final int REQUEST_CAMERA = 10012;
    private static final int REQUEST_IMAGES = 10013;
    private static final int REQUEST_PERMISSION_CODE = 10014;

    /**
     * Temp files created for camera shots, in capture order; the last entry is the one the camera
     * just wrote to. Created lazily in takePhoto, so it stays null if the camera was never used;
     * a recreated screen gets it back from the saved state.
     */
    private List<File> capturedFiles;
    private ChosenPhotoGridAdapter photoAdapter;

    private InputMethodManager inputMethodManager;

    private String orderId;
    private MarketOrderDetailResponse.DataBean orderData;
    private CascadePickerView reasonPicker;
    private ArrayList<String> reasonList = new ArrayList<>();
    /**
     * The reason text chosen in the picker; it stays null until the user confirms one, which
     * blocks submission, and is sent as the "reason" parameter.
     */
    private String response;
    private String userId;

    private MyRequestQueue requestQueue;
    private Gson gson;
    /**
     * Comma-joined object keys of the uploaded photos, built after all uploads finish and sent as
     * the "imgs" parameter.
     */
    private String imageKeys = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets back the camera files, so a capture that outlived the old one
        // still finds the file it wrote to.
        if (savedInstanceState != null) {
            capturedFiles = AppUtils.filesOf(savedInstanceState.getStringArrayList("capturedFiles"));
        }
        setXTContentView(R.layout.activity_market_aftersale_apply);
        ButterKnife.bind(this);
        initView();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        requestQueue = MyRequestQueue.getInstance(getApplicationContext());
        gson = new Gson();
        userId = RedSunApplication.getInstance().getMarketUserInfoId();
        bindListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("capturedFiles", AppUtils.pathsOf(capturedFiles));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "sendcircle");

    }

    @Override
    public void finish() {
        // Temp camera files are removed only after the activity finishes, so any photo path still
        // in the grid that came from the camera no longer exists afterwards.
        super.finish();
        AppUtils.deleteFiles(capturedFiles);
    }

    private void initView() {
        getXTActionBar().setTitleText("退款／售后申请");
        setStatusBarResource(R.color.market_theme_color);

        // Fills the goods rows from the order's gcs list, skipping null entries, so the list can
        // be shorter than the order's line count.
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        orderData = (MarketOrderDetailResponse.DataBean) getIntent().getSerializableExtra(EXTRA_GOODS_ITEM);
        goodsLayout.removeAllViews();
        for (MarketOrderDetailResponse.DataBean.GcpList gcpList : orderData.getGcs()) {
            if (gcpList != null) {
                MarketOrderDetailResponse.DataBean.GcpList.Goods goods = gcpList.getGoods();
                View goodsView = getLayoutInflater().inflate(R.layout.view_market_prod_item, null);
                ImageView imageHeader = (ImageView) goodsView.findViewById(R.id.image_iv);
                TextView title = (TextView) goodsView.findViewById(R.id.title_tv);
                TextView desc = (TextView) goodsView.findViewById(R.id.desc_tv);

                ImageDisplayHelper.displayCircleImage(imageHeader, gcpList.getGoodsUrl());
                title.setText(goods.getGoods_name());
                desc.setText(gcpList.getSpec_info());
                goodsLayout.addView(goodsView);
            }
        }
        String actualShipment = orderData.getActual_Shipment();    //运费
        String totalPrice = orderData.getTotalPrice();
        // Both labels use the order's total price; the notice adds the shipping part taken from
        // getActual_Shipment, e.g. total "99" and shipment "10" render as a maximum of 99
        // including 10 postage.
        afterSaleMoneyTv.setText(String.format("%s元", totalPrice));
        noticeTv.setText(String.format("最多¥%s，含发货邮费¥%s", totalPrice, actualShipment));

        String[] stringReason = getResources().getStringArray(R.array.markrt_after_sale_reason);
        // The picker is fed from a string-array resource; the selected index in the listener maps
        // straight back into this list.
        reasonList = new ArrayList<>(Arrays.asList(stringReason));
        reasonPicker = new CascadePickerView<>(this);
        reasonPicker.setPicker(reasonList);
        reasonPicker.setTitle("退款原因");
        reasonPicker.setCyclic(false);
        reasonPicker.setSelectOptions(0);
        reasonPicker.setOnOptionsSelectListener(reasonSelectListener);
    }

    /**
     * Posts the application as form parameters; getParams runs when the request is sent, so the
     * text field and imageKeys are read at that moment, not when the request is built.
     */
    private void submitAfterSale() {
        String url = AppConfig.urls.submitAfterSaleUrl;
        Log.i(TAG, "submitAfterSaleApply: " + url);

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        removeProgressDialog();
                        Toast.makeText(MarketAfterSaleApplyActivity.this, "申请成功！", Toast.LENGTH_SHORT).show();
                        // Returning RESULT_OK lets the caller refresh the order; finish also
                        // deletes the temp camera files.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // On failure the progress dialog is closed and the screen stays open with
                        // its inputs intact.
                        removeProgressDialog();
                        Log.i(TAG, "onErrorResponse: " + error);
                        showErrorMsg(error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("of_id", orderId);
                params.put("user_id", userId);
                params.put("reason", response);
                params.put("content", contentEt.getText().toString());
                params.put("imgs", imageKeys);
                Log.i(TAG, "getParams: " + params.toString());
                return params;
            }
        };

        requestQueue.addToRequestQueue(stringRequest);
    }

    private void bindListener() {
        // An optional "photo" extra pre-loads one image into the grid before it is shown.
        String imgUrl = getIntent().getStringExtra("photo");
        photoAdapter = new ChosenPhotoGridAdapter(this, 3, R.drawable.icon_add_pic_market);
        if (!TextUtils.isEmpty(imgUrl)) {
            photoAdapter.addPhoto(imgUrl);
        }
        photosList.setAdapter(photoAdapter);

        photosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideMySoftKeyboard();
                // type 1 is the "add photo" cell
                if (1 == photoAdapter.getPhotoItem(position).getType()) {
                    showPhotoDialog();
                } else {

                    // Every photo path is turned into a file URI so the pager shows all attached
                    // photos, opening at the tapped position.
                    ArrayList<String> paths = new ArrayList<>();

                    for (String path : photoAdapter.getPhotos()) {
                        paths.add(Uri.fromFile(new File(path)).toString());
                    }

                    Intent intent = ViewPagerActivity.makeShowLocalIntent(MarketAfterSaleApplyActivity.this, paths, position);
                    startActivity(intent);
                }
            }
        });

        photoAdapter.setOnPhotoClickListener(new ChosenPhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Type 0 marks a real photo cell; only those can be removed.
                if (photoAdapter.getPhotoItem(position).getType() == 0) {
                    ChosenPhotoGridAdapter.PhotoItem photoItem = photoAdapter.getPhotoItem(position);

                    // A photo that came from the camera is also deleted from disk and dropped from
                    // capturedFiles, while gallery photos are only removed from the grid.
                    if (capturedFiles != null && !capturedFiles.isEmpty()) {
                        String rePath = photoItem.getPath();
                        for (File file : capturedFiles) {
                            if (rePath.equals(file.getAbsolutePath())) {
                                AppUtils.deleteFile(rePath);
                                capturedFiles.remove(file);
                                // Leaving the loop right after the removal avoids continuing to
                                // iterate a list that was just modified.
                                break;
                            }
                        }
                    }
                    photoAdapter.remove(position);
                }
            }
        });

        this.resasonTv.setOnClickListener(this);
        actionSave.setOnClickListener(this);
    }

    private void showPhotoDialog() {
        // The dialog is built once and reused; its three buttons all route to this activity's
        // onClick.
        if (photoDialog == null) {
            photoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.layout_take_pic_dialog))
                    .setCancelable(true)
                    .create();
            View dialogView = photoDialog.getHolderView();
            dialogView.findViewById(R.id.from_camera).setOnClickListener(this);
            dialogView.findViewById(R.id.from_images).setOnClickListener(this);
            dialogView.findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        photoDialog.show();
    }

    void hideMySoftKeyboard() {
        // Skips hiding when the window's soft input mode is already the hidden state, and needs a
        // focused view to obtain the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void takePhoto() {
        if (capturedFiles == null) {
            capturedFiles = new ArrayList<>();
        }
        try {
            // The file is recorded in capturedFiles before the camera starts so onActivityResult
            // can pick it up as the last entry and finish can delete it later. A null file shows
            // an error and the camera is never launched.
            File file = AppUtils.createFile(AppUtils.getFilePath(CommonConstants.FileType.FILE_TYPE_TMP));
            if (file == null) {
                Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
            } else {
                Uri photoUri = Uri.fromFile(file);
                capturedFiles.add(file);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(i, REQUEST_CAMERA);
            }
        } catch (Exception e) {
            Log.e("takePhoto", e.getMessage(), e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void pickPhotosFromGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        // The gallery limit is OrderInfo.MAX_PHOTO_COUNT minus the adapter count plus one, e.g. a max of
        // 3 with a count of 2 allows 2 more picks.
        intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", OrderInfo.MAX_PHOTO_COUNT - photoAdapter.getCount() + 1);
        startActivityForResult(intent, REQUEST_IMAGES);
    }

    /**
     * Uploads run in one task and the wait-then-submit step in another; the shared counter counts
     * each upload once whether it succeeds or fails, so the submit step can tell when every photo
     * has reported.
     */
    private void uploadPhotosAndSubmit() {
        showProgressDialog(R.string.gl_wait_msg);
        imageKeys = "";
        final List<String> photoPaths = photoAdapter.getPhotos();
        final AtomicInteger count = new AtomicInteger(0);
        final List<String> keys = Collections.synchronizedList(new ArrayList<String>());

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (String path : photoPaths) {
                    // Each photo is compressed before upload, and the compressed path is what gets
                    // sent.
                    String dstPath = ImageUtils.compressImage(path, 512);
                    OSSFileHelper.getInstance().asyncUpload(UploadCategory.CIRCLE, dstPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            keys.add(request.getObjectKey());
                            count.addAndGet(1);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException sericeException) {
                            // A failed upload still counts as done but adds no key, so the
                            // submission carries only the keys of photos that uploaded.
                            count.addAndGet(1);
                        }
                    });
                }
                return null;
            }
        }.execute();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // wait until every upload has either succeeded or failed
                while (count.get() != photoPaths.size()) {
                }
                // Keys are joined with a leading comma that is then stripped, e.g. keys a and b
                // give ",a,b" and then "a,b". With no photos the count already equals zero and the
                // "imgs" parameter stays empty.
                for (String key : keys) {
                    imageKeys = imageKeys.concat(",").concat(key);
                }
                if (imageKeys.startsWith(",")) {
                    imageKeys = imageKeys.substring(1, imageKeys.length());
                }

                submitAfterSale();
                return null;
            }


        }.execute();

    }

    private CascadePickerView.OnOptionsSelectListener reasonSelectListener = new CascadePickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelected(int options1, int option2, int options3) {
            // Only the first picker column is used; its index selects the reason text, which is
            // stored for submission and shown in the reason field.
            String reason = reasonList.get(options1);
            response = reason;
            resasonTv.setText(reason);
        }
    };

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reason_tv:

                // The photo dialog is closed first so it does not stay open behind the reason
                // picker.
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                if (reasonList != null && reasonList.size() > 0) {
                    reasonPicker.show();
                } else {
                    Toast.makeText(MarketAfterSaleApplyActivity.this, "暂无数据可选择", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.from_camera:
                // From Android M the camera needs both camera and storage permission granted at
                // runtime; if either is missing both are requested and takePhoto runs from
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)) {

                        takePhoto();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CAMERA);// 自定义的code
                    }
                } else {
                    takePhoto();
                }
                break;
            case R.id.from_images:
                // The gallery path asks for the same two permissions as the camera and resumes in
                // onRequestPermissionsResult under the gallery request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)) {
                        pickPhotosFromGallery();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_IMAGES);// 自定义的code
                    }
                } else {
                    pickPhotosFromGallery();
                }
                break;
            case R.id.from_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            case R.id.action_save:
                // A reason must be selected before anything is uploaded; the description and
                // photos are optional.
                if (!TextUtils.isEmpty(response)) {
                    uploadPhotosAndSubmit();
                } else {
                    Toast.makeText(MarketAfterSaleApplyActivity.this, "请选择退款原因", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA://相机
                // The result indices follow the request order, camera first and storage second,
                // and both must be granted to continue.
                if (grantResults.length >= 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_IMAGES://相册
                if (grantResults.length >= 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    pickPhotosFromGallery();
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo dialog is closed whatever the outcome, so returning from the camera or gallery
        // never leaves it on screen.
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The newest entry in capturedFiles is the file handed to the camera, since
                    // takePhoto appends it just before launching.
                    int lastIndex = capturedFiles.size() - 1;
                    File file = capturedFiles.get(lastIndex);
                    photoAdapter.addPhoto(file.getAbsolutePath());
                    break;
                case REQUEST_IMAGES:
                    if (data != null) {
                        // The gallery returns its selected paths as a string list, which are
                        // appended to the grid as a batch.
                        ArrayList<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                        photoAdapter.addPhotos(paths);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
