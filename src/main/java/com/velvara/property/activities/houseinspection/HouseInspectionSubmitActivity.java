/*
 * Collects a house inspection problem report: the user picks one of their houses, types a
 * description, attaches photos from the camera or a gallery picker, and submits. onCreate fills
 * the header from the current user and selects the first house by default, and showHomeListDialog
 * can switch the selection later. Photos live in ChosenPhotoGridAdapter. Camera captures go to temp
 * files kept in tempFiles, so they can be deleted when removed from the grid or when the activity
 * finishes. submit runs two background tasks that share an AtomicInteger: the first queues an OSS
 * upload for every photo, and the second waits until every upload callback has fired, then sends
 * the request with the collected object keys and finishes on success.
 */
package com.velvara.property.activities.houseinspection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.adapters.ChosenPhotoGridAdapter;
import com.velvara.property.f.houseinspection.HouseInspectionApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.entities.AtHeadImageEntity;
import com.velvara.property.entities.HouseInspectionSubmitResponseEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.HouseInspectionSubmitRequestEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.image.ImageUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.OSSFileHelper;
import com.velvara.property.views.NoScrollGridView;
import com.velvara.property.widgets.gallery.GalleryActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the click listener for its own views and dialog buttons, and as the DialogPlus item
 * listener for the phone list dialog.
 */
public class HouseInspectionSubmitActivity extends XTActionBarActivity implements View.OnClickListener,
        OnItemClickListener {

    private static final String TAG = HouseInspectionSubmitActivity.class.getSimpleName();
    /**
     * Each request code is used for both startActivityForResult and requestPermissions, so the
     * permission result and the activity result for one action are routed by the same value.
     */
    private static final int REQUEST_CAMERA = 10012;
    private static final int REQUEST_IMAGES = 10013;

    private static final int REQUEST_EXTRA = 10014;
    private final static String SEPARATOR = ":";

    /**
     * 广播发送巡查数据Action
     */
    public static final String ACTION_SEND_HOUSE_PAGE_UPLOAD_DATA = "send_house_page_upload_data";
    private ImageView headPhotoView;
    private TextView houseNameView;
    private TextView ownerNameView;

    private TextView telView;
    private EditText contentEdit;
    private Button submitButton;
    private DialogPlus phoneDialog;

    private DialogPlus photoDialog;
    private ArrayAdapter<String> phoneAdapter;

    /**
     * Built lazily by initPhoneDialog the first time the phone icon is tapped.
     */
    private List<String> phoneList;

    private NoScrollGridView photosList;
    private RelativeLayout relativeLayoutCommunity;
    private InputMethodManager inputMethodManager;

    private ChosenPhotoGridAdapter photoAdapter;
    /**
     * Null until the first takePhoto, unless a recreated screen gets it back from the saved state.
     * It holds camera output files in creation order, so its last element is the file the pending
     * capture writes to.
     */
    private List<File> tempFiles;
    private UserInfoEntity userInfoEntity;
    private String communityname;
    /**
     * Replaced in onCreate by the current user's list. Its order matches houseString, so a dialog
     * position indexes the same house here.
     */
    private List<UserInfoEntity.Houses> houses = new ArrayList<>();
    private String houseName;
    private String houseId;
    private String userName;
    private String []houseString;

    private List<AtHeadImageEntity> atHeadImages = new ArrayList<AtHeadImageEntity>();
    /**
     * A single instance reused across submits; each submit overwrites its fields before sending.
     */
    private HouseInspectionSubmitRequestEntity requestEntity = new HouseInspectionSubmitRequestEntity();
    private HouseInspectionApi submitHelper = new HouseInspectionApi();
    private String communitytel;
    /**
     * Stays "estate" unless the launching intent's "code" extra contains "property".
     */
    private String submitType = "estate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets back the camera files, so a capture that outlived the old one
        // still finds the file it wrote to.
        if (savedInstanceState != null) {
            tempFiles = AppUtils.filesOf(savedInstanceState.getStringArrayList("tempFiles"));
        }
        setXTContentView(R.layout.activity_houseinspection_submit);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initActionBar();
        headPhotoView = (ImageView) findViewById(R.id.house_head_photo);
        houseNameView = (TextView) findViewById(R.id.house_housename);
        ownerNameView = (TextView) findViewById(R.id.house_name);
        telView = (TextView) findViewById(R.id.house_tel);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        relativeLayoutCommunity = (RelativeLayout) findViewById(R.id.relativeLayout_community);
        relativeLayoutCommunity.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);
        photosList = (NoScrollGridView) findViewById(R.id.show_photos_gridview);

        // The current user must already be set in the application. houseString is built from the
        // same list so that labels and houses line up.
        userInfoEntity = RedSunApplication.getInstance().getCurrentUser();
        houses = userInfoEntity.getHouses();
        houseString = toArray(houses);

        // With an empty list none of the selection fields are set, so they stay null and the house
        // name view keeps its layout text.
        if (houses.size() != 0) {
            houseId = houses.get(0).getHouseid();
            houseName = houses.get(0).getHousename();
            userName = houses.get(0).getHouseownername();
            communityname = houses.get(0).getCommunityname();
            communitytel = houses.get(0).getCommunitytel();
            houseNameView.setText(houseName);
        }
        ImageDisplayHelper.displayWidthImage(headPhotoView, userInfoEntity.getHeadphoto(), 80.0F);
        ownerNameView.setText("业主：" + userInfoEntity.getNickname());
        telView.setText("电话：" + userInfoEntity.getPhone());

        // The "code" extra is read without a null check, so the launching intent has to supply it.
        if (getIntent().getStringExtra("code").contains("property")) {
            submitType = "property";
        }

        setupPhotoGrid();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("tempFiles", AppUtils.pathsOf(tempFiles));
    }

    /**
     * Does nothing when the window's soft input mode equals the hidden state, or when no view has
     * focus. Otherwise it hides the keyboard using the focused view's window token.
     */
    void hideMySoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The chooser dialog is built once and reused. Its three buttons are routed to this activity's
     * onClick.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(R.layout.layout_take_pic_dialog))
                    .setCancelable(true).create();
            View vHolder = photoDialog.getHolderView();
            vHolder.findViewById(R.id.from_camera).setOnClickListener(this);
            vHolder.findViewById(R.id.from_images).setOnClickListener(this);
            vHolder.findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        photoDialog.show();
    }

    private void setupPhotoGrid() {

        // An optional "photo" extra seeds the grid with one photo before the adapter is attached.
        String path = getIntent().getStringExtra("photo");
        photoAdapter = new ChosenPhotoGridAdapter(this);
        if (!TextUtils.isEmpty(path)) {
            photoAdapter.addPhoto(path);
        }
        photosList.setAdapter(photoAdapter);
        photosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                hideMySoftKeyboard();
                // type 1 is the "add photo" button cell
                if (1 == photoAdapter.getPhotoItem(position).getType()) {
                    showPhotoDialog();
                } else {
                    // Any other cell opens the full-screen viewer. Each stored path is turned into
                    // a file URI, and the tapped position is passed unchanged as the start index.
                    ArrayList<String> photoUrls = new ArrayList<String>();
                    for (String item : photoAdapter.getPhotos()) {
                        photoUrls.add(Uri.fromFile(new File(item)).toString());
                    }
                    Intent intent = ViewPagerActivity.makeShowLocalIntent(HouseInspectionSubmitActivity.this, photoUrls, position);
                    startActivity(intent);
                }

            }
        });
        photoAdapter.setOnPhotoClickListener(new ChosenPhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Type 0 cells are photos, and the click removes that photo. If its path matches a
                // camera temp file, the file is deleted from disk and dropped from tempFiles.
                // Gallery-picked files are only taken off the grid. The break right after
                // tempFiles.remove stops the for-each loop from iterating a list it just changed,
                // which would throw ConcurrentModificationException.
                if (photoAdapter.getPhotoItem(position).getType() == 0) {
                    ChosenPhotoGridAdapter.PhotoItem photoItem = photoAdapter.getPhotoItem(position);

                    if (tempFiles != null && !tempFiles.isEmpty()) {
                        String path = photoItem.getPath();

                        for (File file : tempFiles) {
                            if (path.equals(file.getAbsolutePath())) {
                                AppUtils.deleteFile(path);
                                tempFiles.remove(file);
                                break;
                            }
                        }
                    }
                    photoAdapter.remove(position);
                }
            }
        });
    }

    /**
     * Returns the house names in list order, so the AlertDialog item index `which` maps straight
     * back into houses.
     */
    private String[] toArray(List<UserInfoEntity.Houses> helloes) {
        String[] ret = new String[helloes.size()];
        for (int i = 0; i < helloes.size(); i++) {
            ret[i] = helloes.get(i).getHousename();
        }
        return ret;
    }

    /**
     * 初始化ActionBar
     */
    public void initActionBar() {
        getXTActionBar().setTitleText("新增问题信息");
        getXTActionBar().setLeftImage(R.drawable.ic_back);


        // 标题右侧拨打电话的按钮
        ImageView rightView = new ImageView(this);
        rightView.setImageResource(R.drawable.ic_phone);
        getXTActionBar().addRightView(rightView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPhoneIconClick();
            }
        });
    }


    private void onPhoneIconClick() {
        showPhoneDialog();
    }

    /**
     * The list has one fixed customer service row. The footer's cancel button is routed to the
     * cancel_btn case in onClick.
     */
    private void initPhoneDialog() {
        phoneList = new ArrayList<>();
        phoneList.add("客服电话:" + "400xxxxxxx");
        phoneAdapter = new ArrayAdapter<String>(this, R.layout.row_telphone, R.id.phoneNumber, phoneList);
        ListHolder listHolder = new ListHolder();
        phoneDialog = DialogPlus.newDialog(this).setAdapter(phoneAdapter).setContentHolder(listHolder)
                .setFooter(R.layout.row_cancel_view).setOnItemClickListener(this).create();
        View view = phoneDialog.getHolderView();
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);

    }

    private void showPhoneDialog() {

        if (phoneDialog == null) {
            initPhoneDialog();
        }
        phoneDialog.show();
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // The number after the row's label is appended after "tel:" and handed to ACTION_DIAL. That
        // opens the dialer prefilled but never places the call itself.
        String getString = phoneAdapter.getItem(position);

        if (!TextUtils.isEmpty(getString)) {
        	String url = "tel:" + getString.substring(getString.lastIndexOf(SEPARATOR) + 1);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        dialog.dismiss();
    }

    /**
     * The temp file is added to tempFiles before the camera starts, because onActivityResult takes
     * the last entry as the captured image. If no file can be created, a toast is shown and the
     * camera is not launched. Any exception is logged and its message toasted.
     */
    private void takePhoto() {
        if (tempFiles == null) {
            tempFiles = new ArrayList<>();
        }
        // 拍照上传
        try {
            File tempFile = AppUtils.checkFile(AppUtils.createFile(AppUtils.getFilePath(CommonConstants.FileType.FILE_TYPE_TMP)));

            if (tempFile == null) {
                Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
            } else {
                Uri uri = Uri.fromFile(tempFile);
                tempFiles.add(tempFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }
        } catch (Exception e) {
            Log.e("takePhoto", e.getMessage(), e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void pickImages() {

        Intent intent = new Intent(this, GalleryActivity.class);
        // The picker limit is MAX_PHOTO_COUNT minus the grid's item count, plus one. For example,
        // if the maximum were 9 and getCount returned 3, the gallery would allow 7 more
        // selections.
        intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", OrderInfo.MAX_PHOTO_COUNT - photoAdapter.getCount() +
                1);
        startActivityForResult(intent, REQUEST_IMAGES);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                submit();
                break;
            case R.id.from_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            case R.id.cancel_btn:
                phoneDialog.dismiss();
                break;
            case R.id.from_camera:
                // On API 23 and up, camera and storage permissions must both be granted. If either
                // is missing, both are requested with REQUEST_CAMERA, and
                // onRequestPermissionsResult resumes takePhoto once they are granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                        takePhoto();
                    } else {
                        String[] permisss = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(this, permisss, REQUEST_CAMERA);
                    }
                } else {
                    takePhoto();
                }

                break;
            case R.id.from_images:
                // The gallery path checks the same two permissions and uses REQUEST_IMAGES, so a
                // grant resumes pickImages instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                        pickImages();
                    } else {
                        String[] permisss = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(this, permisss, REQUEST_IMAGES);
                    }
                } else {
                    pickImages();
                }

                break;
            case R.id.relativeLayout_community:
                showHomeListDialog();
                break;
        }
    }

    private void sendUploadBroadcast() {
        Intent intent = new Intent(ACTION_SEND_HOUSE_PAGE_UPLOAD_DATA);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 提交问题
     */
    private void submit() {

        // Only an empty description is rejected; whitespace-only text passes.
        String contentErr = contentEdit.getText().toString();

        if (TextUtils.isEmpty(contentErr)) {
            showToast("请输入问题描述", Toast.LENGTH_LONG);
        } else {
            showProgressDialog(R.string.gl_wait_msg);
            requestEntity.setContent(contentErr);
            requestEntity.setPhone(userInfoEntity.getPhone());
            requestEntity.setEstateid(houseId);
            // The location id is always sent as an empty string.
            requestEntity.setLocationid("");
            requestEntity.setType(submitType);

            // A snapshot of the grid paths at submit time; both background tasks read this same
            // list.
            final List<String> photos = photoAdapter.getPhotos();
            // Counts callbacks of either kind, so a failed upload still lets the waiting task
            // finish; its key is simply left out. Keys are added in completion order, not grid
            // order.
            final AtomicInteger count = new AtomicInteger(0);
            final List<String> uploadedKeys = Collections.synchronizedList(new ArrayList<String>());
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Each photo is compressed with a 512 argument before upload. This task
                    // returns as soon as all uploads are queued, not when they complete.
                    for (String path : photos) {
                        OSSFileHelper.getInstance().asyncUpload(UploadCategory.CIRCLE, ImageUtils.compressImage(path, 512), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                uploadedKeys.add(request.getObjectKey());
                                count.addAndGet(1);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                count.addAndGet(1);
                            }
                        });
                    }
                    return null;
                }
            }.execute();
            // Runs independently of the upload task and spins until the callback count equals the
            // photo count. With no photos it moves on at once and sends an empty key list.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    while (count.get() != photos.size()) {
                        //wait
                    }
                    requestEntity.setPhotos(uploadedKeys);
                    Request request = submitHelper.submitInspection(HouseInspectionSubmitActivity.this, requestEntity, new GSonRequest.Callback() {
                        @Override
                        public void onResponse(Object response) {
                            HouseInspectionSubmitResponseEntity responseEntity = (HouseInspectionSubmitResponseEntity) response;
                            onSubmitSuccess(responseEntity);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            removeProgressDialog();
                            showErrorMsg(error);
                        }

                        // On success the dialog is removed and the activity finishes, and the
                        // finish override then deletes the camera temp files.
                        public void onSubmitSuccess(HouseInspectionSubmitResponseEntity responseEntity) {
                            removeProgressDialog();
                            finish();
                        }
                    });
                    performRequest(request);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Because houseString was built in the same order as houses, `which` selects the matching
     * house, and the chosen fields replace the current selection.
     */
    private void showHomeListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择房产");
        builder.setItems(houseString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (houses.size() != 0) {
                    houseId = houses.get(which).getHouseid();
                    houseName = houses.get(which).getHousename();
                    userName = houses.get(which).getHouseownername();
                    communityname = houses.get(which).getCommunityname();
                    communitytel = houses.get(which).getCommunitytel();
                }
                houseNameView.setText(houseName);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chooser dialog is dismissed on every result, so returning from the camera or gallery
        // never leaves it open.
        if (photoDialog != null) {
            photoDialog.dismiss();
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGES:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                        photoAdapter.addPhotos(paths);
                    }
                    break;
                case REQUEST_CAMERA:
                    // Uses the most recent tempFiles entry, the one created by the latest
                    // takePhoto. A cancelled capture never reaches this branch, and its file stays
                    // in tempFiles until finish deletes it.
                    File file = tempFiles.get(tempFiles.size() - 1);
                    photoAdapter.addPhoto(file.getAbsolutePath());

                    break;

            }
        } else if (resultCode == 17) {
            atHeadImages.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onEvent(this, "sendcircle");
    }

    @Override
    public void finish() {
        super.finish();
        AppUtils.deleteFiles(tempFiles);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA:
                // Reads grant results by position, in the same order as the requested array:
                // camera first, then storage. Both must be granted before the camera is launched.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_IMAGES:
                // Same positional check for the gallery request. On success it launches the
                // picker, and on denial it shows the same toast.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickImages();
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
        }
    }
}
