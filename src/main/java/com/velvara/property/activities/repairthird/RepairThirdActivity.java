/*
 * Builds the form for filing a repair, complaint or advice ticket. The form collects a phone
 * number, text, an optional voice clip, up to three photos, a video, the located address and one
 * bound house, then uploads the media and posts the ticket. onCreate asks for permissions, sets
 * the layout and calls initialize, which wires the views, checks for an unreviewed ticket, starts
 * location and fills the house spinner. The shared params entity is filled step by step: rtype
 * comes from the segmented control, rlocation from the location callback, and phone, content,
 * house id and media keys at submit. On submit, validator gates attemptPostData, which starts
 * every upload at once, counts their callbacks in an AtomicInteger and sends the request from a
 * background task once all have reported.
 */
package com.velvara.property.activities.repairthird;

import android.Manifest;
import android.content.Context;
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
import android.widget.Button;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.common.ViewPagerActivity;
import com.velvara.property.activities.repair.MovieRecorderActivity;
import com.velvara.property.adapters.AlbumPhotoAdapter;
import com.velvara.property.api.repair.RepairApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.entities.RepairEntity;
import com.velvara.property.entities.RepairUnResponse;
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 报修投诉
 */
public class RepairThirdActivity extends XTActionBarActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, DrillIntentProvider {
	/**
	 * Used both as the log tag and as the value returned by setTag.
	 */
	public static final String TAG = RepairThirdActivity.class.getSimpleName();
	/**
	 * Request code for the multi-photo gallery picker, matched in onActivityResult next to the
	 * camera (102), video (101) and review (1003) codes.
	 */
	private final static int REQUEST_IMAGES = 0x67;

	/**
	 * Static nested handler, so it keeps only the ImageView it animates and holds no reference to
	 * the activity; startVoiceAnimation creates it on the UI thread so timer-thread messages are
	 * applied there.
	 */
	private static class VoiceFrameHandler extends Handler {
		ImageView imageView;

		public VoiceFrameHandler(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 0, 1 and 2 pick the three playing frames; any other code, such as the 3 sent
			// when playback has stopped, falls to default and leaves the image on the last frame.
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

	private Button actionButton;
	private EditText phoneEdit;
	private EditText contentEdit;
	private TextView writeNumText;

	private TextView addressText;
	private ScrollView scrollView;
	private RecordButton mRecordButton;
	/**
	 * Set when a recording ends; a non-empty value makes playRecording, validator and
	 * attemptPostData treat a voice clip as present.
	 */
	String mRecordPath;
	private ImageView playImage;
	private TextView mTimeText;
	private SegmentedGroup segmentedGroup;
	private InputMethodManager inputMethodManager;
	/**
	 * One player serves both the duration preview in recordEnd and playback, so each use calls
	 * reset before setDataSource.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	Timer playTimer = null;
	TimerTask playTimerTask = null;
	/**
	 * Frame counter advanced by the timer task as (index + 1) % 3; it is never reset, so each
	 * playback continues the cycle where the last one stopped.
	 */
	int index = 1;
	VoiceFrameHandler frameHandler = null;
	private GridView mAlbumView;
	private AlbumPhotoAdapter mAlbumAdapter;
	private DialogPlus actionDialog;
	private DialogPlus videoDialog;
	/*** 历史报修集合*/
	private List<RepairEntity> repairList;
	private Spinner houseSpinner;
	private String userId;
	private SweetAlertDialog alertDialog;

	/**
	 * Request entity shared by the segment listener, the location callback and attemptPostData,
	 * each of which sets its own fields.
	 */
	private RepairAddRequestEntity params = new RepairAddRequestEntity();
	/**
	 * Maps house name to house id; the LinkedHashMap keeps insertion order, which is the spinner's
	 * order, and a repeated name keeps only one entry.
	 */
	private Map<String, String> houseIdMap = new LinkedHashMap<String, String>();
	private RepairApi repairRequest = new RepairApi();

	/**
	 * True from the start of attemptPostData until the add request answers; validator skips
	 * posting while it is set, so a second tap does not submit twice.
	 */
	private boolean mPostStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 检测权限
		checkPremission();
		super.onCreate(savedInstanceState);
		// Kept for hideMySoftKeyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setXTContentView(R.layout.activity_repair_third);

		// Must run after setXTContentView, since every findViewById in initialize needs the
		// inflated layout.
		initialize();
	}

	/**
	 * 检测权限
	 */
	private void checkPremission() {
		// >=23需要自己检测权限
		if ((Build.VERSION.SDK_INT >= 23)) {
			// One request covers all three permissions if any is missing; the callbacks only show
			// toasts, and the form stays open either way.
			if (!XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO)
					|| !XXPermissions.isHasPermission(this, Permission.Group.STORAGE)
					|| !XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
				XXPermissions.with(this).permission(Permission.Group.STORAGE)
						.permission(Manifest.permission.RECORD_AUDIO)
						.permission(Manifest.permission.CAMERA)
						.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> permissions,
							boolean isAllGranted) {
						if (isAllGranted) {
							Log.i(TAG, "hasPermission: 获取权限成功");
						} else {
							ToastUtils.show("部分权限未正常授予,无法使用！");
						}
					}

					@Override
					public void noPermission(List<String> permissions,
							boolean quick) {
						// When quick is set the denial is treated as permanent, so the only remedy
						// offered is the system settings page for the app.
						if (quick) {
							ToastUtils.show("被永久拒绝授权，请手动授予权限");
							//如果是被永久拒绝就跳转到应用权限系统设置页面
							XXPermissions.gotoPermissionSettings(RepairThirdActivity.this);
						} else {
							ToastUtils.show("获取权限失败");
						}
					}
				});
			}
		}
	}

	private void initialize() {
		// Default ticket type until the segmented control reports a change through
		// onCheckedChanged.
		params.setRtype("repair");
		// 标题
		getXTActionBar().setTitleText("报修投诉");
		// 右侧按钮
		ImageView icon = new ImageView(this);
		// The icon is attached to the action bar further down, once houseSpinner is bound, because
		// its click handler reads the selected house.
		icon.setImageResource(R.drawable.ic_history);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		segmentedGroup = (SegmentedGroup) findViewById(R.id.segment_text);
		segmentedGroup.setTintColor(getResources().getColor(
				R.color.gl_btn_color_pressed));

		mRecordButton = (RecordButton) findViewById(R.id.record_button);
		playImage = (ImageView) findViewById(R.id.play_image);
		mTimeText = (TextView) findViewById(R.id.time_text);
		mAlbumView = (GridView) findViewById(R.id.album_gv);

		addressText = (TextView) findViewById(R.id.address_text);
		houseSpinner = (Spinner) findViewById(R.id.house_spinner);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		writeNumText = (TextView) findViewById(R.id.write_num_text);
		actionButton = (Button) findViewById(R.id.action_request);
		actionButton.setOnClickListener(this);

		UserInfoEntity userInfoEntity = RedSunApplication.getInstance()
				.getCurrentUser();
		// With no current user the phone is not prefilled, userId stays null and the
		// unreviewed-ticket check is skipped.
		if (userInfoEntity != null) {
			phoneEdit.setText(userInfoEntity.getPhone());
			userId = userInfoEntity.getUid();

			// 查询该用户是否有未评价报修/投诉
			checkUnreviewedRepair();
		}
		contentEdit.requestFocus();

		findViewById(R.id.have_tel).setOnClickListener(this);
		phoneEdit.setOnClickListener(this);

		segmentedGroup.setOnCheckedChangeListener(this);

		mRecordButton.setAudioRecord(new RecordButton.AudioRecorder());
		mRecordButton.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void recordEnd(String path) {
				Log.d(TAG, path);
				findViewById(R.id.control_ly).setVisibility(View.VISIBLE);
				mRecordButton.setVisibility(View.GONE);

				mRecordPath = path;
				try {
					mPlayer.reset();
					mPlayer.setDataSource(mRecordPath);
					mPlayer.prepare();
					mTimeText.setText(mPlayer.getDuration() / 1000 + "''");
				} catch (IOException e) {
					Log.e(TAG, "prepare() failed");
				}
			}
		});

		// 播放
		findViewById(R.id.control_ly).setOnClickListener(this);
		// 删除
		findViewById(R.id.delete_buttton).setOnClickListener(this);

		mRecordButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// While the finger is down the ScrollView is told not to intercept, so
					// vertical drift does not steal a press-and-hold recording; returning false
					// still passes the event on to RecordButton.
					scrollView.requestDisallowInterceptTouchEvent(false); // 只要我们手指up的时候，告诉父类可以拦截了，抛弃本次事件
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		// The adapter shows an add tile using this drawable alongside the chosen photos and video;
		// its item types drive the click handlers below.
		mAlbumAdapter = new AlbumPhotoAdapter(this, R.drawable.icon_addpic_focused);
		mAlbumView.setAdapter(mAlbumAdapter);
		// 类型：1 添加按钮，2 视频，0 图片
		mAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The keyboard is hidden first so the dialogs and screens opened here are not
				// covered by it.
				hideMySoftKeyboard();
				if (1 == mAlbumAdapter.getPhoto(position)
						.getType()) {
					showActionDialog();

				} else if (2 == mAlbumAdapter
						.getPhoto(position).getType()) {
					showPlayVideoDialog(mAlbumAdapter.getPhoto(position)
							.getPath());

				} else if (mAlbumAdapter.getPhoto(position).getType() == 0) {
					// All photo paths are passed to the pager with the tapped position as the
					// start page.
					ArrayList<String> albums = new ArrayList<>();

					for (int i = 0; i < mAlbumAdapter.getPhotos().size(); i++) {
						albums.add(mAlbumAdapter.getPhotos().get(i).getPath());
					}

					Intent intent = ViewPagerActivity.makeShowRemoteIntent(
							RepairThirdActivity.this, albums, position, true);
					startActivity(intent);

				} else {
					// Any other item type only offers removal.
					confirmRemoveAlbum(mAlbumAdapter, position);
				}

			}
		});
		mAlbumView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Only video and photo tiles consume a long press, and both open a removal prompt;
				// for the add tile it returns false, so the long press is not consumed.
				boolean bRet = false;
				if (2 == mAlbumAdapter
						.getPhoto(position).getType()) {
					confirmRemoveVideo(mAlbumAdapter, position);
					bRet = true;
				} else if (mAlbumAdapter.getPhoto(position).getType() == 0) {
					confirmRemoveAlbum(mAlbumAdapter, position);
					bRet = true;
				}
				return bRet;
			}
		});

		// 加载地址
		locateAddress();
		// 加载房屋
		loadHouses();

		// 报修历史
		getXTActionBar().addRightView(icon,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RepairThirdActivity.this, RepairHistoryThirdActivity.class);
				// Passes the id of the house now selected in the spinner; with nothing selected
				// the lookup gives null.
				intent.putExtra("house_id",
						houseIdMap.get(houseSpinner.getSelectedItem()));
				startActivity(intent);

			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only shows the current length against 500, e.g. 12 characters gives "12/500".
				writeNumText.setText(String.format("%s/500", s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 查询该用户是否有未评价报修/投诉
	 */
	private void checkUnreviewedRepair() {
		// The progress dialog is removed on both the success and the error path.
		showProgressDialog(R.string.gl_wait_msg);
		Request request = repairRequest.getUnresponsedRepairs(this,
				new GSonRequest.Callback() {

					@Override
					public void onResponse(Object object) {

						handleUnresponsedRepairs((RepairUnResponse) object);

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						removeProgressDialog();

						showErrorMsg(error);

						// Retrying from the error view calls this method again, which shows a new
						// progress dialog.
						onShowErrorView(error, new ReloadListener() {
							@Override
							public void onReload() {
								checkUnreviewedRepair();
							}
						});

					}

					public void handleUnresponsedRepairs(
							final RepairUnResponse unreviewedRepair) {

						removeProgressDialog();

						final String rid = unreviewedRepair.getRid();
						// A non-empty rid means an unreviewed ticket exists; an empty rid leaves
						// the form usable with no dialog.
						if (!TextUtils.isEmpty(rid)) {

							alertDialog = new SweetAlertDialog(
									RepairThirdActivity.this)
									.setTitleText("提示")
									.setContentText(
											"您还有未评价的工单，完成评价后，才能提交新的工单，当日首次评价有积分哦!")
									.setConfirmText("确定")
									.setConfirmClickListener(
											new SweetAlertDialog.OnSweetClickListener() {

												@Override
												public void onClick(
														SweetAlertDialog dialog) {
													// Opens that ticket's detail with request code 1003;
													// a RESULT_OK return makes onActivityResult close
													// this dialog and check again.
													startActivityForResult(
                                                            RepairDetailThirdActivity
                                                                    .makeIntent(
                                                                            RepairThirdActivity.this,
                                                                            unreviewedRepair
                                                                                    .getEstateid(),
                                                                            rid, true),
															1003);
												}
											});
							// Back closes both the dialog and the screen, and outside touches are
							// disabled below, so the form cannot be used while this dialog is up.
							alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {

									boolean action = false;
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										alertDialog.dismiss();
										finish();
										action = true;
									}

									return action;
								}
							});

							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();

						}
					}
				});
		performRequest(request);
	}

	/**
	 * 隐藏键盘 hide keyboard
	 */
	void hideMySoftKeyboard() {
		// Skips when the window's soft input mode is the hidden state, and needs a focused view
		// because hiding requires that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public String setTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_request:
			validator();
			break;
		case R.id.control_ly:
			// The same control toggles: it stops audio that is playing and otherwise replays the
			// clip from the start.
			if (mPlayer != null && mPlayer.isPlaying()) {
				stopPlaying();
			} else {
				playRecording();
			}
			break;
		case R.id.delete_buttton:
			// Removes the recorded file if it exists and puts the record button back in place of
			// the play control.
			if (!TextUtils.isEmpty(mRecordPath)) {
				File record = new File(mRecordPath);
				if (record.exists()) {
					record.delete();
				}
			}

			mRecordPath = null;
			findViewById(R.id.control_ly).setVisibility(View.GONE);
			mRecordButton.setVisibility(View.VISIBLE);
			break;
		case R.id.have_tel: {
			// Focusing and selecting all the phone text lets new typing replace the prefilled
			// number; the keyboard is then requested for that field.
			phoneEdit.requestFocus();
			phoneEdit.setSelectAllOnFocus(true);
			phoneEdit.selectAll();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(phoneEdit, 0);
		}
		break;
		// Needs the same three permissions as onCreate; if any is missing they are requested, and
		// startVadioFor runs only when all are granted.
		case R.id.from_video: {//点击视频，检查权限
			if (Build.VERSION.SDK_INT >= 23) {
				if (XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO)
						&& XXPermissions.isHasPermission(this, Permission.Group.STORAGE)
						&& XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
					startVadioFor();
				} else {//无读写权限或者无录制权限
					XXPermissions.with(this).permission(Permission.Group.STORAGE)
							.permission(Manifest.permission.RECORD_AUDIO)
							.permission(Manifest.permission.CAMERA)
							.request(new OnPermission() {
						@Override
						public void hasPermission(List<String> permissions,
								boolean isAllGranted) {
							if (isAllGranted) {
								Log.i(TAG, "hasPermission: 获取权限成功");
								startVadioFor();
							} else {
								ToastUtils.show("部分权限未正常授予,无法使用！");
							}
						}

						@Override
						public void noPermission(List<String> permissions,
								boolean quick) {
							if (quick) {
								ToastUtils.show("被永久拒绝授权，请手动授予权限");
								//如果是被永久拒绝就跳转到应用权限系统设置页面
								XXPermissions.gotoPermissionSettings(RepairThirdActivity.this);
							} else {
								ToastUtils.show("获取权限失败");
							}
						}
					});
				}
			} else {//低版本无需动态申请权限
				startVadioFor();
			}

		}
		break;
		// Mirrors the video branch: all three permissions must be held or granted before
		// startCameraFor runs.
		case R.id.from_camera: {
			if (Build.VERSION.SDK_INT >= 23) {
				if (XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO)
						&& XXPermissions.isHasPermission(this, Permission.Group.STORAGE)
						&& XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
					startCameraFor();
				} else {
					XXPermissions.with(this).permission(Permission.Group.STORAGE)
							.permission(Manifest.permission.RECORD_AUDIO)
							.permission(Manifest.permission.CAMERA)
							.request(new OnPermission() {
						@Override
						public void hasPermission(List<String> permissions,
								boolean isAllGranted) {
							if (isAllGranted) {
								Log.i(TAG, "hasPermission: 获取权限成功");
								startCameraFor();
							} else {
								ToastUtils.show("部分权限未正常授予,无法使用！");
							}
						}

						@Override
						public void noPermission(List<String> permissions,
								boolean quick) {
							if (quick) {
								ToastUtils.show("被永久拒绝授权，请手动授予权限");
								//如果是被永久拒绝就跳转到应用权限系统设置页面
								XXPermissions.gotoPermissionSettings(RepairThirdActivity.this);
							} else {
								ToastUtils.show("获取权限失败");
							}
						}
					});
				}
			} else {
				startCameraFor();
			}

		}
		break;
		case R.id.from_cancel:
			if (actionDialog != null && actionDialog.isShowing()) {
				actionDialog.dismiss();
			}
			break;
		case R.id.from_images:
			// The gallery is told how many more it may return, OrderInfo.MAX_PHOTO_COUNT minus the
			// current photo count, e.g. MAX_PHOTO_COUNT − 1 after one photo is added.
			if (mAlbumAdapter.getPhotos().size() < OrderInfo.MAX_PHOTO_COUNT) {
				Intent intent = new Intent(RepairThirdActivity.this,
						GalleryActivity.class);
				intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", OrderInfo.MAX_PHOTO_COUNT - mAlbumAdapter.getPhotos().size());
				startActivityForResult(intent, REQUEST_IMAGES);
			} else {
				if (actionDialog != null && actionDialog.isShowing()) {
					actionDialog.dismiss();
				}
				showToast("最多上传三张图片", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}

	private void startCameraFor() {
		// No output URI is passed, so the camera returns only a small bitmap in the "data" extra,
		// which onActivityResult saves to a file.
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

	private void startVadioFor() {
		// Only one video is allowed; the recorder returns its file path to onActivityResult under
		// request code 101.
		if (mAlbumAdapter.getVideos().size() == 0) {
			Intent intent = new Intent(
					RepairThirdActivity.this,
					MovieRecorderActivity.class);
			startActivityForResult(intent, 101);
		} else {
			if (actionDialog != null && actionDialog.isShowing()) {
				actionDialog.dismiss();
			}
			showToast("最多上传一个视频", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == segmentedGroup) {

			// The three segments map to the rtype strings the request uses; the consult button
			// sends "advice".
			switch (checkedId) {
			case R.id.btn_repair:
				params.setRtype("repair");
				break;
			case R.id.btn_complaint:
				params.setRtype("complaint");
				break;
			case R.id.btn_consult:
				params.setRtype("advice");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker dialog is closed for every result, so returning from the camera, gallery or
		// recorder leaves it hidden.
		if (actionDialog != null && actionDialog.isShowing()) {
			actionDialog.dismiss();
		}
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 101) {
			// The recorder's file path arrives in the "path" extra.
			String videoPath = data.getStringExtra("path");
            Log.e("videoPath", videoPath);
            // 视频
            mAlbumAdapter.addVideo(videoPath);

        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // The camera thumbnail is written to a generated file name under
            // CommonConstants.IMAGE_DIR in external storage, and the directory is created on first
            // use.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String fileName = AppUtils.generateFileName(CommonConstants.FileType.FILE_TYPE_IMAGE);
            Log.e("fileName", fileName);
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + CommonConstants.IMAGE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File imageFile = null;
            try {
                imageFile = new File(dir, fileName);
                // An immutable copy of the bitmap is what gets saved.
                ImageUtils.saveBitmap(bitmap.copy(bitmap.getConfig(),false), imageFile);
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            // Photo
            mAlbumAdapter.addPhoto((imageFile == null ? "" : (imageFile
                    .getPath())));

        }
		 else if (resultCode ==RESULT_OK && requestCode == REQUEST_IMAGES) {
			ArrayList<String> images = data.getStringArrayListExtra(
					"com.ns.mutiphotochoser.extra.PHOTO_PATHS");
			// Each returned path becomes a photo tile; the gallery was already limited to the free
			// slots.
			if (images.size() != 0) {
				for (String image : images) {
					mAlbumAdapter.addPhoto(image);
				}
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == 1003) {
			// Back from a completed review, the blocking dialog is closed and the check runs
			// again, so another unreviewed ticket brings it back.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			checkUnreviewedRepair();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping playback here also ends the animation, because the next timer tick sees the
		// player idle.
		stopPlaying();
	}

	@Override
	protected void onDestroy() {
		stopVoiceAnimation();
		mPlayer.release();
		super.onDestroy();
	}


    // 播放视频
    private void showPlayVideoDialog(String path) {
        // An empty path is ignored; otherwise the dialog is built once and reused, and each call
        // attaches a new MediaController and starts the video.
        if (!TextUtils.isEmpty(path)) {

            if (videoDialog == null) {
                View contentView = getLayoutInflater().inflate(
                        R.layout.layout_video_play_dialog, null);
                videoDialog = DialogPlus.newDialog(this)
                        .setContentHolder(new ViewHolder(contentView))
                        .setGravity(Gravity.CENTER).setCancelable(true)
                        .create();
            }

            VideoView videoView = (VideoView) videoDialog.getHolderView()
                    .findViewById(R.id.video_view);

            MediaController mc=new MediaController(this);
            videoView.setMediaController(mc);
            // 播放URL视频
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();

            videoDialog.show();

        }
    }

    // 视频选择框
    private void showActionDialog() {

		// Built lazily once; all four entries route to this activity's onClick, and the video
		// entry is hidden from the start.
		if (actionDialog == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.layout_take_multimedia_dialog, null);
			actionDialog = DialogPlus.newDialog(this)
					.setContentHolder(new ViewHolder(contentView))
					.setCancelable(true).create();
			actionDialog.getHolderView().findViewById(R.id.from_video)
					.setVisibility(View.GONE);
			actionDialog.getHolderView().findViewById(R.id.from_video)
					.setOnClickListener(this);
			actionDialog.getHolderView().findViewById(R.id.from_camera)
					.setOnClickListener(this);
			actionDialog.getHolderView().findViewById(R.id.from_images)
					.setOnClickListener(this);
			actionDialog.getHolderView().findViewById(R.id.from_cancel)
					.setOnClickListener(this);
		}

		actionDialog.show();
	}

	// Dialog
	private void confirmRemoveAlbum(final AlbumPhotoAdapter adapter,
			int position) {
        // Removes the item at the position captured when the prompt opened; cancel leaves the
        // adapter unchanged.
        new SweetAlertDialog(this)
                .setTitleText("确认移除已添加图片吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                adapter.remove(position);
                                sweetAlertDialog.dismiss();
                            }
                        }).showCancelButton(true).show();

    }

    // Dialog
    private void confirmRemoveVideo(final AlbumPhotoAdapter adapter,
                                    int position) {
        // Same confirm-then-remove flow as confirmRemoveAlbum, with wording for the single video.
        new SweetAlertDialog(this)
                .setTitleText("确认移除已添加的视频吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                adapter.remove(position);
                                sweetAlertDialog.dismiss();
                            }
                        }).showCancelButton(true).show();

    }

	// 播放录音 play audio
	private void playRecording() {
		try {
			// reset returns the shared player to idle, which both a stopped player and one still
			// holding the last clip need before setDataSource.
			mPlayer.reset();
			mPlayer.setDataSource(mRecordPath);
			mPlayer.prepare();

			mTimeText.setText(mPlayer.getDuration() / 1000 + "''");
			mPlayer.start();

			// 启动动画
            startVoiceAnimation(playImage);
        } catch (IOException e) {
			Log.e(TAG, "prepare() failed");
		}
	}

	// 停止播放
	private void stopPlaying() {
		// A stopped player is left as it is; playRecording resets it before the next use.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	// 语音播放动画
	private void startVoiceAnimation(ImageView imageView) {
		// Any running timer is cancelled first so only one task drives the frames.
		stopVoiceAnimation();

		playTimer = new Timer();
		if (frameHandler != null) {
			final Message msg = new Message();
			// The previous handler is sent code 3 so its image goes back to the resting frame
			// before a new handler takes over.
			msg.what = 3;
			frameHandler.sendMessage(msg);
		}
		frameHandler = new VoiceFrameHandler(imageView);
		playTimerTask = new TimerTask() {
			// Lets the task stop itself only after playback has been seen running, so a tick that
			// comes before playback begins does not end the animation.
			public boolean wasPlaying = false;

			@Override
			public void run() {
				if (mPlayer.isPlaying()) {
					wasPlaying = true;
					// With index at 1, the ticks give 2, 0, 1, shown as frames f3, f1 and f2, one
					// every 500 ms.
					index = (index + 1) % 3;

					final Message msg = new Message();
					msg.what = index;
					frameHandler.sendMessage(msg);
				} else {
					final Message msg = new Message();
					msg.what = 3;
					frameHandler.sendMessage(msg);

					if (wasPlaying) {
						// Cancels the timer from inside its own task; the current run finishes and
						// no later ticks come.
						stopVoiceAnimation();
					}
				}
			}
		};

		playTimer.schedule(playTimerTask, 0, 500);
	}

	private void stopVoiceAnimation() {
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		if (playTimerTask != null) {
			playTimerTask.cancel();
			playTimerTask = null;
		}
	}

	// 定位地址
	private void locateAddress() {

		// Set up for high accuracy with an address in bd09ll coordinates and a 1000 ms interval,
		// but the listener stops the client after the first result, so one fix is used.
		final LocationClient locationClient = new LocationClient(
				getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		option.setScanSpan(1000); // 设置发起定位请求的间隔
		option.setIsNeedAddress(true); // 设置需要地址信息
		option.setOpenGps(true); // 设置使用gps
		option.setLocationNotify(true); // 设置当GPS有效时输出GPS结果
		option.setIgnoreKillProcess(false); // 设置在stop的时候是否杀死定位进程
		option.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The address string goes both into the request and onto the screen.
				params.setRlocation(location.getAddrStr());
				addressText.setText(location.getAddrStr());
				locationClient.stop();
			}

		});

		locationClient.start();
	}

	// 加载该用户下所有房屋
	private void loadHouses() {
		// Only houses flagged "Y" by getIsbound are offered; the list is walked from the end, so
		// the last house in the list is first in the spinner.
		List<UserInfoEntity.Houses> houses = RedSunApplication.getInstance().getCurrentUser()
				.getHouses();

		for (int i = houses.size() - 1; i >= 0; i--) {

			UserInfoEntity.Houses entity = houses.get(i);

			if ("Y".equals(entity.getIsbound())) {
				String houseName = entity.getHousename();
				Log.i(TAG, "houseName: " + houseName + "\nhouseId: "
						+ entity.getHouseid());

				houseIdMap.put(houseName, entity.getHouseid());
			}
		}

		// With no bound house the screen finishes, but the method goes on and sets an empty
		// spinner adapter before returning.
		if (houseIdMap.size() == 0) {
			showToast("您还未绑定房产", Toast.LENGTH_SHORT);
			finish();
		}

		List<String> data_list = new ArrayList<String>();
		for (String house : houseIdMap.keySet()) {
			data_list.add(house);
		}

		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		houseSpinner.setAdapter(arr_adapter);
	}

	/**
	 * Clears earlier errors, then checks the phone and then the content; when both fail, focus
	 * goes to the content field because it is set last.
	 */
	private void validator() {
		phoneEdit.setError(null);
		contentEdit.setError(null);

		String phone = phoneEdit.getText().toString();
		String content = contentEdit.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// 验证手机号码
		if (TextUtils.isEmpty(phone)) {
			phoneEdit.setError(getString(R.string.prompt_username));
			focusView = phoneEdit;
			cancel = true;
		} else if (!PhoneUtils.isPhoneNumber(phone)) {
			phoneEdit.setError(getString(R.string.error_invalid_username));
			focusView = phoneEdit;
			cancel = true;
		}

		// 验证输入内容
		if (TextUtils.isEmpty(mRecordPath) && mAlbumAdapter.getPhotos().size() == 0
				&& mAlbumAdapter.getVideos().size() == 0 && TextUtils.isEmpty(content)) {
			contentEdit.setError("请输入报修/投诉的内容");
			focusView = contentEdit;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// 开始提交数据
			if (!mPostStatus) {
				attemptPostData();
			}
		}
	}

	// 提交数据
	private void attemptPostData() {
		// Set before any upload starts and cleared only in the add request's callbacks.
		mPostStatus = true;
		showProgressDialog("请稍等", false);
		String phone = phoneEdit.getText().toString();
		String content = contentEdit.getText().toString();
		// Each upload callback, success or failure, adds one, so the wait below ends even when
		// uploads fail.
		final AtomicInteger count = new AtomicInteger(0);
		final List<String> uploadedPhotoKeys = Collections.synchronizedList(new ArrayList<String>(0));
		params.setPhone(phone);
		params.setRcontent(content);
		params.setHouseid(houseIdMap.get(houseSpinner.getSelectedItem()));

		// allCount counts the uploads started, e.g. voice, video and two photos give 4; with no
		// media it stays 0.
		int allCount = 0;
		if (!TextUtils.isEmpty(mRecordPath)) {
			allCount = 1;
            OSSFileHelper.getInstance().asyncUpload(UploadCategory.BLOB_AUDIO, mRecordPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The uploaded object key, not the local path, is what the request sends for
                    // the audio.
                    params.setRadioname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("语音上传失败！", Toast.LENGTH_SHORT);
                }
            });
        }

        List<AlbumPhotoAdapter.AlbumPhoto> videos = mAlbumAdapter.getVideos();
        List<AlbumPhotoAdapter.AlbumPhoto> photos = mAlbumAdapter.getPhotos();

        if(videos.size() > 0) {
            allCount++;
            OSSFileHelper.getInstance().asyncUpload(UploadCategory.BLOB_VIDEO, videos.get(0).getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    params.setVideoname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("视频上传失败！", Toast.LENGTH_SHORT);
                }
            });
        }

        if(photos.size() > 0) {
            for (final AlbumPhotoAdapter.AlbumPhoto photo : photos) {
                allCount++;
                // Each photo is first compressed by ImageUtils.compressImage with 512 as its
                // argument, and the result is uploaded; a failed photo adds no key and shows no
                // toast.
                OSSFileHelper.getInstance().asyncUpload(UploadCategory.OTHER, ImageUtils.compressImage(photo.getPath(), 512), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Keys are added in the order the uploads finish, which can differ from
                        // the order of the photos.
                        uploadedPhotoKeys.add(request.getObjectKey());
                        count.addAndGet(1);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        count.addAndGet(1);
                    }
                });
            }
        }

        // Effectively final copy so the anonymous task can read the total.
        final int finalAllCount = allCount;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 等待所有上传回调完成
                while (count.get() != finalAllCount) {}
                // The varargs parameter named params hides the field inside doInBackground, so the
                // field is reached as RepairThirdActivity.this.params.
                RepairThirdActivity.this.params.setPhotos(uploadedPhotoKeys);

                Request request = repairRequest.addThirdRepair(RepairThirdActivity.this,
                        RepairThirdActivity.this.params, new GSonRequest.Callback() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                        // Clearing the flag lets the user submit again after an error.
                        mPostStatus = false;

                    }

                    @Override
                    public void onResponse(Object object) {

                        removeProgressDialog();
                        mPostStatus = false;

                        // On success the confirm button opens the history for the selected house
                        // and closes this form.
                        new SweetAlertDialog(RepairThirdActivity.this).setTitleText("")
                                .setContentText("您的报修/投诉内容已经提交成功，我们会尽快处理，感谢您的支持！")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();

                                        Intent intent = new Intent(
                                                RepairThirdActivity.this,
                                                RepairHistoryThirdActivity.class);
                                        intent.putExtra("house_id",
                                                houseIdMap.get(houseSpinner.getSelectedItem()));
                                        startActivity(intent);

                                        finish();
                                    }
                                }).show();

                    }
                });
                performRequest(request);
                return null;
            }
        }.execute();
	}

	// 通过反射调用 MediaMetadataRetriever 获取视频缩略图
	public static Bitmap createVideoThumbnail(String filePath) {

		Object retriever = null;
		Class<?> cls = null;
		Bitmap bitmap = null;

		byte[] data;
		try {
			try {
				cls = Class.forName("android.media.MediaMetadataRetriever");
				retriever = cls.newInstance();
			} catch (RuntimeException | InstantiationException
					| IllegalAccessException | ClassNotFoundException e) {
				Log.e("TAG", "createVideoThumbnail", e);
				return null;
			}

			try {
				Method setDataSource = cls.getMethod("setDataSource", String.class);
				setDataSource.invoke(retriever, filePath);
				if (Build.VERSION.SDK_INT <= 9) {
					bitmap = (Bitmap) cls
							.getMethod("captureFrame", new Class[0]).invoke(
							retriever);
					return bitmap;
				} else {
					data = (byte[]) cls.getMethod("getEmbeddedPicture",
							new Class[0]).invoke(retriever);
					if (data != null) {
						bitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
						if (bitmap != null) {
							return bitmap;
						}
					}

					bitmap = (Bitmap) cls.getMethod("getFrameAtTime",
							new Class[0]).invoke(retriever);
					return bitmap;
				}
			} catch (RuntimeException | IllegalAccessException
					| NoSuchMethodException | InvocationTargetException e) {
				Log.e("TAG", "createVideoThumbnail", e);
			}
		} finally {
			if (retriever != null) {
				try {
					cls.getMethod("release", new Class[0]).invoke(retriever);
				} catch (Exception ignored) {
				}
			}

		}

		return null;
	}

	private String getRealPathFromUri(Uri contentUri) {
		// Queries only the DATA column and reads the first row; the result is null when the query
		// returns no rows, and the cursor is closed either way.
		String[] proj = { MediaStore.Images.Media.DATA };
		// creates a new cursor to hold the results
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);

		String path = null;
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;

	}

	@Override
	public Intent makeDrillIntent(String type) {
		// Returns an empty Intent for every type.
		return new Intent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean action = false;
		// Back finishes the screen directly; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			action = true;
		} else {
			action = super.onKeyDown(keyCode, event);
		}
		return action;
	}

}
