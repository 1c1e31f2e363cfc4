/*
 * Collects a new user's nickname, sex, optional referrer phone, optional avatar and community
 * binding, then submits them in one of two profile-completion requests. The avatar is chosen
 * through a photo dialog, then a camera or gallery activity, then a crop activity, and each step
 * reports back to onActivityResult. Any other request code goes to the embedded
 * BindCommunityWidget, which also calls back here to launch the scanner, camera and gallery for
 * its own requests. On submit, validator checks the fields and requestData uploads every picked
 * image through OSSFileHelper. A background task then waits until every upload has reported before
 * sending the request, and a successful reply updates the application's user, token and current
 * community before the screen closes and its temporary image files are removed.
 */
package com.velvara.property.activities.login;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvara.property.image.glide.transform.avatar.AvatarTransformation;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.Permission;
import com.hjq.toast.ToastUtils;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.account.AccountApi;
import com.velvara.property.activities.common.BindCommunityWidget;
import com.velvara.property.activities.common.CropImageActivity;
import com.velvara.property.adapters.AlbumPhotoAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.events.CommunityRefreshEvent;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.PerfectByHouseCertRequestEntity;
import com.velvara.property.entities.request.PerfectByHouseCodeRequestEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.PhoneUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.OSSFileHelper;
import com.google.zxing.client.android.CaptureActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the click listener for its own views and the photo dialog buttons, and as the widget's
 * PhotoSelectListener, so results of launches made for the widget come back through this activity.
 */
public class CompleteInfoActivity extends XTActionBarActivity implements View.OnClickListener, BindCommunityWidget.PhotoSelectListener {

    public static final String TAG = "CompleteInfoActivity";

    private ImageView mUserAvatarImageView;
    private RadioGroup sexRadioGroup;
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;
    private EditText nicknameEdit;
    private EditText phoneEdit;
    private BindCommunityWidget communityWidget;

    private DialogPlus photoDialog;
    /**
     * Codes 1 to 3 serve both as activity request codes and as permission request codes. Any other
     * code reaching onActivityResult is treated as the widget's, so the widget's own codes must
     * stay outside this range.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    /**
     * Temporary file the camera writes the avatar photo into; it is deleted in finish.
     */
    private File photoFile;
    /**
     * Kept because the camera result is read back from this field rather than from the returned
     * intent.
     */
    private Uri photoUri;
    /**
     * Output location of a camera launch made for the widget; its path is forwarded to the widget
     * as "temp_path".
     */
    private Uri cameraOutputUri;

    /**
     * Value sent as sex unless the radio group reports a change; only the male and female button
     * ids update it.
     */
    private String sex = "男";
    /**
     * Local path of the cropped avatar; when it is empty or null, no avatar is uploaded.
     */
    private String headphoto;

    private AccountApi infoPresenter = new AccountApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_complete_info);
        // Paired with the unregister in onDestroy so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
        initActionBar();
        initView();
        initListener();
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each CommunityRefreshEvent, so the widget's
     * community list is reloaded.
     */
    public void onEventMainThread(CommunityRefreshEvent event) {
        // 刷新小区
        communityWidget.reloadCommunities();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("资料完善");
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mUserAvatarImageView = (ImageView) findViewById(R.id.user_avatar_iv);
        sexRadioGroup = (RadioGroup) findViewById(R.id.sex_rg);
        maleRadioButton = (RadioButton) findViewById(R.id.male_sex_rb);
        femaleRadioButton = (RadioButton) findViewById(R.id.female_sex_rb);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        communityWidget = (BindCommunityWidget) findViewById(R.id.bind_community_widget);
        communityWidget.setListener(this);
        // Keeps the sex field in step with the checked button, so requestData can read it without
        // querying the views.
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (R.id.male_sex_rb == checkedId) {
                    sex = "男";
                } else if (R.id.female_sex_rb == checkedId) {
                    sex = "女";
                }
            }
        });
    }

    private void initListener() {
        // The photo dialog's buttons are wired later, in showPhotoDialog, since the dialog does
        // not exist yet.
        findViewById(R.id.ly_photo).setOnClickListener(this);
        findViewById(R.id.action_request).setOnClickListener(this);
    }

    /**
     * The need-complete-info flag is cleared as soon as the screen opens, so it stays cleared even
     * if the user leaves without submitting.
     */
    private void initialize() {
        UserSettings settings = UserSettings.forUser(this, RedSunApplication.getInstance().getCurrentUser().getUid());
        settings.setNeedCompleteInfo(false);
    }

    /**
     * Dispatches the two screen buttons and the three dialog buttons, which share this listener
     * through showPhotoDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_photo:
                showPhotoDialog();
                break;

            case R.id.action_request:
                validator();
                break;

            case R.id.from_camera:
                photoDialog.dismiss();

                // From Android 6.0 runtime permissions apply. When camera or storage access is
                // missing, both are requested under REQUEST_TAKE_PHOTO, and
                // onRequestPermissionsResult resumes with takePhoto once both are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED || ContextCompat.
                            checkSelfPermission(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 请求授权
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_TAKE_PHOTO);
                    } else {
                        // 已经具有权限，直接调用相机
                        takePhoto();
                    }
                } else {
                    takePhoto();
                }
                break;

            case R.id.from_images:
                photoDialog.dismiss();

                // The gallery path asks for the same two permissions under REQUEST_PICK_IMAGE, so
                // the permission result can tell which action to resume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED || ContextCompat
                            .checkSelfPermission(
                                    this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // 请求授权
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA, Manifest
                                        .permission
                                        .WRITE_EXTERNAL_STORAGE}, REQUEST_PICK_IMAGE);
                    } else {
                        // 已经具有权限，直接打开相册
                        pickImage();
                    }
                } else {
                    pickImage();
                }
                break;

            case R.id.from_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Chains the avatar flow (camera or gallery, then crop, then display) and forwards every other
     * request code to the widget.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Makes sure the chooser dialog is gone whenever any launched activity returns.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }

        // Only successful results are handled; a cancelled camera, gallery, crop or widget launch
        // is ignored here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote into photoUri, which takePhoto set before the launch, so that
                // stored value is cropped instead of anything in data.
                case REQUEST_TAKE_PHOTO:
                    startCrop(photoUri);
                    break;

                // A gallery result without data is dropped, and startCrop ignores a null uri.
                case REQUEST_PICK_IMAGE:
                    if (data != null) {
                        startCrop(data.getData());
                    }
                    break;

                case REQUEST_CROP_IMAGE:
                    if (data != null) {
                        Uri uri = data.getParcelableExtra("crop_image_uri");
                        // This path is what requestData uploads as the avatar and what finish
                        // deletes.
                        headphoto = data.getStringExtra("crop_image_path");
                        Glide.with(this).load(uri)
                                .bitmapTransform(new AvatarTransformation
                                    (this))
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar).into
                                (mUserAvatarImageView);
                    }
                    break;

                // Any request code other than 1 to 3 came from a launch made for the widget
                // through camera, images or scanImage.
                default:
                    // The camera may return no intent when EXTRA_OUTPUT is set, so an empty one is
                    // created to carry the stored output path.
                    Intent intent = data != null ? data : new Intent();
                    if (cameraOutputUri != null) {
                        intent.putExtra("temp_path", cameraOutputUri.getPath());
                    }
                    communityWidget.handleActivityResult(requestCode, intent);
                    break;
            }
        }

    }

    /**
     * Opens the QR scanner for the widget under the widget's request code; the scan result returns
     * through the default branch of onActivityResult.
     */
    @Override
    public void scanImage(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The scanner starts directly only when audio, the SCAN_EXTRA group and camera are all
            // granted; otherwise all three are requested together.
            if (XXPermissions.isHasPermission(this,
                    Manifest.permission.RECORD_AUDIO) && XXPermissions.isHasPermission(this, Permission.Group.STORAGE)
                    && XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
                startActivityForResult(new Intent(this, CaptureActivity.class), requestCode);
            } else {
                XXPermissions.with(this)
                        .permission(Permission.Group.STORAGE)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> grantedPermissions, boolean
                                    all) {
                                // all is false when only some permissions were granted, and then
                                // the scanner is not opened.
                                if (all) {
                                    Log.i(TAG, "hasPermission: 获取权限成功");
                                    startActivityForResult(new Intent(CompleteInfoActivity.this,
                                            CaptureActivity.class), requestCode);
                                } else {
                                    ToastUtils.show("部分权限未正常授予,无法使用！");
                                }
                            }

                            @Override
                            public void noPermission(List<String> deniedPermissions, boolean
                                    never) {
                                // never marks a permanent denial, which can only be undone in
                                // system settings, so the settings page is opened.
                                if (never) {
                                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.gotoPermissionSettings(CompleteInfoActivity.this);
                                } else {
                                    ToastUtils.show("获取权限失败");
                                }
                            }
                        });
            }
        } else {
            startActivityForResult(new Intent(this, CaptureActivity.class), requestCode);
        }

    }

    /**
     * Starts the camera for the widget and keeps the output uri, because the result intent may
     * carry no data and the path is needed afterwards.
     */
    @Override
    public void camera(int requestCode, Uri fileUri) {
        cameraOutputUri = fileUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Gallery pick for the widget; unlike pickImage, it sets no content uri, only the image MIME
     * type.
     */
    @Override
    public void images(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * The dialog is built once and reused; its buttons are wired to this activity's onClick, which
     * matches them by id.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            View contentView = getLayoutInflater().inflate(R.layout.layout_take_pic_dialog, null);
            photoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(contentView))
                    .setCancelable(true)
                    .create();

            View holderView = photoDialog.getHolderView();
            holderView.findViewById(R.id.from_camera).setOnClickListener(this);
            holderView.findViewById(R.id.from_images).setOnClickListener(this);
            holderView.findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        photoDialog.show();
    }

    /**
     * Creates an empty temporary file and asks the camera to write the photo into it. If creation
     * fails, by returning null or by throwing, a toast reports it and the camera is not started.
     */
    private void takePhoto() {
        try {
            String photoPath = AppUtils.getFilePath(CommonConstants.FileType.FILE_TYPE_TMP);
            photoFile = AppUtils.createFile(photoPath);

            if (photoFile == null) {
                //error
                Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
            } else {
                // Stored in the field so the REQUEST_TAKE_PHOTO branch can find the image after
                // the camera returns.
                photoUri = Uri.fromFile(photoFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        } catch (Exception e) {
            Log.e("takePhoto", e.getMessage(), e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for one image from external media; the chosen uri comes back as data.getData() under
     * REQUEST_PICK_IMAGE.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Null uris are skipped so a missing pick result does not open the crop screen.
     */
    private void startCrop(Uri uri) {
        if (uri != null) {
            startActivityForResult(CropImageActivity.getCallingIntent(this, uri),
                    REQUEST_CROP_IMAGE);
        }
    }

    /**
     * Runs every check before deciding, so all errors show at once. Focus goes to the last failing
     * check, so the widget wins over the phone field, which wins over the nickname.
     */
    private void validator() {
        // Clears errors left from a previous attempt so only current problems are shown.
        nicknameEdit.setError(null);
        phoneEdit.setError(null);

        String nickname = nicknameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setError("请输入昵称");
            focusView = nicknameEdit;
            cancel = true;
        } else {
            // Length counts chars, so "A" (length 1) and a 9-character name are rejected, while
            // names of 2 to 8 characters pass.
            if (nickname.length() < 2 || (nickname.length() > 8)) {
                nicknameEdit.setError("亲、昵称只能位2-8之间哦");
                focusView = nicknameEdit;
                cancel = true;
            }
        }

        // The referrer phone is optional: an empty field passes, and only non-empty text must
        // satisfy PhoneUtils.isPhoneNumber.
        if (!TextUtils.isEmpty(phone) && !PhoneUtils.isPhoneNumber(phone)) {
            phoneEdit.setError("请输入正确的手机号");
            focusView = phoneEdit;
            cancel = true;
        }

        // The widget shows its own messages; here it only contributes to cancel and focus.
        if (!communityWidget.validateInput()) {
            focusView = communityWidget;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            requestData();
        }
    }

    /**
     * Builds both request entities from the same input and starts an upload for every chosen
     * image. After all uploads report, it sends exactly one request: the house-certificate one
     * when the widget type is 2, the house-code one otherwise.
     */
    private void requestData() {
        final String cidentifier = AppUtils.getDeviceId(this);
        final String nickname = nicknameEdit.getText().toString();
        final String recommendphone = phoneEdit.getText().toString();
        int type = communityWidget.getType();
        final String communityid = communityWidget.getCommunityId();
        final String housevalidatecode = communityWidget.getHouseValidateCode();
        final List<AlbumPhotoAdapter.AlbumPhoto> housecerphotos = communityWidget
                .getHousecerPhotos();
        final List<AlbumPhotoAdapter.AlbumPhoto> idcardphotos = communityWidget.getIdCardPhotos();

        // Both entities are filled up front, and the upload callbacks later write object keys into
        // them. Only the one matching the widget type is sent.
        final PerfectByHouseCodeRequestEntity houseCodeEntity = new
                PerfectByHouseCodeRequestEntity();

        final PerfectByHouseCertRequestEntity houseCertEntity = new
                PerfectByHouseCertRequestEntity();

        houseCodeEntity.setCidentifier(cidentifier);
        houseCodeEntity.setNickname(nickname);
        houseCodeEntity.setHousevalidatecode(housevalidatecode);
        houseCodeEntity.setSex(sex);
        houseCodeEntity.setRecommendphone(recommendphone);

        houseCertEntity.setCidentifier(cidentifier);
        houseCertEntity.setNickname(nickname);
        houseCertEntity.setCommunityid(communityid);
        houseCertEntity.setSex(sex);
        houseCertEntity.setRecommendphone(recommendphone);

        // Shared with the upload callbacks: each success or failure adds one, so the waiting task
        // can compare it with the number of uploads started.
        final AtomicInteger count = new AtomicInteger(0);

        // Counts the uploads started, all before the waiting task reads the total. For example, an
        // avatar, two certificate photos and one ID photo give 4, and the task proceeds once count
        // reaches 4.
        int allCount = 0;

        showProgressDialog(R.string.gl_wait_msg);

        // The avatar is uploaded only when a crop produced a path. Its object key goes into both
        // entities because either one may be sent.
        if (!TextUtils.isEmpty(headphoto)) {
            allCount++;
            OSSFileHelper.getInstance().asyncUpload(UploadCategory.AVATAR, headphoto, new
                    OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            houseCodeEntity.setHeadphoto(request.getObjectKey());
                            houseCertEntity.setHeadphoto(request.getObjectKey());
                            count.getAndAdd(1);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException,
                                              ServiceException serviceException) {
                            // A failed upload still counts as finished, so the request goes out
                            // without that image's key.
                            count.getAndAdd(1);
                        }
                    });
        }

        // Type 2 binds by house certificate and sends the certificate and ID card photos; other
        // types send only the house validate code.
        if (type == 2) {
            final List<String> housecerUrls = Collections.synchronizedList(new ArrayList<String>());
            final List<String> idCardUrls = Collections.synchronizedList(new ArrayList<String>());

            for (AlbumPhotoAdapter.AlbumPhoto albumPhoto : housecerphotos) {
                allCount += 1;
                OSSFileHelper.getInstance().asyncUpload(UploadCategory.HOUSE, albumPhoto.getPath(), new
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // Keys are appended as callbacks arrive, so their order follows
                                // completion, and a failed photo leaves no entry.
                                housecerUrls.add(request.getObjectKey());
                                count.addAndGet(1);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientException,
                                                  ServiceException serviceException) {
                                count.addAndGet(1);
                            }
                        });
            }

            // ID card photos are also uploaded under the HOUSE category, but their keys go into a
            // separate list.
            for (AlbumPhotoAdapter.AlbumPhoto albumPhoto : idcardphotos) {
                allCount += 1;
                OSSFileHelper.getInstance().asyncUpload(UploadCategory.HOUSE, albumPhoto.getPath(), new
                        OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                idCardUrls.add(request.getObjectKey());
                                count.addAndGet(1);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request,
                                                  ClientException clientException,
                                                  ServiceException serviceException) {
                                count.addAndGet(1);
                            }
                        });
            }

            // Copied into a final local so the anonymous task can read it.
            final int _allCount = allCount;
            // Runs off the main thread. It loops until count equals the number of uploads started,
            // then attaches the key lists and sends the certificate request.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 等待所有图片上传结束
                    while (_allCount != count.get()) {

                    }

                    // The lists are attached only after the wait, so they hold every successful
                    // key.
                    houseCertEntity.setHousecerphotos(housecerUrls);
                    houseCertEntity.setIdcardphotos(idCardUrls);
                    // requestPerfectByHouseCert builds the request and performRequest sends it;
                    // both callbacks close the progress dialog opened before the uploads began.
                    Request request = infoPresenter
                            .requestPerfectByHouseCert
                                    (CompleteInfoActivity.this,
                                            houseCertEntity, new
                                            GSonRequest.Callback<UserInfoEntity>() {
                                                @Override
                                                public
                                                void onErrorResponse(VolleyError error) {
                                                    removeProgressDialog();
                                                    showErrorMsg(error);
                                                }

                                                @Override
                                                public void onResponse(UserInfoEntity response) {
                                                    removeProgressDialog();

                                                    // A null reply still closes the screen, just without
                                                    // updating the stored user.
                                                    if (response != null) {
                                                        saveLoginUser(response);
                                                    }

                                                    // This path closes without setting a result; only
                                                    // the house-code path reports RESULT_OK.
                                                    finish();
                                                }
                                            });
                    performRequest(request);
                    return null;
                }
            }.execute();
        } else {
            final int _allCount = allCount;
            // With no avatar, _allCount is 0 and the wait ends at once, so the house-code request
            // is sent immediately.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 等待头像上传结束
                    while (_allCount != count.get()) {

                    }
                    Request request = infoPresenter
                            .requestPerfectByHouseCode(CompleteInfoActivity.this, houseCodeEntity,
                                    new
                                            GSonRequest.Callback<UserInfoEntity>() {
                                                @Override
                                                public void onErrorResponse
                                                        (VolleyError error) {
                                                    removeProgressDialog();
                                                    showErrorMsg(error);
                                                }

                                                @Override
                                                public void onResponse
                                                        (UserInfoEntity response) {
                                                    removeProgressDialog();

                                                    if (response != null) {
                                                        saveLoginUser(response);
                                                    }

                                                    // Reports success to the calling activity before
                                                    // closing.
                                                    setResult(RESULT_OK);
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
     * Stores the returned user and token application-wide, then updates the current community.
     * Type 1 copies the first house in the reply; other types only mark the current community
     * bound when it is the one just chosen.
     */
    private void saveLoginUser(UserInfoEntity user) {
        UserToken userToken = new UserToken(user.getToken(), user.getPhone(), user.getUid());
        RedSunApplication.getInstance().setUserInfo(user);
        RedSunApplication.getInstance().setUserToken(userToken);

        CommunityToken community = RedSunApplication.getInstance().getCurrentCommunity();
        AppPreferences prefs = AppPreferences.getInstance(this);

        if (communityWidget.getType() == 1) {
            // Assumes the reply lists at least one house when binding by validate code.
            UserInfoEntity.Houses houses = user.getHouses().get(0);
            community.setIsBound(houses.getIsbound());
            community.setCommunityCode(houses.getCommunitycode());
            community.setCommunityId(houses.getCommunityid());
            community.setCommunityName(houses.getCommunityname());
            community.setCommunityTel(houses.getCommunitytel());

            RedSunApplication.getInstance().setCurrentCommunity(community);
            prefs.setCurrentCommunity(community);
        } else {
            String communityid = communityWidget.getCommunityId();
            // If a different community is current, nothing about the community is saved.
            if (community.getCommunityId().equals(communityid)) {
                community.setIsBound("Y");
                RedSunApplication.getInstance().setCurrentCommunity(community);
                prefs.setCurrentCommunity(community);
            }
        }
    }

    /**
     * Every exit, including the action bar back button and a completed submit, removes the
     * camera's temporary file and the cropped avatar file.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtils.removeFile(photoFile);
        AppUtils.deleteFile(headphoto);
    }

    /**
     * Relies on both requests listing camera first and storage second, so indexes 0 and 1 hold
     * those two results; both must be granted for the chosen action to continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults
                        [1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;

            case REQUEST_PICK_IMAGE:
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults
                        [1] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }
}
