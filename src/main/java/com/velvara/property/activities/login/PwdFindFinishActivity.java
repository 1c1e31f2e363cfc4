/*
 * Final step of a password reset. It takes the phone number and SMS code passed in through
 * makeIntent, checks a new password typed twice, and submits it through AccountApi. When the
 * launch intent carries the isshowfindpwd flag, the screen also asks for the old password and
 * checks its hash against the one stored in AppPreferences; in that case it also shows a button
 * that leads to PwdFindValidateActivity. A successful submit sends the user to LoginActivity with
 * the task cleared.
 */
package com.velvara.property.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.account.AccountApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.image.HashUtil;
import com.velvara.property.network.GSonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdFindFinishActivity extends XTActionBarActivity {

	public static final String TAG = "PwdFindFinishActivity";

	/**
	 * Builds the launch intent, and its extra keys must match the ones initialize reads. It sets
	 * no isshowfindpwd extra, so a screen opened this way hides the old-password field.
	 */
	public static Intent makeIntent(Context context, String phone, String vcode) {
		Intent intent = new Intent(context, PwdFindFinishActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("vcode", vcode);
		return intent;
	}

	private EditText passwordEdit;
	private EditText rePasswordEdit;
	private TextView findPwdButton;
	private LinearLayout passwordOldLayout;
	private EditText oldPasswordEdit;
	private AccountApi accountService = new AccountApi();

	private String phone;
	private String vcode;
	/**
	 * True only when the launch intent asked for the old-password field; validator reads it to
	 * decide whether to check that field.
	 */
	private boolean showFindPwd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setXTContentView(R.layout.activity_pwd_find_finish);
		initialize();
	}

	private void initialize() {
		phone = getIntent().getStringExtra("phone");
		vcode = getIntent().getStringExtra("vcode");

		getXTActionBar().setTitleText("新密码");
		passwordEdit = (EditText) this.findViewById(R.id.password_edit);
		rePasswordEdit = (EditText) this
				.findViewById(R.id.re_password_edit);

		findPwdButton = (TextView) this.findViewById(R.id.action_find_pwd);
		passwordOldLayout = (LinearLayout) this.findViewById(R.id.password_old);
		oldPasswordEdit = (EditText) this.findViewById(R.id.password_edit_old);

		findPwdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PwdFindFinishActivity.this,
						PwdFindValidateActivity.class));
			}
		});

		// The extra defaults to false. Unless a caller sets it, the old-password row and the
		// find-password button are hidden and validator skips the old password.
		showFindPwd = getIntent().getBooleanExtra("isshowfindpwd", false);
		if (!showFindPwd){
			findPwdButton.setVisibility(View.GONE);
			passwordOldLayout.setVisibility(View.GONE);
		}
			
		findViewById(R.id.action_sign_up).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						validator();
					}
				});
	}

	@Override
	public String setTag() {
		return TAG;
	}

	private void validator() {
		passwordEdit.setError(null);
		rePasswordEdit.setError(null);
		oldPasswordEdit.setError(null);

		String password = passwordEdit.getText().toString();
		String re_password = rePasswordEdit.getText().toString();
		// Each failing check below overwrites focusView, so focus lands on the last failing field
		// in check order: old, then new, then confirmation. Example: a short new password and an
		// empty confirmation leave focus on the confirmation.
		View focusView = null;
		boolean cancel = false;

		if (showFindPwd) {
			String oldPasswordString = oldPasswordEdit.getText().toString();
			if (TextUtils.isEmpty(oldPasswordString)
					|| !isValidPassword(oldPasswordString)) {
				oldPasswordEdit.setError(getString(R.string.error_invalid_password));
				focusView = oldPasswordEdit;
				cancel = true;
			} else {

				AppPreferences preferences = AppPreferences.getInstance(this);
				preferences.openGlobalPreference2();

				// The stored value is compared in the same uppercase hash form that
				// RegisterActivity saves after sign-up. A correct old password matches only while
				// both sides keep that format.
				if (!preferences.getLastLoginPwd().equals(
						HashUtil.hash(oldPasswordString).toUpperCase())) {
					oldPasswordEdit.setError("旧密码有误");
					focusView = oldPasswordEdit;
					cancel = true;
				}

			}
		}

		// 有一次密码为空，不合法的密码
		if (TextUtils.isEmpty(password)) {
			passwordEdit.setError("密码不能为空");
			focusView = passwordEdit;
			cancel = true;
		} else if (!isValidPassword(password)) {
			passwordEdit.setError("密码格式有误，且密码长度不能少于6为");
			focusView = passwordEdit;
			cancel = true;
		}

		// The confirmation must itself be non-empty and match the pattern before it is compared
		// with the new password. A mismatch is therefore reported only when the confirmation looks
		// valid.
		if (TextUtils.isEmpty(re_password)) {
			rePasswordEdit.setError("密码不能为空");
			focusView = rePasswordEdit;
			cancel = true;
		} else if (!isValidPassword(re_password)) {
			rePasswordEdit.setError("密码格式有误，且密码长度不能少于6为");
			focusView = rePasswordEdit;
			cancel = true;
		} else if (!re_password.equals(password)) {
			rePasswordEdit.setError("两次密码输入不一致");
			focusView = rePasswordEdit;
			cancel = true;
		}

		if (cancel) {
			// There was an error; focus the form field with an error.
			focusView.requestFocus();
		} else {
			submitNewPassword();
		}
	}

	private void submitNewPassword() {
		// Reads the field again rather than taking the value from validator. The password is sent
		// only as its uppercase hash, together with the phone and SMS code received at launch.
		String password = passwordEdit.getText().toString();
		showProgressDialog(R.string.gl_wait_msg);
		this.performRequest(accountService.requestRegister(this, phone, HashUtil.hash(password).toUpperCase(),vcode,
				new GSonRequest.Callback<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						removeProgressDialog();
						showErrorMsg(error);
					}

					@Override
					public void onResponse(String response) {
						removeProgressDialog();
						showToast("密码更改成功，请登录", Toast.LENGTH_SHORT);
						Intent intent = new Intent(PwdFindFinishActivity.this,
								LoginActivity.class);
						// CLEAR_TASK together with NEW_TASK empties the task before LoginActivity
						// starts, so back cannot return to the reset screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				}));
	}

	private boolean isValidPassword(String password) {
		// Accepts 6 to 20 ASCII letters or digits and nothing else: "abc123" passes, "abc12" is
		// too short, and "abc_123" fails on the underscore.
		Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
		Matcher m = p.matcher(password);
		return m.matches();
	}

}
