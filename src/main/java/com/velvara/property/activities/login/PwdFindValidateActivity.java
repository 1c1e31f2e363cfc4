/*
 * First step of a password reset. The user enters a phone number, asks for an SMS code, types the
 * code and has the pair checked by AccountApi; after that, PwdFindFinishActivity is opened with
 * both values. A captcha image is fetched at start and can be refreshed. Its typed text gates the
 * SMS button and is sent with both requests, and it becomes required once three verification
 * attempts have failed. A boolean flag and a 60-second CountDownTimer together stop the SMS button
 * from sending again until the previous request fails or the countdown ends.
 */
package com.velvara.property.activities.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ServerError;
import com.android.volley.toolbox.ImageRequest;
import com.velvara.property.R;
import com.velvara.property.account.AccountApi;
import com.velvara.property.sms.SmsRequester;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.request.SmsValidatorRequestEntity;
import com.velvara.property.exception.BusinessException;
import com.velvara.property.image.PhoneUtils;
import com.velvara.property.network.GSonRequest;

public class PwdFindValidateActivity extends XTActionBarActivity implements
		View.OnClickListener {

	public static final String TAG = "PwdFindValidateActivity";

	
	private EditText phoneEdit;
	private EditText mSmsCodeEdit;
	private Button requestSmsButton;
	private LinearLayout imageCodeLayout;
	private EditText imageCodeEdit;
	private ImageView captchaImage;
	private ImageView refreshCaptchaImage;

	private SmsRequester smsCodeService =new SmsRequester();
	private AccountApi accountService = new AccountApi();

	/**
	 * Set before an SMS request is sent and cleared only by that request failing or by the
	 * countdown finishing. While it is set, requestSmsCode does nothing once the fields pass
	 * validation.
	 */
	private boolean smsCooldown = false;

	private CountDownTimer smsTimer;

	/**
	 * Counts failed code verifications for the life of this screen. It is never reset, so after
	 * the third failure the image-code row stays visible.
	 */
	private int failedAttempts = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setXTContentView(R.layout.activity_pwd_find_validate);
		// Views are bound first because the captcha response callback writes into captchaImage.
		initialize();
		loadCaptcha();
	}

	private void initialize() {
		
		getXTActionBar().setTitleText("找回密码");
		phoneEdit = (EditText) this.findViewById(R.id.phone_edit);
		mSmsCodeEdit = (EditText) this.findViewById(R.id.sms_code_edit);
		requestSmsButton = (Button) this
				.findViewById(R.id.action_request_sms_code);
		findViewById(R.id.action_sign_up).setOnClickListener(this);
		findViewById(R.id.action_request_sms_code).setOnClickListener(this);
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
		imageCodeLayout = (LinearLayout) this
				.findViewById(R.id.linearLayout_image_code);
	}

	private void loadCaptcha() {
		// 验证图片加载

		String captchaUrl = AppConfig.SmsUrls.IMAGE_CODE_URL;
		// A max width and height of 0 make Volley decode the image at full size. RGB_565 uses two
		// bytes per pixel instead of the four of ARGB_8888.
		ImageRequest imageReqeust = new ImageRequest(captchaUrl,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap bitmap) {
						// A null bitmap leaves the previous captcha in place.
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

	@Override
	public String setTag() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer touch the button after the screen is gone.
		if (smsTimer != null) {
			smsTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_sign_up: // 验证手机号
			validator();
			break;
		case R.id.action_request_sms_code: // 请求验证码
			requestSmsCode();
			break;
		default:
			break;
		}
	}

	private void requestSmsCode() {
		phoneEdit.setError(null);
		String phone = phoneEdit.getText().toString();
		String imgcode = imageCodeEdit.getText().toString();

		// Checks run in order and stop at the first problem: empty phone, malformed phone, then a
		// missing image code. The image code is demanded only once its row has been made visible.
		if (TextUtils.isEmpty(phone)) {
			phoneEdit.setError(getString(R.string.prompt_username));
			phoneEdit.requestFocus();
		} else if (!PhoneUtils.isPhoneNumber(phone)) {
			phoneEdit.setError(getString(R.string.error_invalid_username));
			phoneEdit.requestFocus();
		} else if (imageCodeLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(imgcode)) {
			imageCodeEdit.setError(getString(R.string.prompt_image_code));
			imageCodeEdit.requestFocus();
		} else if (!smsCooldown) {
			// Set before sending so that a second tap while the request is in flight is ignored.
			smsCooldown = true;
			// 调用获取短信接口
			showProgressDialog(R.string.gl_wait_msg);
			this.performRequest(smsCodeService.requestSmsValidator(this,new SmsValidatorRequestEntity(phone,"returnpwd",imgcode),
					new GSonRequest.Callback<Object>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							removeProgressDialog();
							// Business errors show the server's message, server errors are only
							// logged with nothing shown to the user, and any other error goes
							// through showErrorMsg. In every case the flag is then cleared so the
							// user can ask again.
							if (error instanceof BusinessException) {
								BusinessException businessException = (BusinessException) error;
								showToast(businessException.getMsg(),Toast.LENGTH_SHORT);
							} else if (error instanceof ServerError) {
								Log.d("error", error.getMessage() + "");
							} else {
								showErrorMsg(error);
							}
							smsCooldown = false;
							requestSmsButton.setText(R.string.action_request_sms_code);
							
						}

						@Override
						public void onResponse(Object response) {
							removeProgressDialog();
							// Starts a 60 s countdown that ticks every second. The flag stays set
							// until onFinish, so the button cannot resend in the meantime.
							smsTimer = new CountDownTimer(60000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
									// Shows whole seconds left, truncated: 59400 ms displays 59.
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
			// Enables the SMS button once at least four characters are typed and disables it below
			// that, so "ab1" disables it. It fires only on text changes, so the button's state
			// before any typing comes from the layout.
			if (s.toString().length() >= 4) {
				requestSmsButton.setEnabled(true);
			} else {
				requestSmsButton.setEnabled(false);
			}
		}
	};

	/**
	 * 校验phone
	 */
	private void validator() {
		phoneEdit.setError(null);
		mSmsCodeEdit.setError(null);
		
		String phone = phoneEdit.getText().toString();
		String code = mSmsCodeEdit.getText().toString();
		
		View focusView = null;
		boolean cancel = false;

		// The SMS code is checked before the phone, so when both fail the phone field takes focus
		// because it is assigned last. The code must be exactly four characters; which characters
		// they are is not checked.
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
		} else if (!PhoneUtils.isPhoneNumber(phone)) {
			phoneEdit.setError(getString(R.string.error_invalid_username));
			focusView = phoneEdit;
			cancel = true;
		}
		
		if (cancel) {
			// There was an error; focus the first form field with an error.
			focusView.requestFocus();
		} else {
			submitPhoneAndCode();
		}
	}

	/**
	 * 提交手机号
	 */
	private void submitPhoneAndCode() {
		// Declared final because the success callback passes them on to PwdFindFinishActivity.
		final String phone = phoneEdit.getText().toString();
		final String mSmsCode = mSmsCodeEdit.getText().toString();
		// The image code is sent even while its row is hidden, in which case it is whatever was
		// typed, possibly empty.
		String imgcode = imageCodeEdit.getText().toString();
		showProgressDialog(R.string.gl_wait_msg);
		this.performRequest(accountService.requestVerifyCode(this,phone,mSmsCode,imgcode, new GSonRequest.Callback<String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				removeProgressDialog();
				showErrorMsg(error);
				// Only verification failures count here; failed SMS requests do not. From the
				// third failure on, the image-code row is shown, which also makes requestSmsCode
				// demand an image code.
				failedAttempts++;
				if (failedAttempts >= 3) {
					imageCodeLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResponse(String response) {
				removeProgressDialog();
				// This screen is not finished, so pressing back from the next step returns here
				// with the fields still filled.
				startActivity(PwdFindFinishActivity.makeIntent(PwdFindValidateActivity.this, phone, mSmsCode));
			}
		}));
	}

}
