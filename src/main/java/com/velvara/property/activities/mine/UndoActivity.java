/*
 * Shows one household member's photo, name, phone and registration date, and lets the current user
 * submit a revocation of that member's link to a house. The house id and the member arrive in the
 * extras built by setBunde, and setupViews reads the member's fields right away. The submit button
 * sends type "0" when the member is the logged-in user, matched on both uid and phone, without
 * asking for a reason. For anyone else a non-empty reason is required and type "1" is sent. A
 * successful reply sets RESULT_OK and finishes; a failure shows the error and keeps the screen
 * open.
 */
package com.velvara.property.activities.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.MyFamilyEntity;
import com.velvara.property.entities.request.UndoRequestEntity;
import com.velvara.property.api.account.FamilyRequest;
import com.velvara.property.image.ImagePostProcessor;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.RequestParamsWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class UndoActivity extends XTActionBarActivity {
	private static final String TAG = UndoActivity.class.getSimpleName();
	/**
	 * Extra keys shared by setBunde and onCreate.
	 */
	public static String ARG_USER_ENTITY = "userEntity";
	public static String ARG_HOUSE_ID = "houseid";
	private String houseid;
	private MyFamilyEntity.HousesEntity.UsersEntity userEntity;
	//UI references.
	private ImageView headImage;
	private TextView nameText;
	private TextView phoneText;
	private TextView textSizeText;
	private EditText mEditText;
	private TextView mTimeText;
	private Button signUpButton;
	// 当前用户
	private UserToken userToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_undo);

		// Without extras, houseid and userEntity stay null.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			houseid = bundle.getString(ARG_HOUSE_ID);
			userEntity = bundle.getParcelable(ARG_USER_ENTITY);
		}

		// initView only sets the title; setupViews then looks up and fills the views.
		initView();
		setupViews();
	}

	private void setupViews() {
		headImage = (ImageView) findViewById(R.id.undo_head_image);
		nameText = (TextView) findViewById(R.id.undo_name);
		phoneText = (TextView) findViewById(R.id.undo_phone);
		textSizeText = (TextView) findViewById(R.id.undo_text_size);
		mEditText = (EditText) findViewById(R.id.undo_edit);
		mTimeText = (TextView) findViewById(R.id.undo_time);
		signUpButton = (Button) findViewById(R.id.undo_action_sign_up);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length out of 200; for example, 37 typed characters display as
				// 37/200. The count is only displayed, not limited here.
				textSizeText.setText(mEditText.getText().length() + "/" + 200);
			}
		});

		// Load the image using Universal Image Loader library
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.postProcessor(new ImagePostProcessor())
				.build();

		// The member's photo path is appended to the image base URL.
		String headIconUrl = AppConfig.IMAGE_BASE_URL + userEntity.getUserphoto();
		ImageLoader.getInstance().displayImage(headIconUrl, headImage, options);

		nameText.setText(userEntity.getUsername());
		phoneText.setText("手机号码:" + userEntity.getUserphone());
		mTimeText.setText("注册时间:" + userEntity.getUserregisterdate());

		userToken = RedSunApplication.getInstance().getUserToken();
		signUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the user id and the phone must match the token for the self-revocation
				// path; a mismatch in either is treated as revoking someone else, which needs a
				// reason.
				if(userEntity.getUserid().equals(userToken.getUid()) && userEntity.getUserphone().equals(userToken.getPhone())){
					submitUndo("0");
				}else{
					if(TextUtils.isEmpty(mEditText.getText().toString())){
						showToast("请输入撤销原因", Toast.LENGTH_SHORT);
					}else{
						submitUndo("1");
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		MobclickAgent.onEvent(this, "houserevoke");
		super.onResume();
	}

	private void submitUndo(final String type) {
		FamilyRequest request = new FamilyRequest();
		UndoRequestEntity requestEntity = new UndoRequestEntity();
		// The reason text is sent for both types; for type 0 it may be empty.
		requestEntity.setContent(mEditText.getText().toString());
		requestEntity.setHouseid(houseid);
		requestEntity.setType(type);
		requestEntity.setUserid(userEntity.getUserid());

		// The dialog is removed in both the success and the error callback.
		showProgressDialog("请稍后...");
		
		performRequest(request.undoRequest(new RequestParamsWrapper<UndoRequestEntity>(this,
				requestEntity), new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// The reply carries no data, so reaching this callback counts as success.
				handleSubmitResponse((BaseResponseWrapper.EmptyEntity) response);
			}
			
			public void handleSubmitResponse(BaseResponseWrapper.EmptyEntity response) {
				showToast("提交成功!", Toast.LENGTH_SHORT);
				// RESULT_OK tells the launching activity that the revocation was accepted.
				UndoActivity.this.setResult(Activity.RESULT_OK);
				UndoActivity.this.finish();
				removeProgressDialog();	
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorMsg(error);
				removeProgressDialog();
			}
		}));
	}

	private void initView() {
		getXTActionBar().setTitleText("申请撤销");
	}

	@Override
	public String setTag() {
		return null;
	}

	/**
	 * Builds the extras this activity reads in onCreate; the house id and member go in under
	 * ARG_HOUSE_ID and ARG_USER_ENTITY.
	 */
	public static Bundle setBunde(final String houseid,
			final MyFamilyEntity.HousesEntity.UsersEntity userEntity) {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_HOUSE_ID, houseid);
		bundle.putParcelable(ARG_USER_ENTITY, userEntity);
		return bundle;
	}
}
