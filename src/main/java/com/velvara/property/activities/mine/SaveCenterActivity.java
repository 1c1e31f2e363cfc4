/*
 * Security settings screen that shows the current user's phone number and offers two actions. One
 * opens EditSettingActivity to change the phone. On RESULT_OK it writes the new number into the
 * view and into the current user, then sets this screen's own result to RESULT_OK. The other opens
 * PwdFindFinishActivity with the phone and fixed extras for changing the password.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.login.PwdFindFinishActivity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.UserInfoEntity;

public class SaveCenterActivity extends XTActionBarActivity implements View.OnClickListener {
    private static final String TAG = SaveCenterActivity.class.getSimpleName();

    /**
     * parentLayout is looked up but has no listener; only the two edit layouts are clickable.
     */
    private LinearLayout parentLayout, editPhoneLayout, editPswLayout;
    private TextView editPhone;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_save_center);
        initActionBar();

        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        editPhoneLayout = (LinearLayout) findViewById(R.id.edit_phone_layout);
        editPhone = (TextView) findViewById(R.id.edit_phone);
        editPswLayout = (LinearLayout) findViewById(R.id.edit_psw_layout);
        editPhoneLayout.setOnClickListener(this);
        editPswLayout.setOnClickListener(this);

        RedSunApplication redSunApplication = RedSunApplication.getInstance();
        UserInfoEntity currentUser = redSunApplication.getCurrentUser();
        // getCurrentUser must not return null here, since getPhone is called on it directly.
        editPhone.setText(currentUser.getPhone());
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_settings_save);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_phone_layout:
                // PHONE_CODE is passed both to setParams and as the request code. The case in
                // onActivityResult has to match it.
                startActivityForResult(EditSettingActivity.class,
                        EditSettingActivity.setParams(editPhone.getText().toString(), EditSettingActivity.PHONE_CODE), EditSettingActivity.PHONE_CODE);
                break;
            case R.id.edit_psw_layout:
                // The password screen gets the current phone, a fixed "vcode" value and
                // isshowfindpwd set to true. It is started without expecting a result.
                Intent intent = new Intent(this, PwdFindFinishActivity.class);
                intent.putExtra("phone", RedSunApplication.getInstance().getCurrentUser().getPhone());// 手机号
                intent.putExtra("vcode", "rsun");
                intent.putExtra("isshowfindpwd",true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EditSettingActivity.PHONE_CODE:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK must come with non-null data carrying the new phone under
                    // "argCommon".
                    String common = data.getStringExtra("argCommon");
                    editPhone.setText(common);
                    RedSunApplication.getInstance().getCurrentUser().setPhone(common);//设置修改后的手机号
                    // Passes the change up, so whatever started this screen for a result also sees
                    // RESULT_OK.
                    setResult(RESULT_OK);
                }
                break;
        }
    }
}
