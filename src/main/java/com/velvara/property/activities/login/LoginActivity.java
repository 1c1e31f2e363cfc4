/*
 * Lets a user sign in on one screen with either phone and password or phone and an SMS code,
 * switching between two input layouts. Clicks go through onClick to a validator that checks the
 * fields locally and then sends a login request. That request reports back to this activity's own
 * onResponse or onErrorResponse. Failure counters kept across attempts escalate the flow: repeated
 * SMS failures reveal a picture code that later SMS requests must carry, and repeated password
 * failures trigger a server lock query. Success either opens MainActivity in a cleared task or, in
 * guest mode, broadcasts refresh actions, then finishes with RESULT_OK.
 */
package com.velvara.property.activities.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.account.AccountApi;
import com.velvara.property.sms.SmsRequester;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.LoginLockEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.market.MarketUserInfoResponse;
import com.velvara.property.entities.request.LoginLockRequestEntity;
import com.velvara.property.entities.request.LoginMsgRequestEntity;
import com.velvara.property.entities.request.LoginRequestEntity;
import com.velvara.property.entities.request.SmsValidatorRequestEntity;
import com.velvara.property.entities.request.market.LoginRequest;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.HashUtil;
import com.velvara.property.image.PhoneUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.MarketGSonRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity itself is the callback for both password and SMS login requests, so both share one
 * success handler and one error handler that tell them apart only through messageLoginMode.
 */
public class LoginActivity extends XTActionBarActivity implements
        View.OnClickListener,GSonRequest.Callback<UserInfoEntity> {

    public static final String TAG = "LoginActivity";
    /**
     * Carries a phone number that is written into the password-login phone field when the screen
     * is not in guest mode.
     */
    public static final String EXTRA_FAILURE_PHONE = "failure.phone";
    public static final String EXTRA_GUEST_LOGIN = "extra_guest_login";
    /**
     * Compared with the EXTRA_GUEST_LOGIN value. When it matches, the back button stays visible,
     * the last login name is prefilled, and success broadcasts refreshes instead of opening
     * MainActivity.
     */
    public static final String GUEST = "guest";
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView actionMessageLogin;
    private LinearLayout layoutPswLogin;
    private LinearLayout layoutMessageLogin;
    private LinearLayout layoutImageCode;  //图形验证码
    private EditText imageCodeEdit;
    private ImageView imageCodeView;  //图形验证码图片
    private ImageView imageRefreshView;  //刷新图形验证码
    private Button requestSmsCodeButton;
    private AccountApi loginRequestHelper = new AccountApi();
    /**
     * Phone used by the previous password attempt. When the typed phone differs from it,
     * pswFailureCount starts again from zero.
     */
    private String lastAttemptedPhone;
    private String loginMode;
    private DialogPlus moreDialog;
    private InputMethodManager inputMethodManager;
    /**
     * True while the SMS layout is showing. It decides which validator the sign-in button runs and
     * which failure counter an error increments.
     */
    private boolean messageLoginMode = false;
    private EditText mSmsCodeEdit;
    private EditText mTelPhoneEdit;
    private int pswFailureCount = 0;
    private int smsFailureCount = 0;
    /**
     * Set when an SMS code request is sent and cleared only when the request fails or the
     * 60-second cooldown ends. While set, further taps on the request button do nothing.
     */
    private boolean smsCodeSending = false;
    /**
     * Kept in a field so onDestroy can cancel a running cooldown.
     */
    private CountDownTimer smsTimer;
    private SmsRequester smsRequestHelper = new SmsRequester();

    /**
     * Builds the intent used when an automatic login fails, so the user sees the phone that failed
     * already filled in.
     */
    public static Intent makeAutoLoginFailureIntent(Context context, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_FAILURE_PHONE, phone);
        return intent;
    }

    /**
     * Builds an intent whose loginMode value decides guest behaviour. Only the GUEST value changes
     * anything.
     */
    public static Intent guestLoginIntent(Context context, String loginMode) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_GUEST_LOGIN, loginMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initActionBar because it sets loginMode, which initActionBar
        // reads to decide on the back button.
        setXTContentView(R.layout.activity_login);
        initView();
        initActionBar();
        initListener();

        // Every new instance starts with no failures, so neither the picture code nor the lock
        // check carries over between openings.
        pswFailureCount = 0;
        smsFailureCount = 0;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its ticks do not update the button after the activity is
        // gone.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.onDestroy();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("登录");
        // The back button is hidden for a normal login and kept only in guest mode.
        if (!GUEST.equals(loginMode)) {
            getXTActionBar().hideBackButton();
        }
        getXTActionBar().hideRightButton();
        ImageView moreButton = new ImageView(this);
        moreButton.setImageResource(R.drawable.ic_activity_more_white);
        // The input method manager is fetched only here, so hideSoftKeyboard works only after
        // initActionBar has run.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void hideSoftKeyboard() {
        // Hides the keyboard only when the window is not already in the hidden soft-input state
        // and some view has focus, since the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showMoreDialog() {
        // The dialog is built and wired on first use and then reused for later shows.
        if (moreDialog == null) {
            moreDialog = DialogPlus
                    .newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.layout_login_more_dialog))
                    .setCancelable(true)
                    .create();
            View v = moreDialog.getHolderView();
            v.findViewById(R.id.button_find_psw).setOnClickListener(moreMenuClickListener);
            v.findViewById(R.id.button_register).setOnClickListener(moreMenuClickListener);
            v.findViewById(R.id.from_cancel).setOnClickListener(moreMenuClickListener);
        }

        moreDialog.show();
    }

    /**
     * Each menu entry first dismisses the dialog if it exists. Find-password and register then
     * start their screens.
     */
    private View.OnClickListener moreMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_find_psw:
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                    openPwdFind();
                    break;
                case R.id.button_register:
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }

                    openRegister();
                    break;
                case R.id.from_cancel:
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                    break;
            }
        }
    };

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        actionMessageLogin = (TextView) findViewById(R.id.action_message_login);
        layoutPswLogin = (LinearLayout) findViewById(R.id.layout_psw_login);
        layoutMessageLogin = (LinearLayout) findViewById(R.id.layout_message_login);
        mTelPhoneEdit = (EditText) findViewById(R.id.telphone_edit);
        mSmsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
        requestSmsCodeButton = (Button) findViewById(R.id.action_request_sms_code);
        layoutImageCode = (LinearLayout)findViewById(R.id.linearLayout_image_code);
        imageCodeEdit = (EditText)findViewById(R.id.image_code_edit);
        imageCodeEdit.addTextChangedListener(imageCodeWatcher);
        imageCodeView = (ImageView)findViewById(R.id.imageView_code);
        imageRefreshView = (ImageView)findViewById(R.id.imageView_refresh);
        imageRefreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshImageCode();
                    }
                });

        // The guest extra is read first. In guest mode the failure-phone extra is ignored, and the
        // stored last login name is used instead.
        loginMode = getIntent().getStringExtra(EXTRA_GUEST_LOGIN);
        if (GUEST.equals(loginMode)) {
            AppPreferences pref = AppPreferences.getInstance(this);
            pref.openGlobalPreference2();
            String lastLoginName = pref.getLastLoginName();
            if (!TextUtils.isEmpty(lastLoginName)) {
                phoneEdit.setText(lastLoginName);
                // Places the cursor after the prefilled text.
                phoneEdit.setSelection(lastLoginName.length());
            }
        }else{
            String failurePhone = getIntent().getStringExtra(EXTRA_FAILURE_PHONE);
            if (!TextUtils.isEmpty(failurePhone)) {
                phoneEdit.setText(failurePhone);
                phoneEdit.setSelection(failurePhone.length());
            }
        }
    }

    private TextWatcher imageCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Enables the SMS request button once at least four characters are typed. For example,
            // "ab3" leaves it disabled and "ab3d" enables it.
            if (s.toString().length() >= 4){
                requestSmsCodeButton.setEnabled(true);
            } else {
                requestSmsCodeButton.setEnabled(false);
            }
        }
    };

    private void refreshImageCode(){
        String url = AppConfig.SmsUrls.IMAGE_CODE_URL;
        // With maximum width and height 0, Volley does not downscale the image. RGB_565 stores
        // each pixel in two bytes. On failure a toast appears and the previous picture stays.
        ImageRequest request = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if(bitmap != null){
                            imageCodeView.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast(R.string.picture_code_error,Toast.LENGTH_LONG);
                    }
                });
        performRequest(request);
    }

    private void initListener() {
        findViewById(R.id.action_sign_in).setOnClickListener(this);
        findViewById(R.id.action_message_login).setOnClickListener(this);

        findViewById(R.id.action_regeist_tv).setOnClickListener(this);
        findViewById(R.id.forget_pwd_tv).setOnClickListener(this);

        requestSmsCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_sign_in:
                // Before either login, if a last-login uid is stored, that user's preferences are
                // opened. They are cleared when the current community's id equals the literal
                // checked here.
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                appPreferences.openGlobalPreference2();
                String userId = appPreferences.getLastLoginUid();
                if (userId !=null && !"".equals(userId)){
                    appPreferences.openUserPreference(userId);
                    if (appPreferences.getCurrentCommunity()!=null && "1031".equals(appPreferences.getCurrentCommunity().getCommunityId())) {
                        appPreferences.clearUserPreference();
                    }
                }

                // The visible layout decides the path: the SMS fields go to attemptSmsLogin, the
                // password fields to validator.
                if (messageLoginMode){
                    attemptSmsLogin();
                } else {
                    validator();
                }
                break;
            case R.id.forget_pwd_tv:
                openPwdFind();
                break;
            case R.id.action_regeist_tv:
                openRegister();
                break;
            case R.id.action_message_login:
                // Toggles the flag. Clearing it shows the password layout through
                // showSmsLoginMode, and setting it shows the SMS layout through showPswLoginMode.
                if (messageLoginMode){
                    messageLoginMode = false;
                    showSmsLoginMode();
                }else {
                    messageLoginMode = true;
                    showPswLoginMode();
                }
                break;
            case R.id.action_request_sms_code:
                requestSmsCode();
                break;
        }
    }

    /**
     * Shows the password layout and sets the toggle label to offer SMS login.
     */
    private void showSmsLoginMode() {
        layoutMessageLogin.setVisibility(View.GONE);
        layoutPswLogin.setVisibility(View.VISIBLE);
        actionMessageLogin.setText("用短信验证码登录");
    }

    /**
     * Shows the SMS layout and sets the toggle label to offer password login.
     */
    private void showPswLoginMode() {
        layoutPswLogin.setVisibility(View.GONE);
        layoutMessageLogin.setVisibility(View.VISIBLE);
        actionMessageLogin.setText("用荟生活密码登录");
    }

    private void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    private void openPwdFind() {
        startActivity(new Intent(this, PwdFindValidateActivity.class));
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // 重置错误信息
        mTelPhoneEdit.setError(null);
        imageCodeEdit.setError(null);

        String telphone = mTelPhoneEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // 验证手机号码是否为空
        if (TextUtils.isEmpty(telphone)) {
            mTelPhoneEdit.setError(getString(R.string.prompt_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        }
        // 验证手机号码是否合法
        else if (!isValidPhone(telphone)) {
            mTelPhoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        }
        //验证码不为空
        else if(layoutImageCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageCode)){
            imageCodeEdit.setError(getString(R.string.prompt_image_code));
            focusView = imageCodeEdit;
            cancel = true;
        }


        if (cancel) {
            focusView.requestFocus();  // 获取焦点
        } else {
            // 倒计时 -- -----------------
            int time = 60;  // 1分钟
            // Taps during a pending request or a running cooldown are ignored.
            if(!smsCodeSending){
                // 真正去发验证码---------------------
                smsCodeSending = true;
                showProgressDialog(R.string.gl_wait_msg);
                SmsValidatorRequestEntity requestEntity = new SmsValidatorRequestEntity(telphone,"login",imageCode);
                Request request = smsRequestHelper.requestSmsValidator(
                        this,requestEntity,new GSonRequest.Callback<Object>(){
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                removeProgressDialog();
                                showErrorMsg(volleyError);
                                // Clearing the flag and restoring the label lets the user retry at
                                // once after a failed send.
                                smsCodeSending = false;
                                requestSmsCodeButton.setText(R.string.action_request_sms_code);
                            }

                            @Override
                            public void onResponse(Object o) {
                                removeProgressDialog();
                                // Counts down 60000 ms with a tick every 1000 ms. For example,
                                // 42300 ms left gives 42 seconds in the label. onFinish re-enables
                                // sending.
                                smsTimer = new CountDownTimer(1000 * time, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        long seconds = millisUntilFinished / 1000; // 求秒
                                        requestSmsCodeButton.setText(String.valueOf(seconds) + "秒后再次获取");
                                    }

                                    @Override
                                    public void onFinish() {
                                        smsCodeSending = false;
                                        requestSmsCodeButton.setText(R.string.action_request_sms_code);
                                    }
                                }.start();
                            }
                        });
                performRequest(request);
            }
        }
    }

    /**
     * 验证数据的合法性 用之前先验证
     */
    private void validator() {
        // 重置错误信息
        phoneEdit.setError(null);
        passwordEdit.setError(null);

        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // 验证密码 是不为空
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.error_empty_password));
            focusView = passwordEdit;
            cancel = true;
        }
        // 验证密码是否合法  只有当密码不为空的时候才有用
        if (!isValidPassword(password)) {
            passwordEdit.setError(getString(R.string.error_invalid_password));
            focusView = passwordEdit;
            cancel = true;
        }

        // 验证手机号码是否合法
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            cancel = true;
        } else if (!isValidPhone(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }


        // This runs before the cancel check, so typing a different phone resets the failure count
        // even when validation then fails.
        if (lastAttemptedPhone == null || !phone.equals(lastAttemptedPhone)) {
            lastAttemptedPhone = phone;
            pswFailureCount = 0;
        }

        if (cancel) {
            // 光标定位
            focusView.requestFocus();  // 获取焦点
        } else {
            attemptPasswordLogin(phone, password);
        }
    }

    private void attemptSmsLogin() {
        // 重置错误信息
        mTelPhoneEdit.setError(null);
        mSmsCodeEdit.setError(null);
        imageCodeEdit.setError(null);

        String phone = mTelPhoneEdit.getText().toString();
        String smscode = mSmsCodeEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // 验证短信验证码是否合法
        if (TextUtils.isEmpty(smscode)) {
            mSmsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = mSmsCodeEdit;
            cancel = true;
        }
        else if(4 != smscode.length()){
            mSmsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = mSmsCodeEdit;
            cancel = true;
        }

        // 验证手机号码是否合法
        if (TextUtils.isEmpty(phone)) {
            mTelPhoneEdit.setError(getString(R.string.prompt_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        } else if (!isValidPhone(phone)) {
            mTelPhoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        }

        // 验证图形验证码是否合法
        if(layoutImageCode.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(imageCode)) {
                imageCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                focusView = imageCodeEdit;
                cancel = true;
            } else if (4 != imageCode.length()) {
                imageCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                focusView = imageCodeEdit;
                cancel = true;
            }
        }

        if (cancel) {
            // 光标定位
            focusView.requestFocus();  // 获取焦点
        } else {
            attemptMessageLogin(phone,smscode,imageCode);
        }
    }

    /**
     * The picture code is sent as typed, even when its row is hidden. Success and failure arrive
     * in this activity's onResponse and onErrorResponse.
     */
    private void attemptMessageLogin(String phone, String smsCode,String imageCode) {
        showProgressDialog("请稍等", false);

        LoginMsgRequestEntity loginEntity = new LoginMsgRequestEntity(phone,smsCode,imageCode);
        Request request = loginRequestHelper.requestLoginByMessage(
                this, loginEntity, this);
        performRequest(request);
    }

    /**
     * Phone validity is decided entirely by PhoneUtils.isPhoneNumber.
     */
    private boolean isValidPhone(String phone) {
        return PhoneUtils.isPhoneNumber(phone);
    }

    private boolean isValidPassword(String password) {
        // Only ASCII letters and digits, 6 to 20 long. For example, "abc123" passes, while "abc12"
        // (five characters) and "abc_123" (underscore) fail.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{6,20}$");  // 6到20位字母和数字
        Matcher m = pattern.matcher(password);
        return m.matches();
    }

    private void attemptPasswordLogin(String phone, String passwordStr) {
        showProgressDialog("请稍等", false);
        // The request carries the upper-cased hash of the password, not the typed text, together
        // with the device id. The phone is passed in two argument positions.
        String device = AppUtils.getDeviceId(this);
        LoginRequestEntity loginEntity = new LoginRequestEntity(phone,
                HashUtil.hash(passwordStr).toUpperCase(), device, phone);
        Request request = loginRequestHelper.requestLogin(
                this, loginEntity, this);
        performRequest(request);
        Log.i(TAG, "attemptLogin: " + request);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The counter that grows depends on which layout is showing when the error arrives.
        removeProgressDialog();
        if (messageLoginMode){
            smsFailureCount ++;
            // From the third SMS failure on, every failure shows the picture row and fetches a
            // fresh picture. Failures one and two change nothing.
            if (smsFailureCount >= 3){
                layoutImageCode.setVisibility(View.VISIBLE);
                refreshImageCode();
            }
        } else {
            pswFailureCount ++;
            //大于六次验证密码锁定
            if(pswFailureCount >= 6) {
                checkLoginLock();
            }
        }
        if(messageLoginMode || pswFailureCount < 6)
        showErrorMsg(volleyError);
    }

    private void checkLoginLock() {
        // Reads the password-layout phone field, which matches the phone whose failures were
        // counted.
        String phone = phoneEdit.getText().toString();
        LoginLockRequestEntity requestEntity = new LoginLockRequestEntity(phone);
        Request request = loginRequestHelper.requestLoginLock(
                this, requestEntity, new GSonRequest.Callback<LoginLockEntity>() {
                    @Override
                    public void onResponse(LoginLockEntity response) {
                        // A toast appears only when the response exists and carries a non-empty
                        // message.
                        if(response != null){
                            if(!response.getMsg().isEmpty()){
                                showToast(response.getMsg(), Toast.LENGTH_LONG);
                            }
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }
                });
        performRequest(request);
    }

    @Override
    public void onResponse(UserInfoEntity response) {
        // A normal login replaces the task with MainActivity. A guest login instead tells the
        // home, mine and circle screens through local broadcasts to reload.
        if (!GUEST.equals(loginMode)) {
            openMain();
        } else {
            // 切换成功 跳回去  去刷新主界面哪些的
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(
                    this);
            manager.sendBroadcast(new Intent("action_home_updata"));
            manager.sendBroadcast(new Intent("action_mine_updata"));
            manager.sendBroadcast(new Intent("action_circle_updata"));
        }

        // When the password field holds text, its upper-cased hash is saved as the last login
        // password, the same form sent by attemptPasswordLogin.
        String password = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            AppPreferences appPreferences = AppPreferences.getInstance(this);
            appPreferences.openGlobalPreference2();
            appPreferences.setLastLoginPwd(HashUtil.hash(password).toUpperCase());
            appPreferences.setLastLoginPwdPlaint(password);  //未加密的密码
        }
        // Callers that started this screen for a result receive RESULT_OK before it closes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Logs into the market service using the stored last login name and password. On success it
     * saves the returned market user id and finishes with RESULT_OK.
     */
    private void loginMarket(){
        AppPreferences pref = AppPreferences.getInstance(this);
        pref.openGlobalPreference2();
        String loginName = pref.getLastLoginName();
        String pwd = pref.getLastLoginPwdPlaint();
        LoginRequest request = new LoginRequest(loginName,pwd);
        Request marketGSonRequest = loginRequestHelper.requestMarketLogin(this,request,
                new MarketGSonRequest.Callback<MarketUserInfoResponse>() {
                    @Override
                    public void onResponse(MarketUserInfoResponse response) {
                        Log.i(TAG, "onResponse: "+response.toString());
                        removeProgressDialog();
                        AppPreferences pref = AppPreferences.getInstance(LoginActivity.this);
                        pref.openGlobalPreference2();
                        pref.setMarketUserId(response.getId());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        Log.i(TAG, "onErrorResponse: "+error);
                        // A short network toast appears first, then showErrorMsg presents the
                        // error details.
                        Toast.makeText(LoginActivity.this,"网络异常，请检查你的网络!",Toast.LENGTH_SHORT).show();
                        showErrorMsg(error);
                    }
                }
        );
        performRequest(marketGSonRequest);
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so MainActivity becomes its
        // root and Back cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * On a separate thread, push is resumed if it is stopped. The alias is then registered for the
     * current user, with up to five tries about one second apart. For example, success on the
     * second try stops the loop after about two seconds.
     */
    private void startBackgroundSync() {
        final AccountApi accountApi = new AccountApi();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.resumePush(getApplicationContext());
                }
                AppPreferences pref = AppPreferences.getInstance(LoginActivity.this);
                UserInfoEntity user = RedSunApplication.getInstance().getCurrentUser();
                // Opens the preference scope of the current user's uid before alias registration
                // starts.
                pref.openUserPreference(user.getUid());

                // 如果失败 重复发送
                boolean isSuccess = false;
                int time = 0;
                while (!isSuccess && time < 5) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isSuccess = accountApi.setJPushAlias(LoginActivity.this, user.getUid(), user.getPhone());

                    time++;
                }
            }
        }).start();

    }

}
