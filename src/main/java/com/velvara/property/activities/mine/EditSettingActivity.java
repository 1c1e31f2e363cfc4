/*
 * Lets the user change one profile field picked by the caller (nickname, sex, ID card number or
 * phone number) and hands the saved value back to the caller. Callers build the extras with
 * setParams. onCreate reads them into text and code, bindViews looks up the views, and initView
 * shows only the layout that matches code. Nickname, sex and ID card are saved from the action-bar
 * save text, which sets type and then calls saveUserInfo. A phone change instead runs
 * requestSmsCode, then submitPhoneChange from the sign-up button. Both success paths put the final
 * value under ARG_COMMON, set RESULT_OK and finish.
 */
package com.velvara.property.activities.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.exception.BusinessException;
import com.velvara.property.entities.request.EditUserInfoRequestEntity;
import com.velvara.property.entities.request.EditUserPhoneRequestEntity;
import com.velvara.property.entities.request.SmsValidatorRequestEntity;
import com.velvara.property.image.PhoneUtils;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.RequestParamsWrapper;
import com.velvara.property.sms.SmsRequester;
import com.velvara.property.api.account.FamilyRequest;
import com.velvara.property.views.ClearEditText;

import java.text.ParseException;

public class EditSettingActivity extends XTActionBarActivity implements View.OnClickListener{
    /**
     * Extra key used twice: for the current value passed in, and for the saved value returned in
     * the result Intent.
     */
    public static final String ARG_COMMON = "argCommon";
    /**
     * Extra key for which field to edit; it is private, so callers set it only through setParams.
     */
    private static final String ARG_TYPE = "argType";
    /**
     * Values for code. In initView each one picks a title, a visible layout and a save path; any
     * other value shows none of the layouts and leaves the save text doing nothing.
     */
    public static final int NICK_NAME_CODE = 275;
    public static final int SEX_CODE = 276;
    public static final int ID_CARD_CODE = 277;
    public static final int PHONE_CODE = 278;
    private static final String TAG = EditSettingActivity.class.getSimpleName();

    /* 图片验证码 */
    private LinearLayout imageCodeLayout;
    private EditText imageCodeEdit;
    private ImageView codeImage;
    private ImageView refreshCodeView;

    /* 手机验证界面所拥有的按钮和编辑框 */
    private Button requestSmsButton;
    /**
     * Set when an SMS request starts and cleared on error or when the 60-second countdown ends;
     * while it is set, requestSmsCode ignores taps.
     */
    private boolean smsRequesting = false;
    /**
     * Created only for PHONE_CODE in initView, which is also the only case that wires up the
     * button leading to requestSmsCode.
     */
    private SmsRequester smsRequester = null;
    private CountDownTimer smsCountDownTimer = null;
    //错误次数为三次时，展示图片口令界面
    private int failedAttempts = 0;
    /**
     * Watches the image code field. For example, "ab3" keeps the SMS request button disabled and
     * "ab3d" enables it, because the check is 4 or more characters.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() >= 4) {
                requestSmsButton.setEnabled(true);
            } else {
                requestSmsButton.setEnabled(false);
            }
        }
    };
    /* 基础界面所拥有的按钮和编辑框 */
    private ClearEditText otherEdit;
    //提交的值
    private String text;
    //验证完成，点击保存按钮改变的type值
    private String type;
    //请求的类型
    private int code;
    private LinearLayout phoneLayout,sexLayout,otherLayout;
    private ClearEditText phoneEdit;
    private ClearEditText smsCodeEdit;
    private TextView boyText,girlText;
    /**
     * Check mark drawn to the right of the chosen sex option. Its bounds are set once in initView
     * because setCompoundDrawables draws using the drawable's own bounds.
     */
    private Drawable checkDrawable;
    /**
     * Shown only for PHONE_CODE; its clicks run the phone and SMS code checks in onClick.
     */
    private Button signUpButton;


    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no extras, text stays null and code stays 0, which matches no case in
        // initView.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            text = bundle.getString(ARG_COMMON);
            code = bundle.getInt(ARG_TYPE);
        }
        setXTContentView(R.layout.activity_edit_setting);
        // Must run before initView, which uses every view looked up here.
        bindViews();
        initView();
    }

    /**
     * 绑定公用View
     */
    private void bindViews() {
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        phoneLayout = (LinearLayout)findViewById(R.id.update_phone_layout);
        sexLayout = (LinearLayout)findViewById(R.id.update_sex_layout);
        otherEdit = (ClearEditText)findViewById(R.id.update_other_text);
        phoneEdit = (ClearEditText)findViewById(R.id.update_phone_edit);
        requestSmsButton = (Button)findViewById(R.id.update_action_request_sms_code);
        smsCodeEdit = (ClearEditText)findViewById(R.id.update_sms_code_edit);
        boyText = (TextView)findViewById(R.id.update_boy_text);
        girlText = (TextView)findViewById(R.id.update_gril_text);
        boyText.setOnClickListener(this);
        girlText.setOnClickListener(this);
        signUpButton = (Button)findViewById(R.id.update_action_sign_up);
        signUpButton.setOnClickListener(this);
        imageCodeEdit = (EditText) findViewById(R.id.image_code_edit);
        // Ties whether the SMS button is enabled to what is typed in the image code field.
        imageCodeEdit.addTextChangedListener(inputWatcher);
        codeImage = (ImageView) findViewById(R.id.imageView_code);
        refreshCodeView = (ImageView)findViewById(R.id.imageView_refresh);
        refreshCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });

        // This row decides whether requestSmsCode insists on an image code; submitPhoneChange
        // makes it visible after three failures.
        imageCodeLayout = (LinearLayout) findViewById(R.id.linearLayout_image_code);

    }


    /**
     * 获取图片验证码
     */
    private void loadCaptcha() {
        // Volley ImageRequest with max width and height of 0, so the captcha bitmap is decoded at
        // full size, in RGB_565.
        String requestUrl = AppConfig.SmsUrls.IMAGE_CODE_URL;

        performRequest(new ImageRequest(requestUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                showBitmap((Bitmap) response);
            }

            public void showBitmap(Bitmap bitmap) {
                // A null bitmap leaves whatever image was shown before.
                if (bitmap != null) {
                    codeImage.setImageBitmap(bitmap);
                }
            }

        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears; the user can tap refresh to try again.
                showToast(R.string.picture_code_error, Toast.LENGTH_LONG);

            }
        }));
    }

    private void initView() {
        // This TextView is the action-bar save button. For PHONE_CODE it is blanked below and its
        // own listener cleared, because saving then goes through signUpButton.
        TextView textView = new TextView(this);
        textView.setText("保存");
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        getXTActionBar().setRightView(textView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set here because saveUserInfo copies it into the request. Nickname and
                // ID card read the edit box and validate it first. Sex sends text, which is the
                // last option tapped in onClick, or the passed-in value if nothing was tapped.
                // PHONE_CODE falls to default.
                switch (code) {
                    case NICK_NAME_CODE:
                        type = "nickname";
                        text = otherEdit.getText().toString();
                        validateAndSave(text);
                        break;
                    case SEX_CODE:
                        type = "sex";
                        saveUserInfo(text);
                        break;
                    case ID_CARD_CODE:
                        type = "idcard";
                        text = otherEdit.getText().toString();
                        validateAndSave(text);
                        break;
                    default:
                        break;
                }
            }
        });
        switch (code){
            case NICK_NAME_CODE:
                getXTActionBar().setTitleText(R.string.activity_title_name_setting);
                otherLayout.setVisibility(View.VISIBLE);
                otherEdit.setHint("输入昵称");
                otherEdit.setText(text);
                // Puts the cursor after the prefilled value.
                otherEdit.setSelection(otherEdit.getText().length());
                break;
            case SEX_CODE:
                getXTActionBar().setTitleText(R.string.activity_title_sex_setting);
                sexLayout.setVisibility(View.VISIBLE);
                checkDrawable = getResources().getDrawable(R.drawable.ic_sex_confirm);
                checkDrawable.setBounds(0,0,checkDrawable.getMinimumWidth(),
                        checkDrawable.getMinimumHeight());
                // Pre-marks the option that matches the passed-in value; any other value marks
                // neither option.
                if (text.equals("男")) {
                    boyText.setCompoundDrawables(null, null, checkDrawable,null);
                }else if (text.equals("女")){
                    girlText.setCompoundDrawables(null,null,checkDrawable,null);
                }
                break;
            case ID_CARD_CODE:
                getXTActionBar().setTitleText(R.string.activity_title_card_setting);
                otherLayout.setVisibility(View.VISIBLE);
                otherEdit.setHint("请输入身份证号码");
                otherEdit.setText(text);
                otherEdit.setSelection(otherEdit.getText().length());
                break;
            case PHONE_CODE:
                smsRequester = new SmsRequester();
                getXTActionBar().setTitleText(R.string.activity_title_phone_setting);
                // A captcha is fetched right away, but the image code row is only required after
                // three failed submissions.
                loadCaptcha();
                phoneLayout.setVisibility(View.VISIBLE);
                requestSmsButton.setOnClickListener(this);
                textView.setOnClickListener(null);
                textView.setText("");
                signUpButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs checks before calling saveUserInfo. Empty input only sets an error. Nicknames must be 1
     * to 8 characters, so a 9-character name is rejected. An ID card number is blocked if
     * PhoneUtils.validateIdCard returns a non-empty message or throws ParseException. saveUserInfo
     * runs only if no branch returned.
     */
    private void validateAndSave(String text) {
        if (TextUtils.isEmpty(text)) {
            otherEdit.setError(getString(R.string.edit_text_be_empty));
        } else {
            switch (code) {
                case NICK_NAME_CODE:
                    if (text.length() < 1 || text.length() > 8) {
                        otherEdit.setError("昵称长度是1-8位哦");
                        return;
                    }
                    break;
                case ID_CARD_CODE:
                    try {
                        String errorMessage = PhoneUtils.validateIdCard(text);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            otherEdit.setError(errorMessage);
                            return;
                        }
                    } catch (ParseException pe) {
                        otherEdit.setError("身份证格式不正确");
                        return;
                    }
                    break;
                default:
                    break;
            }
            //都检查完了,可以保存了
            saveUserInfo(text);
        }
    }
    
    
    
    /**
     * Sends type and the value through FamilyRequest.editUserInfo while a progress dialog is
     * shown. On error the message is shown, the dialog is removed and the screen stays open for
     * another try.
     */
    private void saveUserInfo(final String text){
        FamilyRequest userRequest = new FamilyRequest();
        EditUserInfoRequestEntity entity = new EditUserInfoRequestEntity();
        entity.setType(type);
        entity.setValue(text);
        showProgressDialog("请稍候");
        performRequest(userRequest.editUserInfo(new RequestParamsWrapper<EditUserInfoRequestEntity>(this, entity),
                new Response.Listener<BaseResponseWrapper.EmptyEntity>(){
                    @Override
                    public void onResponse(BaseResponseWrapper.EmptyEntity entity) {
                        onSaveSuccess(entity);
                    }

                    private void onSaveSuccess(BaseResponseWrapper.EmptyEntity entity) {
                        removeProgressDialog();
                        Intent intent = new Intent();
                        // Returns the field text, not the parameter (which shadows it). Every
                        // caller in initView passes the field itself, so both hold the same value.
                        intent.putExtra(ARG_COMMON, EditSettingActivity.this.text);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        removeProgressDialog();
                    }
                }
        ));
    }


    /**
     * Builds the extras that onCreate reads. For example, setParams("男", SEX_CODE) opens the sex
     * picker with that option already checked.
     */
    public static Bundle setParams(String text, int code){
        Bundle extra = new Bundle();
        extra.putString(ARG_COMMON,text);
        extra.putInt(ARG_TYPE,code);
        return extra;
    }


    @Override
    public void onClick(View v) {
        // Shared listener for the SMS request button, the sign-up button and both sex options.
        switch (v.getId()){
            case R.id.update_action_request_sms_code:
                requestSmsCode();//获取验证码
                break;
            case R.id.update_action_sign_up://保存按钮
                // Clears old errors so only the first failing check shows. The checks run in
                // order: phone present, phone format, SMS code present, exactly 4 characters. For
                // example, a code of "123" fails the last check.
                smsCodeEdit.setError(null);
                phoneEdit.setError(null);
                if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                    phoneEdit.setError("请输入手机号码");
                    phoneEdit.requestFocus();
                }else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())){
                    phoneEdit.setError("请输入正确的手机号码");
                    phoneEdit.requestFocus();
                }else if(TextUtils.isEmpty(smsCodeEdit.getText().toString())){
                    smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                    smsCodeEdit.requestFocus();
                }else if(4!= smsCodeEdit.getText().toString().length()){
                    smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                    smsCodeEdit.requestFocus();
                }else {
                    submitPhoneChange();//保存输入的手机号码
                }
                break;
            case R.id.update_boy_text:
                // The tapped label becomes text, which the save button sends, and the check mark
                // moves to this option.
                text = boyText.getText().toString();
                boyText.setCompoundDrawables(null,null,checkDrawable,null);
                girlText.setCompoundDrawables(null,null,null,null);
                break;
            case R.id.update_gril_text:
                text = girlText.getText().toString();
                boyText.setCompoundDrawables(null,null,null,null);
                girlText.setCompoundDrawables(null,null,checkDrawable,null);
                break;
        }
    }


    /**
     * Checks the phone number and, only while the image code row is visible, the image code. It
     * then sends one SMS request and locks further requests with smsRequesting until an error or
     * the end of the countdown.
     */
    private void requestSmsCode() {
        phoneEdit.setError(null);
        String phone = phoneEdit.getText().toString();
        String imageCode = imageCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            phoneEdit.requestFocus();
        } else if (!isPhoneValid(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            phoneEdit.requestFocus();
        } else if (imageCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(imageCode)) {
            imageCodeEdit.setError(getString(R.string.prompt_image_code));
            imageCodeEdit.requestFocus();
        } else if (!smsRequesting) {
            smsRequesting = true;
            showProgressDialog(R.string.gl_wait_msg);
            // Sends the phone, the "modifyphone" scene string and the image code, which may be
            // empty while its row is hidden.
            performRequest(smsRequester.requestSmsValidator(this, new SmsValidatorRequestEntity(phone, "modifyphone", imageCode), new GSonRequest.Callback<Object>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    EditSettingActivity.this.removeProgressDialog();

                    // A BusinessException carries a server message that is shown to the user; a
                    // ServerError is only logged, and other errors show the load-error message.
                    if (error instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) error;
                        EditSettingActivity.this.showToast(businessException.getMsg(), Toast.LENGTH_SHORT);
                    } else if (error instanceof ServerError) {
                        Log.d("error", error.getMessage() + "");
                    } else {
                        EditSettingActivity.this.showErrorMsg(error);
                    }
                    // Clearing the flag on error lets the user request again right away.
                    smsRequesting = false;
                    requestSmsButton.setText(R.string.action_request_sms_code);

                }

                @Override
                public void onResponse(Object response) {
                    EditSettingActivity.this.removeProgressDialog();
                    // Counts down 60 seconds, ticking once a second. For example, with 42,300 ms
                    // left the label reads "42秒后再次获取". smsRequesting stays set until onFinish.
                    smsCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            requestSmsButton.setText(millisUntilFinished / 1000 + "秒后再次获取");
                        }

                        @Override
                        public void onFinish() {
                            smsRequesting = false;
                            requestSmsButton.setText(R.string.action_request_sms_code);
                        }
                    }.start();

                }

            }));

        }
    }

    private boolean isPhoneValid(String phone) {
        return PhoneUtils.isPhoneNumber(phone);
    }

    @Override
    protected void onDestroy() {
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 提交新的手机号码，连续失败三次后显示图片验证码
     */
    private void submitPhoneChange(){
        // Sends the new phone number, the SMS code and the trimmed image code. The image code is
        // empty until its row has been shown and filled in.
        FamilyRequest userRequest = new FamilyRequest();
        EditUserPhoneRequestEntity entity = new EditUserPhoneRequestEntity();
        entity.setPhone(phoneEdit.getText().toString());
        entity.setVcode(smsCodeEdit.getText().toString());
        entity.setImgvalidator(imageCodeEdit.getText().toString().trim());
        showProgressDialog("请稍后...");
        performRequest(userRequest.editUserPhone(new RequestParamsWrapper<EditUserPhoneRequestEntity>(this, entity),
                new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
                    @Override
                    public void onResponse(BaseResponseWrapper.EmptyEntity entity) {
                        onSaveSuccess(entity);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        removeProgressDialog();
                        // Every failed submission counts; on the third failure the image code row
                        // is shown for later SMS requests and submissions.
                        failedAttempts++;
                        if (failedAttempts >= 3) {
                            imageCodeLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    protected void onSaveSuccess(BaseResponseWrapper.EmptyEntity entity) {
                        removeProgressDialog();
                        Toast.makeText(EditSettingActivity.this, "号码修改成功!", Toast.LENGTH_SHORT).show();
                        // The new phone number becomes the result value returned to the caller.
                        text = phoneEdit.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra(ARG_COMMON, text);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
        ));
    }

}
