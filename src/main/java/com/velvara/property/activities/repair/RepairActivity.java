/*
 * Runs the screen where a resident files a repair, complaint or advice ticket with text, a phone
 * number, a chosen house, an optional voice clip, at most one video and a few photos. On create it
 * asks for runtime permissions, asks the server whether an earlier ticket is still unrated and
 * blocks the form with a dialog if so, starts a one-shot location lookup, and fills the house
 * spinner from the current user's bound houses. Picked media return through onActivityResult into
 * the AlbumPhotoAdapter, and the recorded clip path is held in mRecordPath. On submit, validator
 * checks the form, then attemptPostData uploads each attachment, counts the finished uploads in a
 * shared AtomicInteger and sends the ticket once the count matches the number started. The shared
 * params entity gathers ticket type, location, phone, content, house id and uploaded object keys
 * across all these steps.
 */
package com.velvara.property.activities.repair;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.AlbumPhotoAdapter;
import com.velvara.property.api.repair.RepairApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.RepairAddRequestEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageUtils;
import com.velvara.property.image.PhoneUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.OSSFileHelper;
import com.velvara.property.views.RecordButton;
import com.velvara.property.widgets.gallery.GalleryActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the click and checked-change listeners itself, so one onClick switch serves both the
 * form buttons and the buttons of the media chooser dialog.
 */
public class RepairActivity extends XTActionBarActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener , DrillIntentProvider {

    public static final String TAG = "RepairActivity";
    /**
     * Request code for the gallery picker. The video recorder uses 101, the camera 102 and the
     * pending-ticket detail screen 1003, and onActivityResult tells them apart.
     */
    private static final int REQUEST_IMAGES = 103;
    private TextView addressText;
    private Spinner houseSpinner;
    private EditText phoneEdit;
    private EditText contentEdit;

    private TextView writeNumText;
    private AlbumPhotoAdapter mAlbumAdapter;
    private DialogPlus actionDialog;
    private DialogPlus videoDialog;
    /**
     * One player is reused for every playback of the voice clip, so each load first calls reset to
     * bring it back to the idle state before a new data source is set.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    private RecordButton mRecordButton;
    private ImageView playImage;
    private TextView mTimeText;
    /**
     * Timer and task that animate the play icon while the clip plays; startPlaybackAnimation
     * replaces them on each playback and stopPlaybackTimer clears them.
     */
    Timer playbackTimer = null;
    TimerTask playbackTask = null;
    /**
     * Animation frame counter kept across playbacks and never reset. Starting from 1, successive
     * ticks give 2, 0, 1, 2, and PlaybackHandler turns each value into a frame.
     */
    int index = 1;
    /**
     * Rebuilt on each playback around the play icon. The old instance gets one last reset message
     * before it is replaced.
     */
    PlaybackHandler playbackHandler = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. The request is asynchronous and its outcome only logs or
        // shows a toast, so the form is built whether or not the permissions end up granted.
        checkPremission();
        super.onCreate(savedInstanceState);
        // Cached here so hideMySoftKeyboard can use it later without looking up the service again.
        mManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setXTContentView(R.layout.activity_repair);
        initialize();
    }

    /**
     * On API 23 and above, checks audio, the storage group and camera, and asks for all three
     * together if any one is missing. On older releases nothing is asked. A refusal never closes
     * the screen; the user only gets a toast.
     */
    private void checkPremission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean audioIsGranted = XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO);

            boolean storgIsGranted = XXPermissions.isHasPermission(this, Permission.Group.STORAGE);

            boolean cameraIsGranted = XXPermissions.isHasPermission(this, Manifest.permission.CAMERA);

            if (!audioIsGranted || !storgIsGranted || !cameraIsGranted) {
                XXPermissions.with(this)
                        .permission(Permission.Group.STORAGE)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    Log.i(TAG, "hasPermission: 获取权限成功");
                                } else {
                                    ToastUtils.show("部分权限未正常授予,无法使用！");

                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                // When never is true the denial is permanent and the system dialog
                                // will not show again, so the app settings page is opened for the
                                // user to grant the permission by hand.
                                if (never) {
                                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.gotoPermissionSettings(RepairActivity.this);
                                } else {
                                    ToastUtils.show("获取权限失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Compared by identity in onCheckedChanged so that only this group changes the ticket type.
     */
    private SegmentedGroup segmentGroup;

    private ScrollView scrollView;
    /**
     * Wires every view and listener, then starts the pending-ticket check, location and house
     * loading. The ticket type starts as "repair" until the segmented control reports a change.
     */
    private void initialize() {
        params.setRtype("repair");
        getXTActionBar().setTitleText("报修投诉");
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_history);
        getXTActionBar().addRightView(imageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RepairActivity.this, RepairHistoryActivity.class));
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        segmentGroup = (SegmentedGroup) findViewById(R.id.segment_text);
        segmentGroup.setTintColor(getResources().getColor(R.color.gl_btn_color_pressed));
        mRecordButton = (RecordButton) findViewById(R.id.record_button);
        mTimeText = (TextView) findViewById(R.id.time_text);
        playImage = (ImageView) findViewById(R.id.play_image);
        GridView mAlbumGv = (GridView) findViewById(R.id.album_gv);

        addressText = (TextView) findViewById(R.id.address_text);
        houseSpinner = (Spinner) findViewById(R.id.house_spinner);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        writeNumText = (TextView) findViewById(R.id.write_num_text);

        // Started before the listeners are attached. If a pending ticket exists, its dialog covers
        // the form whatever state the form is in.
        loadRepairList();
        contentEdit.requestFocus();
        findViewById(R.id.have_tel).setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        segmentGroup.setOnCheckedChangeListener(this);
        // When recording ends, the record button is hidden and the playback control is shown. The
        // clip is prepared once so its length can be shown before anyone presses play.
        mRecordButton.setAudioRecord(new RecordButton.AudioRecorder());
        mRecordButton.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String mRecordPath) {
                Log.d(TAG, mRecordPath);
                findViewById(R.id.control_ly).setVisibility(View.VISIBLE);
                mRecordButton.setVisibility(View.GONE);
                RepairActivity.this.mRecordPath = mRecordPath;
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(RepairActivity.this.mRecordPath);
                    mPlayer.prepare();
                    // Whole seconds, with integer division: a 4700 ms clip shows as 4''.
                    mTimeText.setText((mPlayer.getDuration() / 1000) + "''");
                } catch (IOException e) {
                    Log.e(TAG, "prepare() failed");
                }
            }
        });

        findViewById(R.id.control_ly).setOnClickListener(this);
        findViewById(R.id.delete_buttton).setOnClickListener(this);
        findViewById(R.id.action_request).setOnClickListener(this);

        // While the record button is held, the ScrollView is told not to intercept touches, so a
        // small drag does not scroll the page and cut the hold short. Interception is allowed
        // again on ACTION_UP. Returning false leaves the event to RecordButton's own handling.
        mRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


        // The adapter shows photos, the video and an add tile drawn with the given icon. Its
        // getPhotos and getVideos lists drive the limits and the uploads.
        mAlbumAdapter = new AlbumPhotoAdapter(this, R.drawable.icon_addpic_focused);
        mAlbumGv.setAdapter(mAlbumAdapter);
        mAlbumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideMySoftKeyboard();
                // type 1: the "add" item, type 2: a video
                if (1 == mAlbumAdapter.getPhoto(position).getType()) {
                    // Tapping the add tile opens the chooser for video, camera or gallery.
                    showActionDialog();
                } else if (2 == mAlbumAdapter.getPhoto(position)
                        .getType()) {
                    // Tapping a video tile plays it in the dialog. Removing a video takes a long
                    // press instead.
                    String path = mAlbumAdapter.getPhoto(position).getPath();
                    showPlayVideoDialog(path);
                } else {
                    // Any other tile is treated as a photo, and a tap asks whether to remove it.
                    confirmRemoveAlbum(mAlbumAdapter, position);
                }
            }
        });

        // Long press is used only for video tiles. Returning false for the others leaves them to
        // the normal tap handling.
        mAlbumGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (2 == mAlbumAdapter.getPhoto(position).getType()) {
                    confirmRemoveVideo(mAlbumAdapter, position);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // loadHouses may finish the activity when the user has no bound house. Location still
        // starts first.
        startLocating();
        loadHouses();
        // Pre-fills the phone number when a user is logged in. With no user the field stays empty,
        // and validator will require a number.
        UserInfoEntity userInfoEntity = RedSunApplication.getInstance().getCurrentUser();
        if (userInfoEntity != null) {
            phoneEdit.setText(userInfoEntity.getPhone());
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live count against 500; 37 typed characters show "37/500". The limit
                // is not enforced in this code.
                writeNumText.setText(String.format("%s/500", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Kept as a field so onActivityResult can close it after the detail screen returns.
     */
    private SweetAlertDialog pendingDialog;

    /**
     * Asks the server for the id of an earlier ticket that is still unrated, showing a progress
     * dialog until the answer arrives. On failure, an error view offers a reload that calls this
     * method again. The same method re-checks after the detail screen closes.
     */
    private void loadRepairList() {
        showProgressDialog(R.string.gl_wait_msg);
        performRequest(repairRequests.getRepairRid(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                onRidLoaded((RidResponse) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
                onShowErrorView(error, new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadRepairList();
                    }
                });
            }

            public void onRidLoaded(RidResponse response) {
                removeProgressDialog();
                final String rid = response.getRid();
                // An empty rid means nothing is pending and the form stays usable. Otherwise the
                // dialog's confirm button opens the detail screen for that rid with request code
                // 1003.
                if (!TextUtils.isEmpty(rid)) {
                    pendingDialog = new SweetAlertDialog(RepairActivity.this)
                            .setTitleText("提示")
                            .setContentText("您还有未评价的工单，完成评价后，才能提交新的工单!")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dlg) {
                                    startActivityForResult(RepairDetailActivity
                                            .makeIntent(RepairActivity.this, rid, true), 1003);
                                }
                            });
                    // Back on this dialog closes the whole screen, so the user cannot reach the
                    // form while a ticket is pending.
                    pendingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean ret = false;
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                pendingDialog.dismiss();
                                RepairActivity.this.finish();
                                ret = true;
                            }
                            return ret;
                        }
                    });
                    // Touches outside the dialog do not close it; only confirm or back can.
                    pendingDialog.setCanceledOnTouchOutside(false);
                    pendingDialog.show();
                }
            }
        }));
    }

    private InputMethodManager mManager;

    /**
     * Hides the keyboard only if the window's soft input mode is not already the hidden state and
     * some view has focus. That focused view supplies the window token the manager needs.
     */
    void hideMySoftKeyboard() {
        if (getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            mManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves focus to the phone field and selects its text, so typing replaces the number,
            // then opens the keyboard for it.
            case R.id.have_tel:
                phoneEdit.requestFocus();
                phoneEdit.setSelectAllOnFocus(true);
                phoneEdit.selectAll();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(phoneEdit, 0);
                break;
            case R.id.control_ly:
                // The playback control toggles: it stops a clip that is playing, and otherwise
                // reloads and plays it.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    stopPlaying();
                } else {
                    playRecording();
                }
                break;
            case R.id.delete_buttton:
                // Deletes the recorded file if it exists, then swaps the playback control back for
                // the record button so a new clip can be made.
                if (!TextUtils.isEmpty(mRecordPath)) {
                    File file = new File(mRecordPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mRecordPath = null;

                findViewById(R.id.control_ly).setVisibility(View.GONE);
                mRecordButton.setVisibility(View.VISIBLE);
                break;
            case R.id.action_request:
                validator();
                break;
            // Same permission check as in onCreate. Here a full grant goes on to start the video
            // recorder, and an already granted or pre-23 device goes straight to it.
            case R.id.from_video:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean audioIsGranted = XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO);

                    boolean storgIsGranted = XXPermissions.isHasPermission(this, Permission.Group.STORAGE);

                    boolean cameraIsGranted = XXPermissions.isHasPermission(this, Manifest.permission.CAMERA);

                    if (!audioIsGranted || !storgIsGranted || !cameraIsGranted) {
                        XXPermissions.with(this)
                                .permission(Permission.Group.STORAGE)
                                .permission(Manifest.permission.RECORD_AUDIO)
                                .permission(Manifest.permission.CAMERA)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        if (isAll) {
                                            Log.i(TAG, "hasPermission: 获取权限成功");
                                            startVadioFor();
                                        } else {
                                            ToastUtils.show("部分权限未正常授予,无法使用！");

                                        }
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean never) {
                                        if (never) {
                                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.gotoPermissionSettings(RepairActivity.this);
                                        } else {
                                            ToastUtils.show("获取权限失败");
                                        }
                                    }
                                });
                    }else{
                        startVadioFor();
                    }
                }else{
                    startVadioFor();
                }



                break;
            case R.id.from_images:
                // Opens the gallery only while fewer than three photos are attached. The remaining
                // allowance is passed on; if the maximum is 3 and one photo is attached, the
                // picker allows 2.
                if (mAlbumAdapter.getPhotos().size() < OrderInfo.MAX_PHOTO_COUNT) {
                    Intent intent = new Intent(RepairActivity.this, GalleryActivity.class);
                    intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", OrderInfo.MAX_PHOTO_COUNT
                            - mAlbumAdapter.getPhotos().size());
                    startActivityForResult(intent, REQUEST_IMAGES);
                } else {
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }

                    showToast("最多上传三张图片", Toast.LENGTH_SHORT);
                }
                break;
            // Same permission gate as the video button, leading to startCameraFor.
            case R.id.from_camera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean audioIsGranted = XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO);

                    boolean storgIsGranted = XXPermissions.isHasPermission(this, Permission.Group.STORAGE);

                    boolean cameraIsGranted = XXPermissions.isHasPermission(this, Manifest.permission.CAMERA);

                    if (!audioIsGranted || !storgIsGranted || !cameraIsGranted) {
                        XXPermissions.with(this)
                                .permission(Permission.Group.STORAGE)
                                .permission(Manifest.permission.RECORD_AUDIO)
                                .permission(Manifest.permission.CAMERA)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        if (isAll) {
                                            Log.i(TAG, "hasPermission: 获取权限成功");
                                            startCameraFor();
                                        } else {
                                            ToastUtils.show("部分权限未正常授予,无法使用！");

                                        }
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean never) {
                                        if (never) {
                                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.gotoPermissionSettings(RepairActivity.this);
                                        } else {
                                            ToastUtils.show("获取权限失败");
                                        }
                                    }
                                });
                    }else{
                        startCameraFor();
                    }
                }else{
                    startCameraFor();
                }


                break;
            case R.id.from_cancel:
                // Closes the chooser without picking anything.
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Uses the system capture intent with no output URI, so the camera returns only a small bitmap
     * in the "data" extra. Branch 102 of onActivityResult saves that bitmap to a file.
     */
    private void startCameraFor() {
        if (mAlbumAdapter.getPhotos().size() < OrderInfo.MAX_PHOTO_COUNT) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 102);
        } else {
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }

            showToast("最多上传三张图片", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only one video is allowed. The recorder returns the file path in the "path" extra under
     * request code 101.
     */
    private void startVadioFor() {
        if (mAlbumAdapter.getVideos().size() == 0) {
            startActivityForResult(new Intent(this, MovieRecorderActivity.class), 101);
        } else {
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }

            showToast("最多上传一个视频", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (radioGroup == segmentGroup) {
            switch (id) {
                case R.id.btn_repair:
                    params.setRtype("repair");
                    break;
                case R.id.btn_complaint:
                    params.setRtype("complaint");
                    break;
                case R.id.btn_consult:
                    params.setRtype("advice");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            Log.e("videoPath", data.getStringExtra("path"));
            // The recorder's path is added to the adapter as the single video.
            mAlbumAdapter.addVideo(data.getStringExtra("path"));
        } else if (resultCode == RESULT_OK && requestCode == 102) {//照相
            Bundle extras = data.getExtras();
            // The camera thumbnail is written to a newly generated file name under the external
            // image directory, which is created if missing. An immutable copy in the same config
            // is what gets saved.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            String fileName = AppUtils.generateFileName(CommonConstants.FileType.FILE_TYPE_IMAGE);
            Log.e("fileName", fileName);
            File mTmpPicturePath = new File(Environment.getExternalStorageDirectory()
                    + File.separator + CommonConstants.IMAGE_DIR);
            if (!mTmpPicturePath.exists()) {
                mTmpPicturePath.mkdirs();
            }
            File file = null;
            try {
                file = new File(mTmpPicturePath, fileName);
                ImageUtils.saveBitmap(imageBitmap.copy(imageBitmap.getConfig(),
                        false), file);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Falls back to an empty path only when file was never assigned.
            mAlbumAdapter.addPhoto(file == null ? "" : file.getPath());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGES) {
            // Each path returned by the picker is added in order; an empty list adds nothing.
            ArrayList<String> list = data
                    .getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
            if (list.size() != 0) {
                Iterator<String> iterator = list.iterator();
                while (iterator.hasNext()) {
                    String file = iterator.next();
                    mAlbumAdapter.addPhoto(file);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1003) {
            // Back from the detail screen with a result: the blocking dialog is closed and the
            // check runs again, so another pending ticket brings the dialog back.
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }

            loadRepairList();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        stopPlaybackTimer();
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * The dialog and its VideoView are built once and reused. Each call attaches a fresh
     * MediaController, sets the new URI and starts playback before showing the dialog. An empty
     * path does nothing.
     */
    private void showPlayVideoDialog(final String path) {
        if (!TextUtils.isEmpty(path)) {
            if (videoDialog == null) {
                View contentView = getLayoutInflater().inflate(R.layout.layout_video_play_dialog,
                        null);
                videoDialog = DialogPlus.newDialog(this)
                        .setContentHolder(new ViewHolder(contentView))
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .create();
            }
            final VideoView videoView = (VideoView) videoDialog.getHolderView().findViewById(
                    R.id.video_view);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
            videoDialog.show();
        }
    }

    /**
     * Built lazily once. Its four buttons send their clicks to this activity's onClick, which
     * switches on their ids.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            View contentView = getLayoutInflater().inflate(R.layout.layout_take_multimedia_dialog,
                    null);
            actionDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(contentView))
                    .setCancelable(true)
                    .create();
            actionDialog.getHolderView().findViewById(R.id.from_video).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_camera).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_images).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        actionDialog.show();
    }

    /**
     * Removes the photo at the adapter position captured when the tile was tapped, and only after
     * the user confirms.
     */
    private void confirmRemoveAlbum(final AlbumPhotoAdapter adapter, final int index) {
        new SweetAlertDialog(this)
                .setTitleText("确认移除已添加图片吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dlg) {
                        adapter.remove(index);
                        dlg.dismiss();
                    }
                })
                .showCancelButton(true)
                .show();
    }

    /**
     * Same confirm-then-remove flow for the video tile, started by a long press.
     */
    private void confirmRemoveVideo(final AlbumPhotoAdapter adapter, final int index) {
        new SweetAlertDialog(this)
                .setTitleText("确认移除已添加的视频吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dlg) {
                        adapter.remove(index);
                        dlg.dismiss();
                    }
                })
                .showCancelButton(true)
                .show();
    }

    /**
     * Set by the recorder callback. A non-empty value counts as an attached voice clip in
     * validator and attemptPostData.
     */
    String mRecordPath;

    /**
     * Reloads the file on every play because a stopped player must be prepared again. The duration
     * label is refreshed and the icon animation starts together with playback. A load failure is
     * only logged.
     */
    private void playRecording() {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mRecordPath);
            mPlayer.prepare();
            mTimeText.setText((mPlayer.getDuration() / 1000) + "''");
            mPlayer.start();
            startPlaybackAnimation(playImage);
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Stops only a clip that is playing. The player stays in the stopped state until playRecording
     * resets it.
     */
    private void stopPlaying() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Replaces any earlier animation. The old handler gets message 3, which sets its icon to the
     * resting frame. Then a new timer ticks every 500 ms on its own thread. While the player runs,
     * each tick advances index and posts a frame. Once the player stops, a tick posts the reset
     * and, if playback was ever seen, cancels the timer. For a 1.6 s clip, the ticks at 0, 500,
     * 1000 and 1500 ms animate, and the tick at 2000 ms resets and stops.
     */
    private void startPlaybackAnimation(ImageView playImage) {
        stopPlaybackTimer();
        playbackTimer = new Timer();
        if (playbackHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            playbackHandler.sendMessage(msg);
        }
        // Created here from a click on the main thread, so the handler binds to the main looper
        // and its image updates run on the UI thread even though the timer posts from another
        // thread.
        playbackHandler = new PlaybackHandler(playImage);
        playbackTask = new TimerTask() {
            // Per-task flag, so an early tick before the player reports playing does not cancel
            // the timer at once.
            public boolean wasPlaying = false;

            public void run() {
                if (mPlayer.isPlaying()) {
                    wasPlaying = true;
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    playbackHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    playbackHandler.sendMessage(msg);
                    if (wasPlaying) {
                        stopPlaybackTimer();
                    }
                }
            }
        };
        playbackTimer.schedule(playbackTask, 0, 500);
    }

    /**
     * Static so it holds only the image view. Messages 0, 1 and 2 pick the three animation frames,
     * and any other value, such as 3, shows the last frame as the resting icon.
     */
    private static class PlaybackHandler extends Handler {
        ImageView imageView;

        public PlaybackHandler(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setImageResource(R.drawable.voice_playing_f1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.voice_playing_f2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.voice_playing_f3);
                    break;
                default:
                    imageView.setImageResource(R.drawable.voice_playing_f3);
                    break;
            }
        }
    }

    /**
     * Cancels and clears both the timer and the task, so repeated calls do nothing harmful. It is
     * also called from the timer's own thread.
     */
    private void stopPlaybackTimer() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        if (playbackTask != null) {
            playbackTask.cancel();
            playbackTask = null;
        }
    }

    /**
     * Sets the location client to high-accuracy mode with bd09ll coordinates, a 1000 ms scan
     * interval, address lookup and GPS. The fix's street address goes both to the label and to the
     * ticket.
     */
    private void startLocating() {
        final LocationClient locationService = new LocationClient(getApplicationContext());
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(1000);
        mOption.setIsNeedAddress(true);
        mOption.setOpenGps(true);
        mOption.setLocationNotify(true);
        mOption.setIgnoreKillProcess(false);
        mOption.SetIgnoreCacheException(false);
        locationService.setLocOption(mOption);
        // stops after the first location received
        locationService.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Until the first fix arrives, the ticket's location keeps whatever params already
                // held; a later fix overwrites it.
                params.setRlocation(location.getAddrStr());
                addressText.setText(location.getAddrStr());
                locationService.stop();
            }
        });
        locationService.start();
    }

    /**
     * A LinkedHashMap keeps names in the order of the user's house list, so the spinner order
     * matches it and the selected name maps back to its id. Two houses with the same name keep one
     * entry: the first one's position and the last one's id.
     */
    private Map<String, String> houseIdsByName = new LinkedHashMap<>();

    private void loadHouses() {
        UserInfoEntity userInfoEntity = RedSunApplication.getInstance().getCurrentUser();
        List<UserInfoEntity.Houses> houses = userInfoEntity.getHouses();
        //是否已经绑定房产
        for (UserInfoEntity.Houses house : houses) {
            // Only houses flagged "Y" as bound are offered for tickets.
            if ("Y".equals(house.getIsbound())) {
                String houseId = house.getHouseid();
                String houseName = house.getHousename();
                houseIdsByName.put(houseName, houseId);
            }
        }

        // With no bound house, a toast is shown and the screen finishes. finish does not return,
        // so the spinner still receives an empty adapter.
        if (houseIdsByName.size() == 0) {
            showToast("您还未绑定房产", Toast.LENGTH_SHORT);
            finish();
        }

        List<String> houseNames = new ArrayList<>();
        for (String name : houseIdsByName.keySet()) {
            houseNames.add(name);
        }

        houseSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, houseNames));
    }

    /**
     * The phone number must be present and pass PhoneUtils.isValidPhone. The content is required
     * only when nothing else is attached, so a voice clip alone with empty text passes. When both
     * fields fail, the content field gets focus because it is set last. mPostStatus blocks a
     * second submit while one is running.
     */
    private void validator() {
        // Reset errors.
        phoneEdit.setError(null);
        contentEdit.setError(null);

        String phone = phoneEdit.getText().toString();
        String content = contentEdit.getText().toString();
        View focusView = null;
        boolean cancel = false;

        // The phone is required and must be valid.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            cancel = true;
        } else if (!PhoneUtils.isPhoneNumber(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }


        if (TextUtils.isEmpty(mRecordPath) && mAlbumAdapter.getPhotos().size() == 0 && mAlbumAdapter.getVideos().size() == 0 && TextUtils.isEmpty(content)) {
            contentEdit.setError("请输入报修/投诉的内容");
            focusView = contentEdit;
            cancel = true;
        }

        // Nothing is sent when any check failed.
        if (cancel) {
            // There was an error; focus the last form field with an error.
            focusView.requestFocus();
        } else if (!mPostStatus) {

            attemptPostData();

        }
    }

    /**
     * Shared ticket entity, filled in by initialize, onCheckedChanged, the location callback,
     * attemptPostData and the upload callbacks. It is reused across submit attempts, so fields
     * from an earlier attempt remain until overwritten.
     */
    private RepairAddRequestEntity params = new RepairAddRequestEntity();
    private RepairApi repairRequests = new RepairApi();
    /**
     * True from the start of attemptPostData until the server answers, either with an error or
     * with success.
     */
    private boolean mPostStatus = false;

    /**
     * Copies the form into params, with the house id found from the selected spinner name. It then
     * starts an upload for the clip, the first video and every photo, counting them in allcount.
     * Every upload callback, success or failure, adds one to count. For example, a clip plus two
     * photos gives allcount 3, and the ticket is sent after three callbacks.
     */
    private void attemptPostData() {
        mPostStatus = true;

        showProgressDialog("请稍等", false);
        String phone = phoneEdit.getText().toString();
        String content = contentEdit.getText().toString();
        params.setPhone(phone);
        params.setRcontent(content);
        params.setHouseid(houseIdsByName.get(houseSpinner.getSelectedItem()));
        // Atomic because the upload callbacks increment it from threads other than the one that
        // reads it.
        final AtomicInteger count = new AtomicInteger(0);

        int allcount = 0;
        if (!TextUtils.isEmpty(mRecordPath)) {
            allcount = 1;
            OSSFileHelper.getInstance().asyncUpload(UploadCategory.BLOB_AUDIO, mRecordPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The uploaded clip's object key is what the ticket carries, not the local
                    // path.
                    params.setRadioname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExceptionError, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("语音上传失败！", Toast.LENGTH_SHORT);
                }
            });
        }
        List<AlbumPhotoAdapter.AlbumPhoto> videos = mAlbumAdapter.getVideos();
        List<AlbumPhotoAdapter.AlbumPhoto> photos = mAlbumAdapter.getPhotos();

        if (videos.size() > 0) {
            allcount++;
            // Only the first video is uploaded; the limit in startVadioFor keeps it to one anyway.
            OSSFileHelper.getInstance().asyncUpload(UploadCategory.BLOB_VIDEO, videos.get(0).getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    params.setVideoname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExceptionError, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("视频上传失败！", Toast.LENGTH_SHORT);
                }
            });
        }
        // Filled from the upload callbacks, so the keys follow completion order rather than the
        // order of the photos in the adapter.
        final List<String> photoNames = new ArrayList<>();
        if (photos.size() > 0) {
            for (AlbumPhotoAdapter.AlbumPhoto albumPhoto:photos) {
                allcount++;
                // Each photo is compressed with compressImage(path, 512) before upload. A failed
                // photo upload still counts toward the total but shows no toast, and its key is
                // left out of photoNames.
                OSSFileHelper.getInstance().asyncUpload(UploadCategory.OTHER, ImageUtils.compressImage(albumPhoto.getPath(), 512), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        synchronized (photoNames) {
                            photoNames.add( request.getObjectKey());
                        }

                        count.addAndGet(1);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExceptionError, ServiceException serviceException) {
                        count.addAndGet(1);
                    }
                });
            }

        }
        // Copied to a final variable so the anonymous task can read it.
        final int finalAllcount = allcount;
        // Waiting happens off the main thread so the progress dialog stays responsive. With no
        // attachments allcount is 0 and the wait ends at once.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // wait until every upload has finished, successfully or not
                while (count.get() != finalAllcount) {
                }
                // Set only after the wait, so every successful photo key is included.
                params.setPhotos(photoNames);
                // Built on the background thread. The outcome arrives through the callback, which
                // first closes the progress dialog and clears mPostStatus.
                final Request request = repairRequests.addRepair(RepairActivity.this, params, new GSonRequest.Callback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                        // Clearing the flag allows another submit, which uploads all attachments
                        // again.
                        mPostStatus = false;
                    }

                    @Override
                    public void onResponse(Object response) {
                        removeProgressDialog();
                        mPostStatus = false;
                        // On success, confirming opens the ticket history and closes this screen.
                        new SweetAlertDialog(RepairActivity.this)
                                .setTitleText("")
                                .setContentText("您的报修/投诉内容已经提交成功，我们会尽快处理，感谢您的支持！")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        startActivity(new Intent(RepairActivity.this, RepairHistoryActivity.class));
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
                performRequest(request);
                return null;
            }
        }.execute();
    }

    /**
     * Loads MediaMetadataRetriever by reflection. On API 9 and below it calls captureFrame. On
     * later releases it first tries the embedded picture and decodes it, falling back to
     * getFrameAtTime when there is none or it does not decode. Any failure is logged and gives
     * null. The retriever is released in finally, and errors from release are ignored.
     */
    public static Bitmap createVideoThumbnail(String url) {
        Class<?> clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();

            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, url);

            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT <= 9) {
                Method captureFrame = clazz.getMethod("captureFrame");
                bitmap = (Bitmap) captureFrame.invoke(instance);
            } else {
                byte[] data = (byte[]) clazz.getMethod("getEmbeddedPicture").invoke(instance);
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (null != bitmap) {
                        return bitmap;
                    }
                }
                bitmap = (Bitmap) clazz.getMethod("getFrameAtTime").invoke(instance);
            }

            return bitmap;
        } catch (RuntimeException ex) {
            Log.e("TAG", "createVideoThumbnail", ex);
            return null;
        } catch (InstantiationException e) {
            Log.e("TAG", "createVideoThumbnail", e);
            return null;
        } catch (IllegalAccessException e) {
            Log.e("TAG", "createVideoThumbnail", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.e("TAG", "createVideoThumbnail", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.e("TAG", "createVideoThumbnail", e);
            return null;
        } catch (ClassNotFoundException e) {
            Log.e("TAG", "createVideoThumbnail", e);
            return null;
        } finally {
            try {
                if (clazz != null && instance != null) {
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Queries the MediaStore DATA column for the given URI and returns the first row's value, or
     * null when the cursor has no rows. The cursor is closed before returning.
     */
    private String getPathFromUri(Uri data) {
        String filePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(data, filePathColumn, null, null, null);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]));

        }

        cursor.close();

        return filePath;
    }

    @Override
    public Intent makeDrillIntent(String s) {
        return new Intent();
    }
}
