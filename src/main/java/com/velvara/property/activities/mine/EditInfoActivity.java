/*
 * Shows the current user's profile fields and lets each one be edited: sex, nickname, phone, ID
 * card and head photo. Starting values arrive as extras written by makeIntent, and onCreate draws
 * them once. Text fields are edited in EditSettingActivity, and its result updates both the label
 * and the current user held by RedSunApplication. The head photo takes a longer path: picker
 * dialog, runtime permission check, camera or gallery, CropImageActivity, an upload through
 * OSSFileHelper, and then an editUserInfo request that stores the uploaded object key. A shared
 * canStartAction flag keeps a second dialog or sub-activity from opening while one is pending, and
 * every successful change sets RESULT_OK for the caller.
 */
package com.velvara.property.activities.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.common.CropImageActivity;
import com.velvara.property.api.account.FamilyRequest;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.entities.request.EditUserInfoRequestEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.image.glide.transform.avatar.AvatarTransformation;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.OSSFileHelper;
import com.velvara.property.network.RequestParamsWrapper;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * @desc 修改个人信息
 */
public class EditInfoActivity extends XTActionBarActivity implements View.OnClickListener {
    /**
     * Extra keys. makeIntent writes them and onCreate reads them, so both sides must use the same
     * constants.
     */
    private static final String ARG_PHONE = "argPhone";
    private static final String ARG_SEX = "argSex";
    private static final String ARG_NICK_NAME = "argNickName";
    private static final String ARG_HEAD_PHOTO = "argHeadPhoto";
    private static final String ARG_ID_CARD = "argIdCard";

    private static final String TAG = EditInfoActivity.class.getSimpleName();

    /**
     * These codes serve both startActivityForResult and requestPermissions. onActivityResult and
     * onRequestPermissionsResult therefore switch on the same values for different callbacks.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;

    private LinearLayout parentLayout;
    private LinearLayout headPhotoLayout;
    private LinearLayout sexLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout idCardLayout;
    private ImageView headPhotoView;
    private TextView sexText;
    private TextView nickNameText;
    private TextView phoneText;
    private TextView idCardText;
    private DialogPlus pickerDialog;

    /**
     * Kept because the camera writes to this URI through EXTRA_OUTPUT, and onActivityResult crops
     * from the saved value rather than from the returned intent.
     */
    private Uri captureUri;
    /**
     * The camera's target file. finish removes it together with croppedPath.
     */
    private File tempFile;
    /**
     * True when no picker dialog or child activity is pending. Clicks set it to false, and the
     * dialog's dismiss listener or onActivityResult set it back to true.
     */
    private Boolean canStartAction = true;
    /**
     * Set from the crop result so that finish can delete the cropped file.
     */
    private String croppedPath;

    /**
     * Hold only the values passed in. Later edits update the views and the current user but never
     * these fields, because onActivityResult writes to locals with the same names.
     */
    private String phone;
    private String headphoto;
    private String sex;
    private String nickname;
    private String idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, all five fields stay null and refreshUserInfo passes null to the views.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString(ARG_PHONE);
            nickname = bundle.getString(ARG_NICK_NAME);
            sex = bundle.getString(ARG_SEX);
            headphoto = bundle.getString(ARG_HEAD_PHOTO);
            idcard = bundle.getString(ARG_ID_CARD);
        }
        // The layout must be set before initView looks up views, and refreshUserInfo must run
        // after initView because it uses the view fields.
        setXTContentView(R.layout.activity_edit_info);
        initActionBar();
        initView();
        refreshUserInfo();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "editinformation");
        super.onResume();
    }

    private void refreshUserInfo() {
        sexText.setText(sex);
        nickNameText.setText(nickname);
        phoneText.setText(phone);
        idCardText.setText(idcard);
        ImageDisplayHelper.displayWidthImage(headPhotoView, headphoto, 80.0F);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_edit_info);
    }

    /**
     * Binds the rows and labels. Every row routes to this activity's onClick, which dispatches on
     * view id.
     */
    private void initView() {
        headPhotoLayout = (LinearLayout) findViewById(R.id.edit_head_photo_layout);
        sexLayout = (LinearLayout) findViewById(R.id.edit_sex_layout);
        nickNameLayout = (LinearLayout) findViewById(R.id.edit_nick_name_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.edit_phone_layout);
        idCardLayout = (LinearLayout) findViewById(R.id.edit_id_card_layout);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        sexText = (TextView) findViewById(R.id.edit_sex);
        nickNameText = (TextView) findViewById(R.id.edit_nick_name);
        phoneText = (TextView) findViewById(R.id.edit_phone);
        idCardText = (TextView) findViewById(R.id.edit_id_card);
        headPhotoView = (ImageView) findViewById(R.id.edit_head_photo);

        headPhotoLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    public static Intent makeIntent(Context context, String phone, String sex,
                                    String nickName, String headPhoto, String idCard) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra(ARG_PHONE, phone);
        intent.putExtra(ARG_SEX, sex);
        intent.putExtra(ARG_NICK_NAME, nickName);
        intent.putExtra(ARG_HEAD_PHOTO, headPhoto);
        intent.putExtra(ARG_ID_CARD, idCard);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the profile rows and the three buttons of the picker dialog,
        // which showPhotoPickerDialog wires to this listener.
        switch (v.getId()) {
            case R.id.edit_head_photo_layout:
                // Clearing the flag before showing the dialog ignores repeated taps. The dialog's
                // dismiss listener sets it back to true.
                if (canStartAction) {
                    canStartAction = false;
                    showPhotoPickerDialog();
                }
                break;
            case R.id.edit_sex_layout:
                // Each field has its own request code: 276 sex, 275 nickname, 278 phone, 277 ID
                // card. The code is passed both into setParams and as the request code, and
                // onActivityResult maps it back to the matching label.
                openEditSettingForResult(sexText.getText().toString(), EditSettingActivity.SEX_CODE);
                break;
            case R.id.edit_nick_name_layout:
                openEditSettingForResult(nickNameText.getText().toString(), EditSettingActivity.NICK_NAME_CODE);
                break;
            case R.id.edit_phone_layout:
                openEditSettingForResult(phoneText.getText().toString(), EditSettingActivity.PHONE_CODE);
                break;
            case R.id.edit_id_card_layout:
                openEditSettingForResult(idCardText.getText().toString(), EditSettingActivity.ID_CARD_CODE);
                break;
            case R.id.from_camera:
                // Dismissing first fires the OnDismissListener from showPhotoPickerDialog, so
                // canStartAction is already true again by the time the camera is launched.
                pickerDialog.dismiss();
                // From API 23 on, both permissions are checked at run time. If either is missing,
                // both are requested under REQUEST_CAPTURE, and onRequestPermissionsResult retries
                // the capture once they are granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//在执行自己的逻辑代码之前检测是否已经获取所需权限，如果没有就申请
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAPTURE);//注意考虑安卓版本号
                    } else {
                        takePhotoFromCamera();
                    }
                } else {
                    takePhotoFromCamera();
                }
                break;
            case R.id.from_images:
                pickerDialog.dismiss();
                // The gallery path checks and requests the same two permissions, but under
                // REQUEST_PICK, so the permission callback resumes with pickPhotoFromGallery
                // instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//在执行自己的逻辑代码之前检测是否已经获取所需权限，如果没有就申请
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PICK);//注意考虑安卓版本号
                    } else {
                        pickPhotoFromGallery();
                    }
                } else {
                    pickPhotoFromGallery();
                }
                break;
            case R.id.from_cancel:
                pickerDialog.dismiss();
                break;
        }
    }

    /**
     * The flag is cleared before launching, and onActivityResult sets it back to true for any
     * result code, including a cancel.
     */
    private void openEditSettingForResult(String content, int requestCode) {
        if (canStartAction) {
            canStartAction = false;
            startActivityForResult(EditSettingActivity.class, EditSettingActivity.setParams(content, requestCode),
                    requestCode);
        }
    }


    private void showPhotoPickerDialog() {
        // The dialog is built once on first use and then reused, so its click and dismiss
        // listeners are attached only once.
        if (pickerDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_take_pic_dialog, null);
            pickerDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(view))
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialogPlus) {
                            canStartAction = true;
                        }
                    })
                    .setCancelable(true)
                    .create();
            pickerDialog.getHolderView().findViewById(R.id.from_camera).setOnClickListener(this);
            pickerDialog.getHolderView().findViewById(R.id.from_images).setOnClickListener(this);
            pickerDialog.getHolderView().findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        pickerDialog.show();
    }

    private void takePhotoFromCamera() {
        try {
            // Creates the capture file in the tmp directory. A null file or an exception shows a
            // toast and launches nothing.
            tempFile = AppUtils.createFile(AppUtils.getFilePath(CommonConstants.FileType.FILE_TYPE_TMP));
            if (tempFile == null) {
                Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
            } else {
                // The URI from AppUtils.getUriForFile is handed to the camera as EXTRA_OUTPUT, so
                // the full image is written into tempFile.
                captureUri = AppUtils.getUriForFile(tempFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                startActivityForResult(intent, REQUEST_CAPTURE);
            }
        } catch (Exception e) {
            Log.e("takePhoto", e.getMessage(), e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void pickPhotoFromGallery() {
        // ACTION_PICK on external images. The chosen image comes back as data.getData() under
        // REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void cropImage(Uri uri) {
        // A null URI is ignored and no crop is started.
        if (uri != null) {
            startActivityForResult(CropImageActivity.getCallingIntent(this, uri), REQUEST_CROP);
        }
    }

    /**
     * faceUri is used for the on-screen preview and croppedPath is the file that gets uploaded. A
     * null faceUri stops the method before either is used.
     */
    private void uploadHeadPhoto(Uri faceUri, String croppedPath) {
        if (faceUri == null) {
            Toast.makeText(this, "头像生成失败，请重试", Toast.LENGTH_SHORT).show();
        } else {
            // The Glide request starts from faceUri and is handed headPhotoView before the upload
            // begins, so the view changes no matter how the upload ends.
            Glide.with(this)
                    .load(faceUri)
                    .bitmapTransform(new AvatarTransformation(this))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(headPhotoView);
            // The progress dialog stays until removeProgressDialog runs in one of three outcomes:
            // the server succeeds, the server fails, or the upload fails.
            showProgressDialog("正在上传，请稍后...");
            final OSSFileHelper ossFileHelper = OSSFileHelper.getInstance();
            ossFileHelper.asyncUpload(UploadCategory.AVATAR, croppedPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                    // This runs in two steps. After the file is stored, its object key, not a URL,
                    // is sent as the value for type "headphoto". If this second request fails, the
                    // file is already uploaded but the profile is not changed.
                    FamilyRequest familyRequest = new FamilyRequest();
                    EditUserInfoRequestEntity body = new EditUserInfoRequestEntity();
                    body.setType("headphoto");
                    body.setValue(request.getObjectKey());
                    performRequest(familyRequest.editUserInfo(new RequestParamsWrapper<EditUserInfoRequestEntity>(EditInfoActivity.this, body), new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
                        @Override
                        public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                            // The same object key is written to the in-memory current user, so
                            // other screens read the new photo without reloading it.
                            RedSunApplication.getInstance().getCurrentUser().setHeadphoto(request.getObjectKey());
                            showToast("更新成功", Toast.LENGTH_SHORT);
                            removeProgressDialog();
                            // RESULT_OK is set only after the server accepts the change.
                            setResult(RESULT_OK);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showErrorMsg(error);
                            removeProgressDialog();
                        }
                    }));
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // An upload failure sends no profile request. It only closes the progress
                    // dialog and asks the user to choose again.
                    removeProgressDialog();
                    Toast.makeText(EditInfoActivity.this, "上传失败,请重新选择", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning child activity releases the click guard, whatever the request code or
        // result.
        canStartAction = true;
        switch (requestCode) {
            case REQUEST_CAPTURE:
                // The camera result carries no needed data, because the image was written to
                // captureUri.
                if (resultCode == RESULT_OK) {
                    cropImage(captureUri);
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    cropImage(data.getData());
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK && data != null) {
                    // CropImageActivity returns both the image URI and the file path as extras.
                    // The path is saved in the field so finish can delete the file later.
                    Uri faceUri = data.getParcelableExtra("crop_image_uri");
                    croppedPath = data.getStringExtra("crop_image_path");
                    uploadHeadPhoto(faceUri, croppedPath);
                }
                break;
            case EditSettingActivity.NICK_NAME_CODE:
                if (resultCode == RESULT_OK) {
                    // EditSettingActivity returns the new value under "argCommon". Only the label
                    // and the in-memory user are updated here; no network call is made.
                    String nickName = data.getStringExtra("argCommon");
                    nickNameText.setText(nickName);
                    RedSunApplication.getInstance().getCurrentUser().setNickname(nickName);
                    setResult(RESULT_OK);
                }
                break;
            case EditSettingActivity.SEX_CODE:
                if (resultCode == RESULT_OK) {
                    String sex = data.getStringExtra("argCommon");
                    // Same pattern for sex: update the label and the current user, then mark the
                    // result as changed.
                    sexText.setText(sex);
                    RedSunApplication.getInstance().getCurrentUser().setSex(sex);
                    setResult(RESULT_OK);
                }
                break;
            case EditSettingActivity.PHONE_CODE:
                if (resultCode == RESULT_OK) {
                    String phone = data.getStringExtra("argCommon");
                    // Same pattern for phone.
                    phoneText.setText(phone);
                    RedSunApplication.getInstance().getCurrentUser().setPhone(phone);
                    setResult(RESULT_OK);
                }
                break;
            case EditSettingActivity.ID_CARD_CODE:
                if (resultCode == RESULT_OK) {
                    String idCard = data.getStringExtra("argCommon");
                    // Same pattern for ID card.
                    idCardText.setText(idCard);
                    RedSunApplication.getInstance().getCurrentUser().setIdcard(idCard);
                    setResult(RESULT_OK);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Cleans up both the camera file and the cropped file. Either may still be null if no
        // photo was taken or cropped.
        super.finish();
        AppUtils.removeFile(tempFile);
        AppUtils.deleteFile(croppedPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request codes match those passed to requestPermissions in onClick. Indexes 0 and 1
        // follow the array order used there, CAMERA then WRITE_EXTERNAL_STORAGE, and both must be
        // granted.
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//当权限被用户允许，执行操作
                    takePhotoFromCamera();

                } else {//当权限被用户拒绝,显示友好的提示界面
                    Toast.makeText(EditInfoActivity.this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PICK:
                // Both permissions must be granted before the gallery opens. Denying either one
                // shows the same long toast as the camera path.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//当权限被用户允许，执行操作
                    pickPhotoFromGallery();
                } else {//当权限被用户拒绝,显示友好的提示界面
                    Toast.makeText(EditInfoActivity.this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
