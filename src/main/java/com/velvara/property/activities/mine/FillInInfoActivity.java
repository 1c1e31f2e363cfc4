/*
 * Screen where a user enters a phone number, an SMS code and a relationship, and binds them to a
 * house whose id arrives in the launching intent. onCreate binds the views, reads that id and
 * fetches the owner's name and phone for display. The send-code button checks the phone and
 * requests a code, then locks itself for a 60-second countdown. The bind button checks both fields
 * and posts the phone, code, house id and chosen NAME entry. On success it stores the returned
 * user, token and community app-wide, broadcasts refresh actions and closes itself and the other
 * bind screen.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.bind.BindRequester;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.OwnerResponse;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.request.HouseIdRequest;
import com.velvara.property.entities.request.SmsBindRequest;
import com.velvara.property.entities.request.UnOnweBindRequest;
import com.velvara.property.image.PhoneUtils;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写信息页面
 */

public class FillInInfoActivity extends XTActionBarActivity implements View.OnClickListener {
    public static final String TAG = FillInInfoActivity.class.getSimpleName();

    /**
     * Relationship values sent with the bind request; index i belongs to rb_(i+1) through the
     * checked-change listener, and index 0 is used when the user never makes a choice.
     */
    public static final String[] NAME = new String[]{"zuke", "pengyou", "airen", "fumu", "zinv"};;

    /**
     * 房屋id
     */
    public static final String EXTRA_HOUSE_ID = "extra_house_id";
    /**
     * Read from EXTRA_HOUSE_ID in onCreate and sent with the owner lookup, the SMS request and the
     * bind request; it is null when the intent lacks that extra.
     */
    private String houseId;

    /**
     * Sent as the message type of the SMS-code request.
     */
    public static final String MSG_TYPE = "checkowner";

    @Bind(R.id.telphone_edit)
    EditText mTelPhoneEdit;//手机号
    @Bind(R.id.sms_code_edit)
    EditText mSmsCodeEdit;//验证码
    //发送验证码按钮
    @Bind(R.id.action_request_sms_code)
    Button actionRequestSmsCode;
    @Bind(R.id.rb_1)
    RadioButton rb1;

    @Bind(R.id.rb_2)
    RadioButton rb2;

    @Bind(R.id.rb_3)
    RadioButton rb3;

    @Bind(R.id.rb_4)
    RadioButton rb4;

    @Bind(R.id.rb_5)
    RadioButton rb5;

    @Bind(R.id.radiogroup)
    RadioGroup radiogroup;

    @Bind(R.id.layout_message_login)
    LinearLayout layoutMessageLogin;

    @Bind(R.id.action_sign_in)
    Button actionSignIn;//绑定


    @Bind(R.id.owner_name_tv)
    TextView ownerNameTv;

    @Bind(R.id.owner_phone_tv)
    TextView ownerPhoneTv;



    //选中的身份
    private String selectedName = NAME[0];

    private BindRequester requestFactory = new BindRequester();
    /**
     * True from the moment a code is requested until that request fails or the 60-second countdown
     * ends; while it is true, further taps on the send-code button do nothing.
     */
    private boolean smsRequestPending = false;

    /**
     * Countdown started after a successful SMS request; kept in a field so onDestroy can cancel
     * it.
     */
    private CountDownTimer mCount;

    /**
     * Filled in initView in rb1 to rb5 order, so a list index matches the NAME index that
     * updateCheckedIcon receives.
     */
    private List<RadioButton> radioButtons = new ArrayList<RadioButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_fill_in_info);
        // Must run before initView, or the radio buttons that initView puts in the list would
        // still be null.
        ButterKnife.bind(this);
        initView();
        // Read before loadOwnerInfo, because its request carries this id.
        houseId = getIntent().getStringExtra(EXTRA_HOUSE_ID);

        bindListener();

        loadOwnerInfo();
    }

    private void bindListener() {
        actionRequestSmsCode.setOnClickListener(this);

        actionSignIn.setOnClickListener(this);

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps selectedName and the right-hand check icons in step with the chosen
                // button; an id not listed here changes neither. Example: checking rb_3 sets
                // NAME[2] and draws the selected icon on the third button only.
                switch (checkedId) {
                    case R.id.rb_1:
                        selectedName = NAME[0];
                        updateCheckedIcon(0);
                        break;
                    case R.id.rb_2:
                        selectedName = NAME[1];
                        updateCheckedIcon(1);
                        break;
                    case R.id.rb_3:
                        selectedName = NAME[2];
                        updateCheckedIcon(2);
                        break;
                    case R.id.rb_4:
                        selectedName = NAME[3];
                        updateCheckedIcon(3);
                        break;
                    case R.id.rb_5:
                        selectedName = NAME[4];
                        updateCheckedIcon(4);
                        break;
                }
            }
        });
    }

    private void initView() {
        getXTActionBar().setTitleText("填写信息");

        radioButtons.add(rb1);
        radioButtons.add(rb2);
        radioButtons.add(rb3);
        radioButtons.add(rb4);
        radioButtons.add(rb5);
    }

    /**
     * Draws the selected icon on the button at checkedIndex and the normal icon on all the others;
     * checkedIndex must be 0 to 4 to match the list built in initView.
     */
    private void updateCheckedIcon(int checkedIndex) {
        Drawable selectDrawable = getResources().getDrawable(R.drawable.ic_checkbox_selected);
        Drawable nomalDrawable = getResources().getDrawable(R.drawable.ic_checkbox_normal);


         /*这一步必须要做,否则不显示.*/
        selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
        nomalDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());


        radioButtons.get(checkedIndex).setCompoundDrawables(null, null, selectDrawable, null);//画在右边

        for (int i = 0; i < radioButtons.size(); i++) {
            if(i != checkedIndex){
                radioButtons.get(i).setCompoundDrawables(null, null, nomalDrawable, null);//画在右边
            }
        }
    }


    private void loadOwnerInfo(){
        // The owner lookup runs once per onCreate. A response fills both text views and shows a
        // dash placeholder for an empty name or phone; a null response only shows a toast.
        performRequest(requestFactory.getOwnerByHouse(this, new HouseIdRequest(houseId), new Response.Listener<OwnerResponse>() {
            @Override
            public void onResponse(OwnerResponse response) {
                showOwner(response);
            }

            public void showOwner(OwnerResponse owner){
                if(owner != null){
                    String owerName = TextUtils.isEmpty(owner.getOwnername()) ? "——" : owner.getOwnername();
                    String ownerPhone = TextUtils.isEmpty(owner.getOwnerphone()) ? "——" : owner.getOwnerphone();

                    //显示名字和手机号
                    ownerNameTv.setText(String.format("房主：%s", owerName));
                    ownerPhoneTv.setText(String.format("手机号：%s", ownerPhone));
                }else{
                    Toast.makeText(FillInInfoActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }




    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer touch the button of a destroyed
        // activity; mCount is null if no code was ever sent successfully.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private boolean isPhoneValid(String phone) {
        return PhoneUtils.isPhoneNumber(phone);
    }


    // Validates the phone number and requests an SMS verification code.

    private void requestSmsCode() {
        // Reset errors.
        mTelPhoneEdit.setError(null);
        String phone = mTelPhoneEdit.getText().toString();
        // cancel and focusView record a failed check, so the field with the error is focused
        // instead of a request being sent; an empty number shows the prompt text and a malformed
        // one the invalid-number text.
        boolean cancel = false;
        View focusView = null;
        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            mTelPhoneEdit.setError(getString(R.string.prompt_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            mTelPhoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        }
        if (cancel) {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        } else {
            // Show a progress dialog and request the SMS code,
            // unless a request or countdown is still running.

            if(!smsRequestPending){
                // Set before sending, so a second tap while the request is in flight cannot start
                // another one.
                smsRequestPending = true;

                showProgressDialog(R.string.gl_wait_msg);
                performRequest(requestFactory.requestSmsBind(this, new SmsBindRequest(phone, MSG_TYPE, "", houseId),
                        new GSonRequest.Callback<Object>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                removeProgressDialog();
                                showErrorMsg(error);

                                // On failure the flag is cleared at once and the label restored,
                                // so the user can retry without waiting for a countdown.
                                smsRequestPending = false;
                                actionRequestSmsCode.setText(R.string.action_request_sms_code);
                            }

                            @Override
                            public void onResponse(Object response) {
                                removeProgressDialog();
                                //提示发送
                                mCount = new CountDownTimer(60000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Shows whole seconds left, rounded down: with 45300 ms
                                        // remaining the label reads "45秒后再次获取".
                                        actionRequestSmsCode.setText(millisUntilFinished / 1000 + "秒后再次获取");
                                    }

                                    @Override
                                    public void onFinish() {
                                        // After a successful request, this is the only point where
                                        // the button works again, once the 60 one-second ticks
                                        // have run out.
                                        smsRequestPending = false;
                                        actionRequestSmsCode.setText(R.string.action_request_sms_code);
                                    }
                                };
                                mCount.start();
                            }
                        }));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_request_sms_code:
                requestSmsCode();//获取验证码
                break;
            case R.id.action_sign_in://绑定
                //clear后登陆
                AppPreferences globalPreferences = AppPreferences.getInstance(this);
                // If a last login uid is stored, its user preferences are opened and then cleared
                // when the stored current community id equals "1031". This runs on every tap, even
                // when the form then fails validation.
                globalPreferences.openGlobalPreference2();
                String lastUid = globalPreferences.getLastLoginUid();
                if (lastUid != null && !"".equals(lastUid)) {
                    globalPreferences.openUserPreference(lastUid);
                    if (globalPreferences.getCurrentCommunity() != null) {
                        if ("1031".equals(globalPreferences.getCurrentCommunity().getCommunityId())) {//该小区需清除用户配置

                            globalPreferences.clearUserPreference();
                        }
                    }
                }

                validateAndBind();//验证表单,并发起网络请求

                break;
        }
    }

    private void validateAndBind() {
        // Reset errors.
        mTelPhoneEdit.setError(null);
        mSmsCodeEdit.setError(null);

        String phone = mTelPhoneEdit.getText().toString();
        String smsCode = mSmsCodeEdit.getText().toString();

        // Both fields are checked before deciding, so each one can show its own error. The phone
        // check runs last, so when both fail the phone field takes focus.
        boolean cancel = false;
        View focusView = null;

        // 检查验证码
        if (TextUtils.isEmpty(smsCode)) {
            mSmsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = mSmsCodeEdit;
            cancel = true;
        } else if (4 != smsCode.length()) {
            mSmsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = mSmsCodeEdit;
            cancel = true;
        }

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            mTelPhoneEdit.setError(getString(R.string.prompt_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            mTelPhoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = mTelPhoneEdit;
            cancel = true;
        }
        if (cancel) {
            // There was an error; focus the field with
            // an error.
            focusView.requestFocus();
        } else {
            submitBind(phone, smsCode);//绑定发起网络请求
        }
    }

    private void submitBind(String phone, String smsCode) {
        // The dialog is removed in both callbacks; a null success response just closes it, with no
        // bind.
        showProgressDialog("请稍等", false);
        // Carries the chosen relationship from selectedName, which is still NAME[0] if the user
        // never changed the radio group.
        UnOnweBindRequest request = new UnOnweBindRequest(phone, smsCode,  houseId,     selectedName);
        performRequest(requestFactory.bindUnowned(this, request, new GSonRequest.Callback<UserInfoEntity>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            @Override
            public void onResponse(UserInfoEntity response) {
                removeProgressDialog();
                if (null != response)
                    onBindSuccess(response);
            }
        }));
    }

    private void onBindSuccess(UserInfoEntity response) {
        // 保存全局Token
        UserToken token = new UserToken(response.getToken(), response.getPhone(), response.getUid());
        // The user info, and a token built from the response's token, phone and uid, are stored on
        // the application singleton.
        RedSunApplication.getInstance().setUserInfo(response);
        RedSunApplication.getInstance().setUserToken(token);
        // 首次登录选择第一个小区作为默认的小区

        UserInfoEntity.Houses house = response.getHouses().get(0);

        // The first house in the response becomes the current community, so the response must hold
        // at least one house.
        CommunityToken currentCommunity = new CommunityToken(house.getCommunityid(), house.getCommunityname(), house.getCommunitycode(),
                house.getCommunitytel(), house.getIsbound());
        RedSunApplication.getInstance().setCurrentCommunity(currentCommunity);

        //如果包含
        AppPreferences globalPreferences = AppPreferences.getInstance(this);
        String currentId = currentCommunity.getCommunityId();
        List<UserInfoEntity.Houses> houseList = response.getHouses();
        // currentId comes from the first house, so this loop matches on that first entry. It marks
        // the community bound with "Y" and also saves it to the global preferences, which the
        // earlier setCurrentCommunity call did not do.
        if (houseList != null && houseList.size() > 0) {
            for (UserInfoEntity.Houses myhouse : houseList) {
                if (myhouse.getCommunityid().equals(currentId)) {
                    currentCommunity.setIsBound("Y");
                    RedSunApplication.getInstance().setCurrentCommunity(currentCommunity);
                    globalPreferences.setCurrentCommunity(currentCommunity);
                    break;

                }
            }
        }


        // Sent through LocalBroadcastManager, so only receivers inside this app process that are
        // registered for these action strings are notified.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_home_updata"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_mine_updata"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_circle_updata"));

        finish();//关闭绑定页面
        // Also finishes the activity held in UnOwnerBindActivity.instance, with RESULT_OK so its
        // caller (BindTypeActivity) closes too.
        UnOwnerBindActivity.instance.setResult(RESULT_OK);
        UnOwnerBindActivity.instance.finish();
    }

}
