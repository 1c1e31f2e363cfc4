/*
 * Sign-up screen. The user enters a phone number, requests an SMS code, picks a password and
 * submits them through AccountApi. SMS requests use the same guard as the password-reset flow: a
 * boolean flag plus a 60-second countdown block repeats, and a typed image code of at least four
 * characters enables the button. No captcha is fetched at start; the image-code row and a fresh
 * captcha appear after the third failed registration. On success, the password hash and plain text
 * are stored in AppPreferences, MainActivity starts in a cleared task, and CompleteInfoActivity is
 * opened over it.
 */
package com.velvara.property.activities.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.velvara.property.R;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.account.AccountApi;
import com.velvara.property.sms.SmsRequester;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.RegisterFinishRequestEntity;
import com.velvara.property.entities.request.SmsValidatorRequestEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.HashUtil;
import com.velvara.property.image.PhoneUtils;
import com.velvara.property.network.GSonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends XTActionBarActivity implements
		View.OnClickListener {

	public static final String TAG = "RegisterActivity";

	
	private Button signUpButton;

	private EditText phoneEdit;
	private EditText mSmsCodeEdit;
	private EditText passwordEdit;
	private Button requestSmsButton;
	private LinearLayout imageCodeLayout;
	private EditText imageCodeEdit;
	private ImageView captchaImage;
	private ImageView refreshCaptchaImage;

	/**
	 * True from the moment an SMS request is sent until that request fails or the countdown ends.
	 */
	private boolean smsCooldown = false;
	private CountDownTimer smsTimer;
	private SmsRequester smsCodeService =new SmsRequester();

	private AccountApi accountService = new AccountApi();

	/**
	 * Counts failed registration submits on this screen. It is never reset, so from the third
	 * failure on, every further failure reloads the captcha.
	 */
	private int failedAttempts = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setXTContentView(R.layout.activity_register);

		// Unlike the password-reset screen, onCreate loads no captcha. The first image comes from
		// the refresh icon or from the third failed sign-up.
		initActionBar();

		initView();

		initListener();
	}

	private void loadCaptcha() {
		// 验证图片加载

		String captchaUrl = AppConfig.SmsUrls.IMAGE_CODE_URL;
		ImageRequest imageReqeust = new ImageRequest(captchaUrl,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap bitmap) {
						if (bitmap != null) {
							captchaImage.setImageBitmap(bitmap);
						}
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(R.string.picture_code_error,
								Toast.LENGTH_LONG);
					}
				});
		this.performRequest(imageReqeust);
	}

	private void initActionBar() {
		getXTActionBar().setTitleText("注册");
	}

	private void initView() {
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		mSmsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);

		requestSmsButton = (Button) findViewById(R.id.action_request_sms_code);
		imageCodeLayout = (LinearLayout) this
				.findViewById(R.id.linearLayout_image_code);
		imageCodeEdit = (EditText) this.findViewById(R.id.image_code_edit);
		imageCodeEdit.addTextChangedListener(imageCodeWatcher);
		captchaImage = (ImageView) this.findViewById(R.id.imageView_code);
		refreshCaptchaImage = (ImageView) this
				.findViewById(R.id.imageView_refresh);
		refreshCaptchaImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCaptcha();
			}
		});

		TextView text = (TextView) findViewById(R.id.protocol_text);
		SpannableString ss = new SpannableString("我已阅读并同意《荟生活用户服务协议》");
		// Colours from index 7, the opening title bracket, to the end of the text. Only the
		// agreement title is highlighted, and the lead-in text keeps the default colour.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#eb6100")), 7,
				ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(ss);
	}

	private void initListener() {
		// The whole protocol line is clickable and opens the agreement in a WebViewActivity.
		findViewById(R.id.protocol_text).setOnClickListener(this);

		signUpButton = (Button) findViewById(R.id.action_sign_up);
		signUpButton.setOnClickListener(this);
		findViewById(R.id.action_request_sms_code).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocol_text:
			openServiceAgreement();
			break;
		case R.id.action_sign_up:
			validator();
			break;
		case R.id.action_request_sms_code:
			requestSmsCode();
			break;
		default:
			break;
		}
	}

	@Override
	public String setTag() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		// Cancels and drops the countdown so it cannot update the button after destruction.
		if (smsTimer != null) {
			smsTimer.cancel();
			smsTimer = null;
		}
		super.onDestroy();
	}

	private void openServiceAgreement() {
		startActivity(WebViewActivity.makeIntent(this, "服务协议",
				AppConfig.SERVICE_AGREEMENT_URL));
	}

	private void submitRegistration() {
		showProgressDialog(R.string.gl_wait_msg);
		// Blocks a second submit while the request runs; both callbacks make the button clickable
		// again.
		signUpButton.setClickable(false);
		String deviceId = AppUtils.getDeviceId(this);

		RegisterFinishRequestEntity rre = new RegisterFinishRequestEntity();
		// Fields are trimmed before sending. The password goes out only as its uppercase hash,
		// alongside the device id.
		rre.setPhone(phoneEdit.getText().toString().trim());
		rre.setPwd(HashUtil.hash(passwordEdit.getText().toString().trim()).toUpperCase());
		rre.setCidentifier(deviceId);
		// 若无用户名，就给手机号码作为用户名
		rre.setAlias(rre.getPhone());
		rre.setVcode(mSmsCodeEdit.getText().toString().trim());
		//图片验证码
		rre.setImgvalidator(imageCodeEdit.getText().toString().trim());
		this.performRequest(accountService.requestRegisterFinish(this,rre, new GSonRequest.Callback<UserInfoEntity>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				removeProgressDialog();
				showErrorMsg(error);
				signUpButton.setClickable(true);

				// From the third failure on, the image-code row is shown and a new captcha is
				// fetched each time. This also makes requestSmsCode demand an image code.
				failedAttempts ++;
				if (failedAttempts >= 3) {
					imageCodeLayout.setVisibility(View.VISIBLE);
					loadCaptcha();
				}
			}

			@Override
			public void onResponse(UserInfoEntity response) {
				removeProgressDialog();

				signUpButton.setClickable(true);

				// Stores the uppercase hash, which is the form PwdFindFinishActivity compares old
				// passwords against, and also the plain text.
				String pwd = passwordEdit.getText().toString().trim();
				// 记住上次登录密码
				if (!TextUtils.isEmpty(pwd)) {
					AppPreferences preferences = AppPreferences
							.getInstance(RegisterActivity.this);
					preferences.openGlobalPreference2();
					preferences.setLastLoginPwd(HashUtil.hash(pwd).toUpperCase());
					preferences.setLastLoginPwdPlaint(pwd);
				}

				Intent intent = new Intent(RegisterActivity.this,
						MainActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the task MainActivity starts in before
				// it is shown.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// 资料完善 over the main screen: submit or back returns there
				startActivity(new Intent(RegisterActivity.this, CompleteInfoActivity.class));
			}
		}));
	}

	private void requestSmsCode() {
		phoneEdit.setError(null);
		String phone = phoneEdit.getText().toString();
		String imgcode = imageCodeEdit.getText().toString();

		// Same stepwise checks as on the reset screen; an image code is required only once its row
		// is visible.
		if (TextUtils.isEmpty(phone)) {
			phoneEdit.setError(getString(R.string.prompt_username));
			phoneEdit.requestFocus();
		} else if (!isValidPhone(phone)) {
			phoneEdit.setError(getString(R.string.error_invalid_username));
			phoneEdit.requestFocus();
		} else if (imageCodeLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(imgcode)) {
			imageCodeEdit.setError(getString(R.string.prompt_image_code));
			imageCodeEdit.requestFocus();
		} else if (!smsCooldown) {
			smsCooldown = true;
			// 调用获取短信接口
			showProgressDialog(R.string.gl_wait_msg);
			
			// The purpose "register" sets this request apart from the reset screen's "returnpwd".
			// Unlike that screen, every error here goes through showErrorMsg.
			this.performRequest(smsCodeService.requestSmsValidator(this,new SmsValidatorRequestEntity(phone,"register",imgcode),
					new GSonRequest.Callback<Object>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							removeProgressDialog();
							showErrorMsg(error);
							// Clearing the flag lets the user retry at once after a failure.
							smsCooldown = false;
							requestSmsButton.setText(R.string.action_request_sms_code);
							
						}

						@Override
						public void onResponse(Object response) {
							removeProgressDialog();
							// Runs a 60 s countdown in 1 s steps. The label shows whole seconds
							// left, so 42900 ms gives 42, and the flag clears only in onFinish.
							smsTimer = new CountDownTimer(60000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
									requestSmsButton.setText(millisUntilFinished / 1000 + "秒后再次获取");
								}

								@Override
								public void onFinish() {
									smsCooldown = false;
									requestSmsButton.setText(R.string.action_request_sms_code);
								}
							}.start();
						}
					}));
		}
	}

	/**
	 * 验证输入框
	 */
	private void validator() {
		phoneEdit.setError(null);
		mSmsCodeEdit.setError(null);
		passwordEdit.setError(null);
		String phone = phoneEdit.getText().toString();
		String code = mSmsCodeEdit.getText().toString();
		String password = passwordEdit.getText().toString();

		View focusView = null;
		boolean cancel = false;

		// The pattern check runs before the empty check on the same field. Empty input also fails
		// the pattern, so for it the empty-password message replaces the format message. Fields
		// are checked password, then code, then phone, and the last failing one takes focus, so a
		// bad phone wins.
		if (!isValidPassword(password)) {
			passwordEdit.setError(getString(R.string.error_invalid_password));
			focusView = passwordEdit;
			cancel = true;
		}

		if (TextUtils.isEmpty(password)) {
			passwordEdit
					.setError(getString(R.string.error_empty_password_register));
			focusView = passwordEdit;
			cancel = true;
		}

		// The SMS code must be exactly four characters; its content is not checked.
		if (TextUtils.isEmpty(code)) {
			mSmsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
			focusView = mSmsCodeEdit;
			cancel = true;
		} else if (4 != code.length()) {
			mSmsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
			focusView = mSmsCodeEdit;
			cancel = true;
		}

		if (TextUtils.isEmpty(phone)) {
			phoneEdit.setError(getString(R.string.prompt_username));
			focusView = phoneEdit;
			cancel = true;
		} else if (!isValidPhone(phone)) {
			phoneEdit.setError(getString(R.string.error_invalid_username));
			focusView = phoneEdit;
			cancel = true;
		}

		if (cancel) {
			// There was an error; focus the first form field with an error.
			focusView.requestFocus();
		} else {
			submitRegistration();
		}
	}

	private boolean isValidPhone(String phone) {
		// Delegates to PhoneUtils, so the SMS request and the submit both use the same phone rule.
		return PhoneUtils.isPhoneNumber(phone);
	}

	private boolean isValidPassword(String password) {
		// Accepts 6 to 20 ASCII letters or digits: "pass12" passes, "pass1" is too short, and
		// "pass 12" fails on the space.
		Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
		Matcher m = p.matcher(password);
		return m.matches();
	}

	private TextWatcher imageCodeWatcher = new TextWatcher() {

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
			// At four or more characters the SMS button is enabled, and below four it is disabled.
			// For example, deleting back to "abc" disables it again.
			if (s.toString().length() >= 4) {
				requestSmsButton.setEnabled(true);
			} else {
				requestSmsButton.setEnabled(false);
			}
		}
	};

}
