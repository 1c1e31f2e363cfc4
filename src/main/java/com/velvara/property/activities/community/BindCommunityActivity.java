/*
 * Lets a user bind to a property community either with a house validation code or by uploading
 * house-certificate and ID-card photos, while BindCommunityWidget holds the form and the photo
 * choices. The widget calls scanImage, camera and images to launch scanner, camera or gallery
 * screens, and onActivityResult passes their results back to the widget's handleActivityResult.
 * The bind button runs requestData, which checks the widget's input, shows a progress dialog and
 * branches on the widget's type. Type 1 sends a code-binding request and stores the returned user
 * and community in the application and in preferences. Any other type uploads every photo to OSS,
 * waits on a background task until each upload has reported, then sends the certificate request
 * with the collected object keys.
 */
package com.velvara.property.activities.community;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.Permission;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.common.BindCommunityWidget;
import com.velvara.property.adapters.AlbumPhotoAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.bind.BindRequester;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.ResultEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.CommunityCerBoundRequestEntity;
import com.velvara.property.entities.request.CommunityCodeBoundRequestEntity;
import com.velvara.property.image.ImageUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.OSSFileHelper;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 绑定/认证物业
 */
public class BindCommunityActivity extends XTActionBarActivity implements BindCommunityWidget.PhotoSelectListener, BindCommunityWidget.OnTypeChangedListener {

    private static final String TAG = BindCommunityActivity.class.getSimpleName();

    /**
     * Single source of the form state: type, community id, validation code and the selected photo
     * lists are all read from this widget.
     */
    private BindCommunityWidget communityWidget;

    /**
     * Builds the Volley requests for both binding paths; performRequest then queues them.
     */
    private BindRequester bindRequestFactory = new BindRequester();

    /**
     * Used only to post the delayed finish after certificate binding; its callback returns false,
     * so it consumes no messages itself.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Output URI handed to the camera, kept so onActivityResult can pass its path on as
     * "temp_path", since the camera app may return a null Intent when EXTRA_OUTPUT is set.
     */
    private Uri tempImageUri;
    private String fromSource;
    /**
     * Value of the "Register" extra; when it equals "Register", a cancel link appears, the prove
     * option is hidden and a successful code binding opens MainActivity instead of finishing.
     */
    private String action;
    private TextView cancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because every findViewById there depends on
        // it.
        setXTContentView(R.layout.activity_bind_community);

        initialize();
    }

    private void initialize() {
        getXTActionBar().setTitleText(R.string.action_binding_estate);

        communityWidget = (BindCommunityWidget) findViewById(R.id.bind_community_widget);
        // The widget forwards photo and scan requests through the first listener and radio-button
        // changes through the second.
        communityWidget.setListener(this);
        communityWidget.setChangeListener(this);


        fromSource = getIntent().getStringExtra("extra_from");

        // "0" selects index 0 and also marks the widget selected; any other value selects index 1.
        if ("0".equals(fromSource)) {
            communityWidget.setSelected(0);
            communityWidget.setSelected(true);
        } else {
            communityWidget.setSelected(1);
        }

        // The bind button is the only caller of requestData.
        findViewById(R.id.action_bind_community).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });


        /*注册界面跳转过来的*/
        action = getIntent().getStringExtra("Register");
        // TextUtils.isEmpty also rules out null before equals is called.
        if (!TextUtils.isEmpty(action) && action.equals("Register")) {
            cancelView = (TextView) findViewById(R.id.text_cancel);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BindCommunityActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            // Hides the certificate option, so a user arriving from registration can bind only by
            // code.
            communityWidget.getRadioButtonProve().setVisibility(View.GONE);
        }

    }

    @Override
    public String setTag() {
        return TAG;
    }


    @Override
    public void scanImage(final int IMAGE_SCANNER_PROVE) {
        // Runtime permission checks apply only from Android M on; below that the scanner starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three permissions must already be granted to skip the request dialog; if any one
            // is missing, all three are requested.
            boolean hasPermission = XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO) &&
                    XXPermissions.isHasPermission(this, Permission.Group.STORAGE) &&
                    XXPermissions.isHasPermission(this, Manifest.permission.CAMERA);
            if (hasPermission) {
                startActivityForResult(new Intent(BindCommunityActivity.this, CaptureActivity.class), IMAGE_SCANNER_PROVE);
            } else {
                XXPermissions.with(this)
                        .permission(Permission.Group.STORAGE)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                // isAll is true only when every requested permission was granted;
                                // a partial grant shows a toast and does not start the scanner.
                                if (isAll) {
                                    Log.i(TAG, "hasPermission: 获取权限成功");
                                    startActivityForResult(new Intent(BindCommunityActivity.this, CaptureActivity.class), IMAGE_SCANNER_PROVE);
                                } else {
                                    ToastUtils.show("部分权限未正常授予,无法使用！");
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (quick) {
                                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.gotoPermissionSettings(BindCommunityActivity.this);
                                } else {
                                    ToastUtils.show("获取权限失败");
                                }
                            }
                        });
            }
        } else {
            startActivityForResult(new Intent(BindCommunityActivity.this, CaptureActivity.class), IMAGE_SCANNER_PROVE);
        }
    }


    @Override
    public void camera(final int IMAGE_CAMERA_PROVE, Uri uri) {
        // Kept so the photo's path can be attached to the result in onActivityResult.
        tempImageUri = uri;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, IMAGE_CAMERA_PROVE);
    }

    @Override
    public void images(final int IMAGE_GALLERY_PROVE) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK with an image MIME type lets the user choose one image; the result Intent
        // carries its content URI.
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_GALLERY_PROVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here, so the widget never sees them.
        if (resultCode == RESULT_OK) {
            // A blank Intent stands in for null so the widget always receives data to which
            // temp_path can be added.
            if (data == null) {
                data = new Intent();
            }
            // tempImageUri is not cleared after use, so once a photo has been taken, temp_path is
            // also attached to later gallery and scan results; the widget has to go by the request
            // code.
            if (tempImageUri != null) {
                data.putExtra("temp_path", tempImageUri.getPath());
            }

            communityWidget.handleActivityResult(requestCode, data);
        }
    }

    @Override
    public void onChanged(int changeType) {
        // changeType is the view id of the chosen radio button; the action bar title follows it.
        switch (changeType) {
            case R.id.btn_binding_estate:
                getXTActionBar().setTitleText(R.string.action_binding_estate);
                break;
            case R.id.btn_prove_estate:
                getXTActionBar().setTitleText(R.string.action_prove_estate);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the app's user info and token with the server response and makes the first house
     * the current community; for code binding (type 1) it also sets that community's bound flag to
     * "Y", saves it to preferences and broadcasts refreshes to the home, mine and circle screens.
     */
    private void saveBoundCommunity(UserInfoEntity boundCommunity) {
        UserToken userToken = new UserToken(boundCommunity.getToken(), boundCommunity.getPhone(), boundCommunity.getUid());
        RedSunApplication.getInstance().setUserInfo(boundCommunity);
        RedSunApplication.getInstance().setUserToken(userToken);

        // Precondition: the response lists at least one house, because get(0) throws on an empty
        // list.
        UserInfoEntity.Houses boundHouse = boundCommunity.getHouses().get(0);
        CommunityToken communityToken = new CommunityToken(boundHouse.getCommunityid(), boundHouse.getCommunityname(), boundHouse.getCommunitycode(), boundHouse.getCommunitytel(), boundHouse.getIsbound());
        RedSunApplication.getInstance().setCurrentCommunity(communityToken);

        AppPreferences prefs = AppPreferences.getInstance(this);
        if (communityWidget.getType() == 1) {
            String communityid = communityToken.getCommunityId();
            List<UserInfoEntity.Houses> houses = boundCommunity.getHouses();
            if (houses != null && houses.size() > 0) {
                for (UserInfoEntity.Houses house : houses) {
                    // The id compared against comes from the first house itself, so the loop stops
                    // at the first house whose community id matches it.
                    if (house.getCommunityid().equals(communityid)) {
                        communityToken.setIsBound("Y");
                        RedSunApplication.getInstance().setCurrentCommunity(communityToken);
                        prefs.setCurrentCommunity(communityToken);
                        break;
                    }
                }
            }
            // Local broadcasts reach only receivers registered inside this app process.
            LocalBroadcastManager.getInstance(BindCommunityActivity.this).sendBroadcast(new Intent("action_home_updata"));
            LocalBroadcastManager.getInstance(BindCommunityActivity.this).sendBroadcast(new Intent("action_mine_updata"));
            LocalBroadcastManager.getInstance(BindCommunityActivity.this).sendBroadcast(new Intent("action_circle_updata"));
        }
    }


    private void requestData() {

        long stime = System.currentTimeMillis();
        Log.i(TAG, "requestData: "+stime);


        // Returning before the dialog is shown means a failed validation leaves no progress dialog
        // behind.
        if (!communityWidget.validateInput())
            return;

        Log.i(TAG, "requestData: "+System.currentTimeMillis());

        int type = communityWidget.getType();
        final String communityId = communityWidget.getCommunityId();
        String vcode = communityWidget.getHouseValidateCode();

        // From here on, every outcome must call removeProgressDialog, or the dialog stays on
        // screen.
        showProgressDialog("请稍等！", false);

        Log.i(TAG, "requestData: "+System.currentTimeMillis());

        // Type 1 binds by house validation code; every other type goes the certificate route.
        if (type == 1) {
            CommunityCodeBoundRequestEntity requestEntity = new CommunityCodeBoundRequestEntity();
            requestEntity.setHousevcode(vcode);

            Request bindCodeRequest = bindRequestFactory
                    .bindCommunityCode(this, requestEntity, new GSonRequest.Callback<UserInfoEntity>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            removeProgressDialog();
                            showErrorMsg(error);
                        }

                        @Override
                        public void onResponse(UserInfoEntity response) {

                            removeProgressDialog();
                            // A null response skips the local save; the rest of the handler still
                            // runs.
                            if (response!=null){
                                saveBoundCommunity(response);  //绑定成功之后，将数据保存在本地，
                            }
                            // In the registration flow, the first house flagged "Y" replaces the
                            // community that saveBoundCommunity stored, both in preferences and in
                            // the application, and then MainActivity opens; otherwise RESULT_OK
                            // lets the caller refresh before this screen closes.
                            if (!TextUtils.isEmpty(action) && action.equals("Register")) {
                                /*验证通过之后获取当前小区信息*/
                                List<UserInfoEntity.Houses> houses = response != null ? response.getHouses() : null;
                                if (houses != null && houses.size() > 0) {
                                    for (UserInfoEntity.Houses house : houses) {
                                        if ("Y".equals(house.getIsbound())) {
                                            CommunityToken currentCommunity = new CommunityToken(house.getCommunityid(), house.getCommunityname(), house.getCommunitycode(),
                                                    house.getCommunitytel(), house.getIsbound());

                                            AppPreferences.getInstance(BindCommunityActivity.this).setCurrentCommunity(currentCommunity);
                                            RedSunApplication.getInstance().setCurrentCommunity(currentCommunity);
                                            break;
                                        }
                                    }
                                }
                                Toast.makeText(BindCommunityActivity.this,"您的房产验证码通过验证，欢迎开启荟生活！",Toast.LENGTH_SHORT).show();

                                Intent intent=new Intent(BindCommunityActivity.this,MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BindCommunityActivity.this.startActivity(intent);
                            }else{
                                BindCommunityActivity.this.setResult(RESULT_OK);
                                BindCommunityActivity.this.finish();
                            }

                        }
                    });
            performRequest(bindCodeRequest);
        } else {
            //异步上传图片
            final List<AlbumPhotoAdapter.AlbumPhoto> housecerPhotos = communityWidget.getHousecerPhotos();
            final List<AlbumPhotoAdapter.AlbumPhoto> idCardPhotos = communityWidget.getIdCardPhotos();
            // Hold the OSS object keys of successful uploads only, in the order the callbacks
            // arrive rather than the order the photos were chosen.
            final List<String> houseOSSFiles = Collections.synchronizedList(new ArrayList<String>());
            final List<String> idCardOSSFiles = Collections.synchronizedList(new ArrayList<String>());

            // Count finished uploads, successful or not; the background task waits until each
            // count equals its list size.
            final AtomicInteger housePhotoUploadCount = new AtomicInteger(0);
            final AtomicInteger idCardUploadCount = new AtomicInteger(0);

            final CommunityCerBoundRequestEntity requestEntity = new CommunityCerBoundRequestEntity();
            requestEntity.setCommunityid(communityId);

            for (AlbumPhotoAdapter.AlbumPhoto housePhoto : housecerPhotos) {
                OSSFileHelper
                        .getInstance()
                        .asyncUpload(UploadCategory.HOUSE, ImageUtils.compressImage(housePhoto.getPath(), 1024),
                                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        houseOSSFiles.add(request.getObjectKey());
                                        housePhotoUploadCount.addAndGet(1);
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                        // A failure still counts, so the wait can end; the failed
                                        // photo is simply left out of the request. Example: three
                                        // house photos with one failure bring the count to 3 and
                                        // send two keys.
                                        housePhotoUploadCount.addAndGet(1);
                                    }
                                }
                        );
            }

            for (AlbumPhotoAdapter.AlbumPhoto idCardPhoto : idCardPhotos) {
                OSSFileHelper
                        .getInstance()
                        .asyncUpload(UploadCategory.HOUSE, ImageUtils.compressImage(idCardPhoto.getPath(), 1024),
                                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        idCardOSSFiles.add(request.getObjectKey());
                                        idCardUploadCount.addAndGet(1);
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                        idCardUploadCount.addAndGet(1);
                                    }
                                }
                        );
            }

            // The wait runs off the main thread and re-checks both counters in a loop with no
            // pause; with both photo lists empty it passes at once and the request goes out with
            // empty lists.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 等待所有图片上传结束（成功或失败）
                    while (true) {
                        if (housePhotoUploadCount.get() == housecerPhotos.size()
                                && idCardUploadCount.get() == idCardPhotos.size()) {
                            break;
                        }
                    }
                    // The key lists are set only once every upload has reported, so they are
                    // complete when the request is built.
                    requestEntity.setHousecerphotos(houseOSSFiles);
                    requestEntity.setIdcardphotos(idCardOSSFiles);

                    // The request is built and queued from the background thread, and its
                    // callbacks close the progress dialog.
                    Request bindCerRequest = bindRequestFactory
                            .bindCommunityCer(BindCommunityActivity.this, requestEntity, new GSonRequest.Callback() {

                                @Override
                                public void onResponse(Object response) {
                                    showResult((ResultEntity) response);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    removeProgressDialog();
                                    showErrorMsg(error);
                                }

                                // Shows the server's message, then finishes 200 ms later through
                                // mHandler; unlike code binding, this path sets no RESULT_OK.
                                public void showResult(final ResultEntity response) {
                                    removeProgressDialog();
                                    if (response != null) {
                                        Toast.makeText(BindCommunityActivity.this, response.getResult(), Toast.LENGTH_SHORT).show();
                                    }
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                }
                            });

                    performRequest(bindCerRequest);
                    return null;
                }
            }.execute();
        }
    }

}
